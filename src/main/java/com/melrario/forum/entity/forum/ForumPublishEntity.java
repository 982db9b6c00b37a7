package com.melrario.forum.entity.forum;

/**
 * An uploaded picture of a forum post, sent as {"aid":".."}.
 */
public class ForumPublishEntity {
    private String aid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
