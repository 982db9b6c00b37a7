/*
 * Sends forum posts and replies as form posts through OkHttpClientManager, each with the login
 * token added last, and lets the callback's type argument decide what the answer is parsed into.
 * The "" + in front of a value turns a null into the text "null" rather than passing null to the
 * form builder.
 */
package com.melrario.forum.api;

import com.alibaba.fastjson.JSONArray;
import com.melrario.forum.base.OkHttpClientManager;
import com.melrario.forum.base.OkHttpClientManager.Param;
import com.melrario.forum.base.OkHttpClientManager.ResultCallback;
import com.melrario.forum.common.AppUrls;

public class ForumApi<T> extends BaseApi {

    public void requestPublishForum(String fid, String title, String content, JSONArray aids, ResultCallback<T> callback) {
        // fid is sent as given, without the "" +; aids goes as one JSON array string and must not
        // be null.
        OkHttpClientManager.postAsyn(AppUrls.FORUM_PUBLISH, new Param[]{new Param("fid", fid), new Param("title", "" + title),
                new Param("content", "" + content), new Param("aids", aids.toJSONString()), token()}, callback);
    }

    public void requestReplyThread(String fid, String tid, String threadtitle, String pid, String touid, String content,
                                   String quoteuid, JSONArray flashatt, ResultCallback<T> callback) {
        // flashatt must not be null, since toJSONString is called on it.
        OkHttpClientManager.postAsyn(AppUrls.FORUM_REPLY, new Param[]{new Param("fid", "" + fid), new Param("tid", "" + tid),
                new Param("threadtitle", "" + threadtitle), new Param("pid", "" + pid), new Param("touid", "" + touid),
                new Param("content", "" + content), new Param("quoteuid", "" + quoteuid),
                new Param("flashatt", flashatt.toJSONString()), token()}, callback);
    }
}
