package com.melrario.forum.event.upload;

/**
 * A pai post was published: its id and share link, and the index it was sent at.
 */
public class UploadPaiSuccessEvent {
    private int id;
    private String shareUrl;
    private String shareImg;
    private int paiPublishAgainIndex;

    public UploadPaiSuccessEvent(int id, String shareUrl, String shareImg) {
        this.id = id;
        this.shareUrl = shareUrl;
        this.shareImg = shareImg;
    }

    public void setPaiPublishAgainIndex(int paiPublishAgainIndex) {
        this.paiPublishAgainIndex = paiPublishAgainIndex;
    }
}
