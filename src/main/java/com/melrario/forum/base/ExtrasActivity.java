package com.melrario.forum.base;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen that is only a target here: it shows what its intent carries.
 */
public class ExtrasActivity extends BaseActivity {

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
