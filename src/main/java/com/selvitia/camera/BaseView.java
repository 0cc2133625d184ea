/*
 * View contract that receives its presenter, typed by the parameter T.
 */
package com.selvitia.camera;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
