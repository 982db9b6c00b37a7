/*
 * Holds the answer to publishing a pai post: the common result fields come from ResultEntity, and
 * data carries the new post's id and its share link and image.
 */
package com.melrario.forum.entity.pai;

import com.melrario.forum.entity.ResultEntity;

/**
 * The answer to publishing a pai post: its id and share link.
 */
public class Pai_PublishSuccessEntity extends ResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * An int, matching the id that UploadPaiSuccessEvent takes.
         */
        private int id;
        /**
         * The share url and share image are passed on together to UploadPaiSuccessEvent's
         * constructor along with the id.
         */
        private String share_url;
        private String share_img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }
    }
}
