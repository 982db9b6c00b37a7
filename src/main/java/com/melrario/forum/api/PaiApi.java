/*
 * Asks the server for an upload token for a storage bucket and publishes a post with a place and
 * its picture list, each request carrying the login token.
 */
package com.melrario.forum.api;

import com.alibaba.fastjson.JSONArray;
import com.melrario.forum.base.OkHttpClientManager;
import com.melrario.forum.base.OkHttpClientManager.Param;
import com.melrario.forum.base.OkHttpClientManager.ResultCallback;
import com.melrario.forum.common.AppUrls;

public class PaiApi<T> extends BaseApi {

    public void get_QiNiu_Token(String bucket, ResultCallback<T> callback) {
        OkHttpClientManager.postAsyn(AppUrls.PAI_QINIU_TOKEN, new Param[]{new Param("bucket", bucket), token()}, callback);
    }

    public void getPaiPublish(String content, String longitude, String latitude, String address, JSONArray images,
                              ResultCallback<T> callback) {
        // Coordinates go as the strings given; images becomes one JSON array string and must not
        // be null. These values are not prefixed with "" + as in ForumApi.
        OkHttpClientManager.postAsyn(AppUrls.PAI_PUBLISH, new Param[]{new Param("content", content), new Param("longitude", longitude),
                new Param("latitude", latitude), new Param("address", address), new Param("images", images.toJSONString()), token()}, callback);
    }
}
