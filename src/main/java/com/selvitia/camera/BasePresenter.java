/*
 * Presenter contract made of a paired subscribe and unsubscribe call.
 */
package com.selvitia.camera;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
