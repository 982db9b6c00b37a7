/*
 * Maps the logged-in account to one ActiveAndroid table row, with one column per field under the
 * same name. MyApplication reads the first row and caches it, so isLogin and getUid depend on this
 * table holding a row. bbscookievalue is what BaseApi sends as the token, and faceurl is the face
 * that PersonHomeAdapter puts on the account's own post rows.
 */
package com.melrario.forum.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The logged-in user's account, stored by the login.
 */
@Table(name = "UserDataEntity")
public class UserDataEntity extends Model {
    /**
     * The annotation's name sets the column, so renaming the field keeps the stored column as it
     * is.
     */
    @Column(name = "uid")
    private int uid;
    @Column(name = "username")
    private String username;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "faceurl")
    private String faceurl;
    @Column(name = "sign")
    private String sign;
    @Column(name = "gender")
    private int gender;
    @Column(name = "fans")
    private int fans;
    @Column(name = "follows")
    private int follows;
    @Column(name = "vipid")
    private int vipid;
    @Column(name = "cover")
    private int cover;
    /**
     * Sent as the token param; a null here goes out as the text "null", since BaseApi prefixes it
     * with an empty string.
     */
    @Column(name = "bbscookievalue")
    private String bbscookievalue;

    public int getUid() {
        return uid;
    }

    /**
     * Setters change only the object; the stored row changes when Model.save is called, and the
     * object MyApplication caches sees these changes at once.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getVipid() {
        return vipid;
    }

    public void setVipid(int vipid) {
        this.vipid = vipid;
    }

    public int getCover() {
        return cover;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public String getBbscookievalue() {
        return bbscookievalue;
    }

    public void setBbscookievalue(String bbscookievalue) {
        this.bbscookievalue = bbscookievalue;
    }
}
