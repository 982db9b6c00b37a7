/*
 * Holds one drawable resource id for an emoji, fixed at construction.
 */
package com.melrario.forum.emoji.model;

/**
 * An emoji's picture.
 */
public class Emojicon {
    private final int resId;

    public Emojicon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
