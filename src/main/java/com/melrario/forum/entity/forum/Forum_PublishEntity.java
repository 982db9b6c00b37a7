/*
 * Stores a forum post draft in the ActiveAndroid database. A Forum_PublishEntity row holds the
 * forum id, title and text, and each ForumImagePathEntity row holds one picture and points back to
 * its draft through the forumPublishEntity column. imagePaths() finds the pictures by querying
 * that column for this draft's row id. The draft therefore has to be saved before its pictures are
 * linked to it and saved.
 */
package com.melrario.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * A forum post saved as a draft until the upload service publishes it.
 */
@Table(name = "Forum_PublishEntity")
public class Forum_PublishEntity extends Model {
    /**
     * An int here, while ForumReplyEntity keeps its fid as a string.
     */
    @Column(name = "fid")
    private int fid;
    @Column(name = "forumTitle")
    private String forumTitle;
    @Column(name = "forumContent")
    private String forumContent;

    /**
     * getMany selects the ForumImagePathEntity rows whose forumPublishEntity column holds this
     * draft's id; the string must equal the column name declared on the picture class.
     */
    public List<ForumImagePathEntity> imagePaths() {
        return getMany(ForumImagePathEntity.class, "forumPublishEntity");
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    public String getForumContent() {
        return forumContent;
    }

    public void setForumContent(String forumContent) {
        this.forumContent = forumContent;
    }

    /**
     * A picture of the draft; aid is stored once it has been uploaded.
     */
    @Table(name = "ForumImagePathEntity")
    public static class ForumImagePathEntity extends Model {
        /**
         * Null until it is set after upload, so a picture row without one hasn't been sent yet.
         */
        @Column(name = "aid")
        private String aid;
        @Column(name = "localImagePath")
        private String localImagePath;
        @Column(name = "forumPublishEntity")
        private Forum_PublishEntity forumPublishEntity;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getLocalImagePath() {
            return localImagePath;
        }

        public void setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
        }

        /**
         * There is no getter; the link is read from the draft's side through imagePaths().
         */
        public void setForumPublishEntity(Forum_PublishEntity forumPublishEntity) {
            this.forumPublishEntity = forumPublishEntity;
        }
    }
}
