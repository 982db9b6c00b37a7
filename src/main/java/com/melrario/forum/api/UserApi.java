/*
 * Wraps the user endpoints for a profile, a user's post list, following and a remark name for
 * another user, each as a form post ending with the login token. Every value is sent as a string;
 * ints and longs become text through "" +.
 */
package com.melrario.forum.api;

import com.melrario.forum.base.OkHttpClientManager;
import com.melrario.forum.base.OkHttpClientManager.Param;
import com.melrario.forum.base.OkHttpClientManager.ResultCallback;
import com.melrario.forum.common.AppUrls;

public class UserApi<T> extends BaseApi {

    public void request_userinfo(String uid, ResultCallback<T> callback) {
        OkHttpClientManager.postAsyn(AppUrls.USER_INFO, new Param[]{new Param("uid", uid), token()}, callback);
    }

    public void request_user_forum_list(String uid, String page, long lastPostId, long lastSideId, ResultCallback<T> callback) {
        // Paging sends the page number together with two last-seen ids; e.g. lastPostId 0 goes out
        // as "0".
        OkHttpClientManager.postAsyn(AppUrls.USER_FORUM_LIST, new Param[]{new Param("uid", uid), new Param("page", page),
                new Param("last_post_id", "" + lastPostId), new Param("last_side_id", "" + lastSideId), token()}, callback);
    }

    /**
     * follow is 1 to follow and 0 to unfollow.
     */
    public void followUser(String uid, int follow, ResultCallback<T> callback) {
        OkHttpClientManager.postAsyn(AppUrls.USER_FOLLOW, new Param[]{new Param("uid", uid), new Param("follow", "" + follow), token()}, callback);
    }

    public void requestChangePersonRemark(int uid, String name, ResultCallback<T> callback) {
        // uid is an int here but a String in the other calls.
        OkHttpClientManager.postAsyn(AppUrls.USER_REMARK, new Param[]{new Param("uid", "" + uid), new Param("name", name), token()}, callback);
    }
}
