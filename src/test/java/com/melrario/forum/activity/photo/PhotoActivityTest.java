/*
 * Robolectric test of the photo picker grid, which lists the image files of the folder named by
 * the "dir" extra after a camera cell. Picks go into the app-wide list from
 * MyApplication.getmSeletedImg, so a later screen counts earlier picks against the limit of nine.
 * The 完成 button counts only the picks made on its own screen.
 */
package com.melrario.forum.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrario.forum.MyApplication;
import com.melrario.forum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GridView grid;
    private TextView done;

    /**
     * Keeps the grid and done button of the last opened screen for tap and the checks.
     */
    private PhotoActivity open(String dir) {
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("dir", dir)).setup().get();
        grid = a.findViewById(R.id.gridView);
        done = a.findViewById(R.id.btn_done);
        return a;
    }

    /**
     * getView with no view to reuse builds a fresh cell; clicking its image reaches the screen's
     * handlers, then the looper runs what the click posted.
     */
    private void tap(int cell) {
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.item_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksPicturesUpToNineAndOpensTheCamera() throws Exception {
        String dir = tmp.getRoot().getPath();
        for (String n : new String[]{"a.jpg", "b.png"}) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(dir, n)));
        }
        // The non-image file is left out: the two pictures plus the camera cell make 3.
        new File(dir, "notes.txt").createNewFile();
        PhotoActivity activity = open(dir);
        assertEquals(3, grid.getAdapter().getCount());

        tap(1);
        tap(2);
        assertEquals("完成(2)", done.getText().toString());
        // A cell drawn again shows its photo still picked.
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_image)).getColorFilter());
        // Cell 0 is the camera cell and starts ACTION_IMAGE_CAPTURE.
        tap(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        done.performClick();
        assertTrue(activity.isFinishing());
        // 完成 finishes the screen, and the picks stay in the app-wide list as full paths.
        List<String> selected = MyApplication.getmSeletedImg();
        assertEquals(new HashSet<>(Arrays.asList(dir + "/a.jpg", dir + "/b.png")), new HashSet<>(selected));

        // Eight held app-wide: one more pick fits, the next is refused, deselecting still works.
        selected.addAll(Arrays.asList("3", "4", "5", "6", "7", "8"));
        // 8 held plus 1 picked here makes 9, the limit, so tap(2) is refused with a toast.
        open(dir);
        tap(1);
        tap(2);
        assertEquals("已达到最高选择数量", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1)", done.getText().toString());
        // Tapping a picked cell again unpicks it, even at the limit.
        tap(1);
        assertEquals("完成(0)", done.getText().toString());
    }
}
