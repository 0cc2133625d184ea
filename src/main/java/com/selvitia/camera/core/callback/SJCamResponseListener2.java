/*
 * Turns an error into onResponseSuccess(null), so every implementer must accept a null result.
 */
package com.selvitia.camera.core.callback;

public abstract class SJCamResponseListener2<T> implements SJCamResponseListener<T>{

    @Override
    public void onResponseError() {
        onResponseSuccess(null);
    }
}
