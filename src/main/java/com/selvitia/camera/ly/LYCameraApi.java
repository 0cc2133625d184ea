/*
 * Declares the camera's HTTP interface for Retrofit. Each command is a GET on "?custom=1" with cmd
 * plus an optional par or str, such as cmd=2015&par=1; getMediaList fetches the HTML listing under
 * DCIM.
 */
package com.selvitia.camera.ly;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LYCameraApi {

    String KEY_CMD = "cmd";
    String KEY_PAR = "par";
    String KEY_STR = "str";

    @GET("DCIM/{type}/")
    Call<String> getMediaList(@Path("type") String type);

    /**
     * The map form sends each entry as its own query pair.
     */
    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@QueryMap Map<String, String> cmd);

    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@Query(KEY_CMD) int cmd);

    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithPar(@Query(KEY_CMD) int cmd, @Query(KEY_PAR) Object par);

    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithStr(@Query(KEY_CMD) int cmd, @Query(KEY_STR) String str);
}
