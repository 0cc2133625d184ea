/*
 * Adapts a SJCamResponseListener into the TimeOutResponseListener that the response queue stores,
 * forwarding success values and errors unchanged. A null callback makes both calls do nothing.
 */
package com.selvitia.camera.amba;

import com.selvitia.camera.core.TimeOutResponseListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;

public class AmbResponseConver {
    public static TimeOutResponseListener conver(SJCamResponseListener callback){
       return new TimeOutResponseListener() {
            @Override
            public void onResponseSuccess(Object s) {
                if (callback != null) {
                    callback.onResponseSuccess(s);
                }
            }

            @Override
            public void onResponseError() {
                if (callback != null) {
                    callback.onResponseError();
                }
            }
        };
    }
}
