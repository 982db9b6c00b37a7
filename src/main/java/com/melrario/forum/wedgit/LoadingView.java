package com.melrario.forum.wedgit;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers the activity's content with a loading spinner, an empty notice or a failed notice.
 */
public class LoadingView extends FrameLayout {

    private final Activity activity;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingView(Activity activity) {
        super(activity);
        this.activity = activity;
        progressBar = new ProgressBar(activity);
        textView = new TextView(activity);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        setVisibility(GONE);
    }

    private void show(boolean loading, String text) {
        if (getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bringToFront();
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setVisibility(loading ? GONE : VISIBLE);
        textView.setText(text);
        setOnClickListener(null);
        setVisibility(VISIBLE);
    }

    /**
     * transparent leaves the content visible under the spinner.
     */
    public void showLoading(boolean transparent) {
        setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        show(true, "");
    }

    public void showEmpty() {
        setBackgroundColor(Color.WHITE);
        show(false, "暂无数据");
    }

    public void showFailed() {
        setBackgroundColor(Color.WHITE);
        show(false, "加载失败，点击重试");
    }

    public void setOnFailedClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void dismissLoadingView() {
        setVisibility(GONE);
    }
}
