package com.melrario.forum.event.upload;

/**
 * The avatar was uploaded; the account's face url is the new one.
 */
public class UploadUserAvatarSuccessEvent {
}
