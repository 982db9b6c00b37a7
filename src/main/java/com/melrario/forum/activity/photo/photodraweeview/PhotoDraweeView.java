/*
 * Turns single taps into either a photo tap, with the point given as fractions of the shown image,
 * or a view tap with raw pixel coordinates. Callers pass the decoded size through update; until
 * then every tap counts as a view tap. All touches go to a GestureDetector and are consumed here.
 */
package com.melrario.forum.activity.photo.photodraweeview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that tells a tap on the image (FIT_CENTER) from a tap beside it.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private int mImageWidth, mImageHeight;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private final GestureDetector mGestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Records the decoded image's size.
     */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returning true claims every touch stream, and super is not called, so the drawee's own
        // touch handling gets none.
        return true;
    }

    private void onTap(float x, float y) {
        // Without a known image size and a laid-out view the fractions cannot be computed, so the
        // tap falls through to the view listener.
        if (mImageWidth > 0 && mImageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            // FIT_CENTER: the image is scaled to fit whole and centred.
            float scale = Math.min((float) getWidth() / mImageWidth, (float) getHeight() / mImageHeight);
            // E.g. a 1080x1920 view and a 2000x1000 image give scale min(0.54, 1.92) = 0.54, so
            // the image is drawn 1080x540 with 690 px bands above and below.
            float w = mImageWidth * scale, h = mImageHeight * scale;
            // In that case a tap at y = 960 gives py = (960 - 690) / 540 = 0.5, the image's
            // middle, and a tap at y = 100 gives a negative py.
            float px = (x - (getWidth() - w) / 2) / w, py = (y - (getHeight() - h) / 2) / h;
            // Inside the image the tap stops here even when no photo listener is set, so it does
            // not reach the view listener.
            if (px >= 0 && px <= 1 && py >= 0 && py <= 1) {
                if (mPhotoTapListener != null) {
                    mPhotoTapListener.onPhotoTap(this, px, py);
                }
                return;
            }
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(this, x, y);
        }
    }
}
