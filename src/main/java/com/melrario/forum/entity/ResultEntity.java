package com.melrario.forum.entity;

/**
 * The API's answer: ret 0 on success, else text tells why.
 */
public class ResultEntity {
    private int ret;
    private String text;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
