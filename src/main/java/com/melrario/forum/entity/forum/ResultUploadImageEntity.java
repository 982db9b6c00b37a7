/*
 * Holds the server's answer to a picture upload: the common result fields come from ResultEntity,
 * and data carries the attachment id.
 */
package com.melrario.forum.entity.forum;

import com.melrario.forum.entity.ResultEntity;

/**
 * The answer to uploading a post's picture: its attachment id.
 */
public class ResultUploadImageEntity extends ResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * A string, like the aid held by ForumPublishEntity and FlashAttEntity.
         */
        private String aid;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }
}
