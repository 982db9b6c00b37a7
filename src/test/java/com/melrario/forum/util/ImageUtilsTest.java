/*
 * Robolectric tests for ImageUtils: the display size it picks for a picture, written as
 * width#height, and the local paths it derives from a chat image URL.
 */
package com.melrario.forum.util;

import static org.junit.Assert.assertEquals;

import com.easemob.util.PathUtil;
import com.melrario.forum.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void scalesPicturesIntoTheScreensBounds() {
        // Expected widths are 540 or 270, a half or a quarter of 1080, and no height passes 640, a
        // third of 1920; 600×400 keeps its 3:2 shape as 540×360.
        AppConfig.SCREENWIDTH = 1080;
        AppConfig.SCREENHEIGHT = 1920;
        assertEquals("540#640", ImageUtils.getScale(2000, 1000));
        assertEquals("270#640", ImageUtils.getScale(500, 3000));
        assertEquals("270#270", ImageUtils.getScale(100, 100));
        assertEquals("540#360", ImageUtils.getScale(600, 400));
    }

    @Test
    public void namesLocalCopiesOfChatImages() {
        String dir = PathUtil.getInstance().getImagePath() + "/";
        assertEquals(dir + "a.jpg", ImageUtils.getImagePath("http://img.example.com/chat/a.jpg"));
        assertEquals(dir + "tha.jpg", ImageUtils.getThumbnailImagePath("http://img.example.com/chat/a.jpg"));
        assertEquals("/sdcard/a%23b.jpg", ImageUtils.relpaceJING("/sdcard/a#b.jpg"));
    }
}
