/*
 * Holds the server's answer to publishing a thread or a reply: the common result fields come from
 * ResultEntity, and data carries the new thread's tid.
 */
package com.melrario.forum.entity.forum;

import com.melrario.forum.entity.ResultEntity;

/**
 * The answer to publishing a thread or a reply.
 */
public class ResultPublishForumEntity extends ResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Kept as a string, matching the tid that UploadPublishForumSuccessEvent takes.
         */
        private String tid;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }
}
