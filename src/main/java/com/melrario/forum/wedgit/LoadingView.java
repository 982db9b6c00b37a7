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
 * Covers the activity's content below its 48dp title bar with a loading spinner, an empty notice or a failed notice.
 * It takes taps only as the failed notice with a listener; otherwise touches pass to the screen below.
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
        setVisibility(GONE);
    }

    private void show(boolean loading, String text) {
        if (getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.topMargin = (int) (48 * getResources().getDisplayMetrics().density);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
        }
        bringToFront();
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setVisibility(loading ? GONE : VISIBLE);
        textView.setText(text);
        setOnClickListener(null);
        setClickable(false);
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
