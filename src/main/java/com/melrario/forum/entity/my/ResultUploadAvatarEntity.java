/*
 * Holds the server's answer to an avatar upload: the common result fields come from ResultEntity,
 * and data carries the url of the new avatar.
 */
package com.melrario.forum.entity.my;

import com.melrario.forum.entity.ResultEntity;

/**
 * The answer to uploading the avatar: its new url.
 */
public class ResultUploadAvatarEntity extends ResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Carries the avatar url under the key name icon.
         */
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
