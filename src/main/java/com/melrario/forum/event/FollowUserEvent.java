package com.melrario.forum.event;

/**
 * A profile's follow state changed; position is the row of the list that opened the profile.
 */
public class FollowUserEvent {
    private int position;
    private boolean enterFrom24Active;
    private boolean enterFromTotalActive;
    private int follow;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setEnterFrom24Active(boolean enterFrom24Active) {
        this.enterFrom24Active = enterFrom24Active;
    }

    public void setEnterFromTotalActive(boolean enterFromTotalActive) {
        this.enterFromTotalActive = enterFromTotalActive;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
