/*
 * Shows two tabbed pages of topics, labelled by mTitles, with a back button that closes the
 * screen. init inflates the layout and binds the views, then initView connects the pager, its
 * fragment adapter and the tab strip before initListener wires the back button.
 */
package com.melrario.forum.activity.Pai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrario.forum.R;
import com.melrario.forum.activity.Pai.adapter.PaiTopciSquareAdapter;
import com.melrario.forum.base.BaseActivity;

/**
 * 话题广场
 */
public class PaiTopicSquareActivity extends BaseActivity {

    /**
     * Two titles handed to the pager adapter: the topic ranking list, then the newest topics.
     */
    private static final String[] mTitles = new String[]{"话题排行榜", "最新话题"};

    @Bind(R.id.rl_finish)
    RelativeLayout rl_finish;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;

    private PaiTopciSquareAdapter mAdapter;

    @Override
    protected void setAppTheme() {

    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paitopicsquare);
        ButterKnife.bind(this);
        setSlidrCanBack();

        initView();
        initListener();
    }

    private void initView() {

        // Keeps pages up to two positions away from the current one alive instead of destroying
        // them when the user switches tabs.
        viewpager.setOffscreenPageLimit(2);
        mAdapter = new PaiTopciSquareAdapter(getSupportFragmentManager(), mTitles);
        viewpager.setAdapter(mAdapter);

        // Unselected tabs use gray text, the selected tab black.
        tabLayout.setTabTextColors(Color.GRAY, Color.BLACK);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//这里建议使用MODE_FIXED，不建议使用MODE_SCROLLABLE，后者不能平分
        // Links the tabs to the pager so swiping and tapping stay in step; the adapter must
        // already be set, as it is above.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabsFromPagerAdapter(mAdapter);

        viewpager.setCurrentItem(0);

    }

    private void initListener() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
