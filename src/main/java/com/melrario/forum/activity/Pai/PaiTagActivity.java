/*
 * Puts the text from extra "tag_name" on screen as a bare TextView and turns on swipe-to-close.
 */
package com.melrario.forum.activity.Pai;

import android.os.Bundle;
import android.widget.TextView;

import com.melrario.forum.base.BaseActivity;

/**
 * A topic's page: shows the topic's name.
 */
public class PaiTagActivity extends BaseActivity {

    /**
     * Empty, so the theme is left as it is.
     */
    @Override
    protected void setAppTheme() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView tagName = new TextView(this);
        tagName.setText(getIntent().getStringExtra("tag_name"));
        setContentView(tagName);
        setSlidrCanBack();
    }
}
