/*
 * Holds the answer to a user info request. ResultEntity supplies the common result fields, and
 * data supplies the profile header's values. The nested fields are public and also have getters.
 * isattention is the only field with a setter, so its follow state can be changed in place without
 * another request.
 */
package com.melrario.forum.entity.my;

import com.melrario.forum.entity.ResultEntity;

/**
 * The answer to a user info request: the profile header's data.
 */
public class ResultUserInformationEntity extends ResultEntity {
    private UserInformationEntity data;

    public UserInformationEntity getData() {
        return data;
    }

    public void setData(UserInformationEntity data) {
        this.data = data;
    }

    public static class UserInformationEntity {
        public int gender;
        public String sign;
        public String username;
        /**
         * fans and follows are counts kept as plain ints, so an absent value reads as 0.
         */
        public int fans;
        public int follows;
        public String faceurl;
        public int vipid;
        public String cover;
        /**
         * 1 when the logged-in user follows this user, else 0.
         */
        public int isattention;

        /**
         * The getters return the public fields unchanged; reading a field directly gives the same
         * value.
         */
        public int getGender() {
            return gender;
        }

        public String getSign() {
            return sign;
        }

        public String getUsername() {
            return username;
        }

        public int getFans() {
            return fans;
        }

        public int getFollows() {
            return follows;
        }

        public String getFaceurl() {
            return faceurl;
        }

        public int getVipid() {
            return vipid;
        }

        public String getCover() {
            return cover;
        }

        public int getIsattention() {
            return isattention;
        }

        /**
         * Lets the follow state be flipped after a follow or unfollow, keeping the stored value in
         * line with what the header shows.
         */
        public void setIsattention(int isattention) {
            this.isattention = isattention;
        }
    }
}
