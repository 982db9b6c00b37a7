package com.melrario.forum.event.upload;

/**
 * Uploading the avatar failed, for this reason.
 */
public class UploadUserAvatarFailedEvent {
    private String reason;

    public UploadUserAvatarFailedEvent(String reason) {
        this.reason = reason;
    }
}
