package com.melrario.forum.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melrario.forum.base.BaseActivity;

/**
 * Only a target here: it shows what its intent carries.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView textView = new TextView(this);
        Bundle extras = getIntent().getExtras();
        textView.setText(extras == null || extras.isEmpty() ? "" : extras.toString());
        setContentView(textView);
    }

    @Override
    protected void setAppTheme() {
    }
}
