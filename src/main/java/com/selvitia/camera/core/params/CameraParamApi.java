/*
 * Retrofit endpoint that fetches parameters as a raw string for a given sync time.
 */
package com.selvitia.camera.core.params;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CameraParamApi {
    @GET("/api/driver/sync")
    Call<String> getParams(@Query("synctime") long synctime);
}
