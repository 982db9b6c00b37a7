/*
 * Robolectric test of the full-screen photo viewer, which takes a list of AttachesEntity and a
 * start position as intent extras, shows one zoomable page per attachment in a ViewPager and
 * closes on a tap.
 */
package com.melrario.forum.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.melrario.forum.R;
import com.melrario.forum.TestServer;
import com.melrario.forum.activity.photo.photodraweeview.PhotoDraweeView;
import com.melrario.forum.entity.AttachesEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoSeeAndSaveActivityTest {

    @Rule
    public TestServer server = new TestServer();

    @Test
    public void showsOnePagePerAttachmentAndClosesOnTap() {
        ArrayList<AttachesEntity> attaches = new ArrayList<>();
        // One remote URL and one local path, both set as big_url.
        for (String url : new String[]{"http://api.melrario.com/a.jpg", "/storage/emulated/0/b.jpg"}) {
            AttachesEntity a = new AttachesEntity();
            a.setBig_url(url);
            attaches.add(a);
        }
        PhotoSeeAndSaveActivity activity = Robolectric.buildActivity(PhotoSeeAndSaveActivity.class,
                new Intent().putExtra("attaches", attaches).putExtra("position", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        PhotoDraweeView page = (PhotoDraweeView) pager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on a page view.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }
}
