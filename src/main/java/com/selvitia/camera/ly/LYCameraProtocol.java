package com.selvitia.camera.ly;

import android.os.Handler;
import android.os.Looper;

import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.callback.SJCamResponseListener;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The camera's HTTP control interface ({@link LYCameraApi}). Blocking calls run on the caller's
 * thread and return the reply, or null when there is none. Asynchronous calls run one at a time,
 * in order, on the protocol's single worker thread (which also runs {@link #execute}); their
 * listener and then the response callback are called on the main thread, the listener with
 * onResponseError when no reply came.
 */
public class LYCameraProtocol {
    private static final String BASE_URL = "http://" + SJCamera.LYHOST + "/";
    /**
     * A connect slower than 5 s or a read slower than 15 s gives no reply, and asynchronous
     * listeners get onResponseError.
     */
    private static final int CONNECT_TIME_OUT = 5;
    private static final int READ_TIME_OUT = 15;

    private final LYCameraApi mApi;
    private final ExecutorService mExecutor;
    private final Handler mHandler;
    private ResponseCallback mResponseCallback;
    private volatile boolean isRelease;

    public LYCameraProtocol() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(new ResponseConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        mApi = retrofit.create(LYCameraApi.class);
        // A single thread sends asynchronous calls one at a time in submission order. Blocking
        // calls run on the caller's thread and may overlap them.
        mExecutor = Executors.newSingleThreadExecutor();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setResponseCallback(ResponseCallback callback) {
        mResponseCallback = callback;
    }

    /**
     * Runs the task on the protocol's worker thread, after the calls queued before it.
     */
    public void execute(Runnable runnable) {
        // After release the executor is shut down and would throw RejectedExecutionException, so
        // later tasks are dropped instead.
        if (isRelease) return;
        mExecutor.execute(runnable);
    }

    /**
     * Blocks for up to the timeouts. It must not run on the main thread, where Android refuses
     * network access.
     */
    public LYCamResponse sendCmd(int cmd) {
        return call(mApi.sendCmd(cmd));
    }

    public LYCamResponse sendCmdWithStr(int cmd, String str) {
        return call(mApi.sendCmdWithStr(cmd, str));
    }

    public void sendCmd(int cmd, SJCamResponseListener<SJCamResponse> listener) {
        enqueue(mApi.sendCmd(cmd), listener);
    }

    /**
     * par is sent in its string form, so ints and option commands go the same way.
     */
    public void sendCmdWithPar(int cmd, Object par, SJCamResponseListener<SJCamResponse> listener) {
        enqueue(mApi.sendCmdWithPar(cmd, par), listener);
    }

    public void sendCmdWithStr(int cmd, String str, SJCamResponseListener<SJCamResponse> listener) {
        enqueue(mApi.sendCmdWithStr(cmd, str), listener);
    }

    /**
     * The listing page of DCIM/type/, as text.
     */
    public void getMediaList(String type, final SJCamResponseListener<String> listener) {
        // The Call is built here on the caller's thread but executed on the worker.
        final Call<String> call = mApi.getMediaList(type);
        execute(new Runnable() {
            @Override
            public void run() {
                final String html = call(call);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (html == null) {
                            listener.onResponseError();
                        } else {
                            listener.onResponseSuccess(html);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops queued calls and replies not yet delivered; later calls do nothing.
     */
    public void release() {
        isRelease = true;
        // shutdownNow interrupts a call in flight. That call then yields null, and its delivery is
        // not posted because isRelease is already set.
        mExecutor.shutdownNow();
        // Deliveries already posted but not yet run are removed as well.
        mHandler.removeCallbacksAndMessages(null);
        mResponseCallback = null;
    }

    private void enqueue(final Call<LYCamResponse> call, final SJCamResponseListener<SJCamResponse> listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                final LYCamResponse response = call(call);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (response == null) {
                                listener.onResponseError();
                            } else {
                                listener.onResponseSuccess(response);
                            }
                        }
                        // The shared callback sees only replies; a call with no reply reaches the
                        // listener alone.
                        if (response != null && mResponseCallback != null) {
                            mResponseCallback.onResponseCallback(response);
                        }
                    }
                });
            }
        });
    }

    private void post(Runnable runnable) {
        if (isRelease) return;
        mHandler.post(runnable);
    }

    private static <T> T call(Call<T> call) {
        try {
            Response<T> response = call.execute();
            // An HTTP error status counts as no reply, the same as a network failure or an
            // exception while reading the body.
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads LYCamResponse bodies; String bodies are left to the scalars converter.
     */
    private static class ResponseConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null makes Retrofit try the next factory.
            if (type != LYCamResponse.class) return null;
            return new Converter<ResponseBody, LYCamResponse>() {
                @Override
                public LYCamResponse convert(ResponseBody value) throws IOException {
                    // The whole body is read as text. An empty body gives a response with status
                    // -1.
                    return new LYCamResponse(value.string());
                }
            };
        }
    }
}
