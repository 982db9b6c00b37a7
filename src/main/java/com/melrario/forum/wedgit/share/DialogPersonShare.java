/*
 * The profile's menu dialog. Its set-nickname button comes with no action, and the caller supplies
 * one.
 */
package com.melrario.forum.wedgit.share;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.melrario.forum.R;

/**
 * The profile's menu; it offers setting a remark name.
 */
public class DialogPersonShare extends Dialog {
    private final Button setNickNameButton;

    public DialogPersonShare(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_person_share);
        setNickNameButton = findViewById(R.id.btn_set_nickname);
    }

    /**
     * The caller attaches the action here, for example opening DialogAddPersonRemark.
     */
    public Button getSetNickNameButton() {
        return setNickNameButton;
    }
}
