package com.melrario.forum.event.upload;

/**
 * Publishing the pai post sent at this index failed.
 */
public class UploadPaiFailedEvent {
    private int index;

    public UploadPaiFailedEvent(int index) {
        this.index = index;
    }
}
