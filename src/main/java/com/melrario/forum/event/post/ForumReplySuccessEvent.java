/*
 * Carries the pictures of a sent reply to subscribers. The list is stored by reference, so later
 * changes to it show through.
 */
package com.melrario.forum.event.post;

import com.melrario.forum.entity.forum.ForumReplyEntity.ReplyImageEntity;

import java.util.List;

/**
 * A reply was sent, with the pictures it carried.
 */
public class ForumReplySuccessEvent {
    private List<ReplyImageEntity> replyImageList;

    public ForumReplySuccessEvent(List<ReplyImageEntity> replyImageList) {
        this.replyImageList = replyImageList;
    }

    public List<ReplyImageEntity> getReplyImageList() {
        return replyImageList;
    }
}
