package com.melrario.forum.common;

import com.melrario.forum.base.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * The app's callback for its API answers; the screens add their work on top of these.
 */
public class QfResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(T response) {
    }
}
