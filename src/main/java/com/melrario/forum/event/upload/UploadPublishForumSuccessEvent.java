package com.melrario.forum.event.upload;

import com.melrario.forum.entity.forum.ForumPublishEntity;

import java.util.List;

/**
 * A forum post was published: the new thread, the index it was sent at, its pictures, forum and title.
 */
public class UploadPublishForumSuccessEvent {
    private String tid;
    private int index;
    private List<ForumPublishEntity> uploadImageSuccessList;
    private String fid;
    private String forumTitle;

    public UploadPublishForumSuccessEvent(String tid, int index) {
        this.tid = tid;
        this.index = index;
    }

    public String getTid() {
        return tid;
    }

    public void setUploadImageSuccessList(List<ForumPublishEntity> uploadImageSuccessList) {
        this.uploadImageSuccessList = uploadImageSuccessList;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }
}
