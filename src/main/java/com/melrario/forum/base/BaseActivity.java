package com.melrario.forum.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melrario.forum.wedgit.LoadingView;
import com.r0adkll.slidr.Slidr;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    /**
     * Loading, empty and failed states, drawn over the content once the screen shows one.
     */
    protected LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        mContext = this;
        mLoadingView = new LoadingView(this);
        init(savedInstanceState);
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void setAppTheme();

    /**
     * A swipe from the left edge closes the screen.
     */
    protected void setSlidrCanBack() {
        Slidr.attach(this);
    }
}
