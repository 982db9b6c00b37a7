/*
 * One Robolectric test of the topic square screen: it opens on the first of two fixed tabs, 话题排行榜
 * then 最新话题, and its back control closes it.
 */
package com.melrario.forum.activity.Pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.melrario.forum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaiTopicSquareActivityTest {

    @Test
    public void opensOnTheFirstOfTwoFixedTabsAndClosesOnBack() {
        PaiTopicSquareActivity activity = Robolectric.buildActivity(PaiTopicSquareActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);

        assertEquals(2, tabs.getTabCount());
        assertEquals("话题排行榜", tabs.getTabAt(0).getText());
        assertEquals("最新话题", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabMode());

        // rl_finish is the title bar's back control.
        activity.findViewById(R.id.rl_finish).performClick();
        assertTrue(activity.isFinishing());
    }
}
