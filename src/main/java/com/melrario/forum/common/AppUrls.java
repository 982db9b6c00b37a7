/*
 * Builds every endpoint by appending a path to one base address, so pointing the app at another
 * server means changing BASE_URL alone. The base ends in a slash and none of the paths starts with
 * one.
 */
package com.melrario.forum.common;

public class AppUrls {
    public static final String BASE_URL = "http://api.melrario.com/";

    public static final String USER_INFO = BASE_URL + "user/info";
    public static final String USER_FORUM_LIST = BASE_URL + "user/forumlist";
    public static final String USER_FOLLOW = BASE_URL + "user/follow";
    public static final String USER_REMARK = BASE_URL + "user/remark";
    public static final String UPLOAD_IMG_URL = BASE_URL + "upload";
    public static final String FORUM_PUBLISH = BASE_URL + "forum/publish";
    public static final String FORUM_REPLY = BASE_URL + "forum/reply";
    public static final String PAI_QINIU_TOKEN = BASE_URL + "pai/token";
    public static final String PAI_PUBLISH = BASE_URL + "pai/publish";
}
