/*
 * Carries one reply from the screen that writes it to the upload service: the forum and thread
 * ids, the post and users it answers or quotes, its text, and two picture lists. Every class here
 * implements Serializable because the whole reply is written out when it travels in an intent.
 * That includes each FlashAttEntity and ReplyImageEntity in the lists, so a non-serializable
 * element, or a list type that isn't serializable, would make sending fail.
 */
package com.melrario.forum.entity.forum;

import java.io.Serializable;
import java.util.List;

/**
 * A reply to a thread, handed to the upload service in its intent.
 */
public class ForumReplyEntity implements Serializable {
    /**
     * Kept as a string, like every id in this class.
     */
    private String fid;
    private String tid;
    private String threadtitle;
    private String pid;
    private String touid;
    private String content;
    private String quoteuid;
    /**
     * Attachment ids of the pictures sent with the reply, one FlashAttEntity per picture.
     */
    private List<FlashAttEntity> flashatt;
    /**
     * Same element type that ForumReplySuccessEvent carries once the reply is sent.
     */
    private List<ReplyImageEntity> replyImageList;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getThreadtitle() {
        return threadtitle;
    }

    public void setThreadtitle(String threadtitle) {
        this.threadtitle = threadtitle;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuoteuid() {
        return quoteuid;
    }

    public void setQuoteuid(String quoteuid) {
        this.quoteuid = quoteuid;
    }

    public List<FlashAttEntity> getFlashatt() {
        return flashatt;
    }

    public void setFlashatt(List<FlashAttEntity> flashatt) {
        this.flashatt = flashatt;
    }

    public List<ReplyImageEntity> getReplyImageList() {
        return replyImageList;
    }

    public void setReplyImageList(List<ReplyImageEntity> replyImageList) {
        this.replyImageList = replyImageList;
    }

    /**
     * An uploaded picture of the reply, sent as {"aid":".."}.
     */
    public static class FlashAttEntity implements Serializable {
        private String aid;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }

    /**
     * A sent picture: its attachment, its JPEG in Base64 and its local path.
     */
    public static class ReplyImageEntity implements Serializable {
        /**
         * The attachment this picture was sent as; it must stay Serializable for the outer reply
         * to serialize.
         */
        private FlashAttEntity flashAttEntity;
        /**
         * Can be large, and it is serialized along with the rest of the reply.
         */
        private String binary;
        private String path;

        public void setFlashAttEntity(FlashAttEntity flashAttEntity) {
            this.flashAttEntity = flashAttEntity;
        }

        public void setBinary(String binary) {
            this.binary = binary;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
