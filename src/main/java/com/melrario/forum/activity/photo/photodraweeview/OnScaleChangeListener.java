/*
 * Callback reporting a scale factor and its focus point.
 */
package com.melrario.forum.activity.photo.photodraweeview;

public interface OnScaleChangeListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
