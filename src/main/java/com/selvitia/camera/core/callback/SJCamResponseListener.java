/*
 * Generic callback that receives a typed result on success or a bare error.
 */
package com.selvitia.camera.core.callback;

public interface SJCamResponseListener<T>{
    void onResponseSuccess(T t);
    void onResponseError();
}
