package com.melrario.forum.event.upload;

/**
 * Publishing the forum post sent at this index failed.
 */
public class UploadForumFailedlEvent {
    private int index;

    public UploadForumFailedlEvent(int index) {
        this.index = index;
    }
}
