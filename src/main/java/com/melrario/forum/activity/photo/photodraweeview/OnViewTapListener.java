/*
 * Callback for a tap on the view, with view and coordinates.
 */
package com.melrario.forum.activity.photo.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
