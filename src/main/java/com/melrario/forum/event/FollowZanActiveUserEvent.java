/*
 * Carries a profile's new follow state back to the like list, so that the row at position can be
 * updated.
 */
package com.melrario.forum.event;

/**
 * A profile opened from the like list changed its follow state.
 */
public class FollowZanActiveUserEvent {
    private int position;
    /**
     * An int state, kept like the follow value of FollowUserEvent.
     */
    private int follow;
    private boolean enterFromZanActive;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setEnterFromZanActive(boolean enterFromZanActive) {
        this.enterFromZanActive = enterFromZanActive;
    }
}
