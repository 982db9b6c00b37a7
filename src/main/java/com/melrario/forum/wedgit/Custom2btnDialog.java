/*
 * A two-button message dialog. The layout is inflated and the views are looked up once in the
 * constructor. Callers attach listeners through the getters and then call showInfo.
 */
package com.melrario.forum.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.melrario.forum.R;

/**
 * A message with two buttons; the caller sets what each does.
 */
public class Custom2btnDialog extends Dialog {
    private final TextView message;
    private final Button okButton;
    private final Button cancelButton;

    public Custom2btnDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_2btn);
        message = findViewById(R.id.tv_message);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    /**
     * Sets all three texts before showing, so one instance can be reused with new wording.
     */
    public void showInfo(String msg, String ok, String cancel) {
        message.setText(msg);
        okButton.setText(ok);
        cancelButton.setText(cancel);
        show();
    }

    /**
     * Neither button has a listener from this class, so nothing happens or closes on a tap until
     * the caller sets one.
     */
    public Button getOkButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
