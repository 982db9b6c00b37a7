package com.melrario.forum.api;

import com.melrario.forum.MyApplication;
import com.melrario.forum.base.OkHttpClientManager.Param;

/**
 * The API knows the user by the token a login stored, sent with every request.
 */
class BaseApi {

    static Param token() {
        MyApplication app = MyApplication.getInstance();
        return new Param("token", app.isLogin() ? "" + app.getUserDataEntity().getBbscookievalue() : "");
    }
}
