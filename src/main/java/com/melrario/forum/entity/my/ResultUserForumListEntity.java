package com.melrario.forum.entity.my;

import com.melrario.forum.entity.ResultEntity;

import java.util.List;

/**
 * The answer to a user's post list request: one page of threads (source 0) and side posts (source 1).
 */
public class ResultUserForumListEntity extends ResultEntity {
    private List<UserForumListEntity> data;

    public List<UserForumListEntity> getData() {
        return data;
    }

    public void setData(List<UserForumListEntity> data) {
        this.data = data;
    }

    public static class UserForumListEntity {
        public int source;
        /**
         * The thread's tid, or the side post's id.
         */
        public long tid;
        public String title;
        public String content;
        public String dateline;
        public String username;
        public String faceurl;
        public int gender;

        public int getSource() {
            return source;
        }

        public long getTid() {
            return tid;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
