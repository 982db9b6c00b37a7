/*
 * Feeds a ViewPager one blank Fragment per title, so the tab strip shows the titles while every
 * page stays empty. The page count is the length of the titles array.
 */
package com.melrario.forum.activity.Pai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The topic square's pages, one plain fragment a title.
 */
public class PaiTopciSquareAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public PaiTopciSquareAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A new Fragment each call; FragmentPagerAdapter asks for one only when the manager holds
        // none for that position yet.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
