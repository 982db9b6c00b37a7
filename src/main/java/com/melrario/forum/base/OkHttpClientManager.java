/*
 * Wraps one OkHttpClient behind static calls for GET, form POST and multipart upload, all
 * funnelled into deliver. deliver runs the callback's onBefore on the calling thread, queues the
 * call, reads the whole body on OkHttp's thread, parses it into the callback's declared type, and
 * posts onResponse or onError, each followed by onAfter, to the main thread. A non-2xx status, a
 * parse error and a network failure all end in onError.
 */
package com.melrario.forum.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Every request of the app goes through here; answers are parsed with fastjson into the type
 * the callback names and handed over on the main thread.
 */
public class OkHttpClientManager {

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one instance.
     */
    private static OkHttpClientManager mInstance;
    /**
     * One client for every request, so connections and the dispatcher are shared.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread finished the
     * call.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final UploadDelegate mUploadDelegate = new UploadDelegate();

    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * No params and no tag; the caller builds the whole url.
     */
    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().deliver(new Request.Builder().url(url).build(), callback);
    }

    public static void postAsyn(String url, Param[] params, ResultCallback callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            // Unlike the upload path, null entries are not skipped, so the array must hold no
            // nulls.
            builder.add(param.key, param.value);
        }
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    public static UploadDelegate getUploadDelegate() {
        return getInstance().mUploadDelegate;
    }

    /**
     * An inner class rather than a static one, so it reaches the shared client through deliver;
     * get it with getUploadDelegate.
     */
    public class UploadDelegate {
        /**
         * Posts the params and the file, under fileKey, as multipart form data.
         */
        public void postAsyn(String url, String fileKey, File file, Param[] params, ResultCallback callback, Object tag) {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Param param : params) {
                // Null entries are skipped, so callers can leave gaps in the array.
                if (param != null) {
                    builder.addFormDataPart(param.key, param.value);
                }
            }
            // The file goes last, under fileKey with its own name, as raw bytes whatever its real
            // type.
            builder.addFormDataPart(fileKey, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            deliver(new Request.Builder().url(url).tag(tag).post(builder.build()).build(), callback);
        }
    }

    private void deliver(final Request request, final ResultCallback callback) {
        // Runs on the caller's thread, before the request is queued.
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read before the status check, so it is consumed either way.
                    String body = response.body().string();
                    // Any non-2xx status becomes an IOException and reaches onError, e.g. with the
                    // message HTTP 500.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // A callback typed for String gets the raw text; any other type is parsed by
                    // fastjson, so a malformed body throws and ends up in onError.
                    final Object result = callback.mType == String.class ? body : JSON.parseObject(body, callback.mType);
                    // Parsing has already run off the main thread; only the callbacks are posted.
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions from reading and parsing; an exception thrown inside
                    // onResponse does not land here, as that runs later on the main thread.
                    sendFailed(response.request(), e, callback);
                }
            }
        });
    }

    /**
     * onAfter follows onError just as it follows onResponse, so it runs once for each request that
     * reaches a result.
     */
    private void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    public static abstract class ResultCallback<T> {
        /**
         * The answer's type, read from the subclass's type argument.
         */
        Type mType;

        public ResultCallback() {
            // Reads the type argument of the direct superclass: new
            // ResultCallback<ResultEntity>(){} gives ResultEntity, a generic subclass such as
            // QfResultCallback created without braces gives its type variable T, and a non-generic
            // superclass falls back to String.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            // Shown as key=value, e.g. uid=12.
            return key + "=" + value;
        }
    }
}
