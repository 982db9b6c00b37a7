/*
 * Callback for a tap on the photo, with view and coordinates.
 */
package com.melrario.forum.activity.photo.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
