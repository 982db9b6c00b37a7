/*
 * Holds the answer to asking for a storage upload token: the common result fields come from
 * ResultEntity, and the token sits in data.upload_token.
 */
package com.melrario.forum.entity.pai;

import com.melrario.forum.entity.ResultEntity;

/**
 * The answer to asking for a storage upload token.
 */
public class QiNiuBucketEntity extends ResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Keeps the answer's underscored key name as its field name.
         */
        private String upload_token;

        public String getUpload_token() {
            return upload_token;
        }

        public void setUpload_token(String upload_token) {
            this.upload_token = upload_token;
        }
    }
}
