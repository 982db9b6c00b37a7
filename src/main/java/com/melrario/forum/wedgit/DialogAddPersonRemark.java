/*
 * A dialog that asks for a remark name. The caller attaches the confirm action through
 * getConfirmButton() and reads the typed text through getEditText().
 */
package com.melrario.forum.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.melrario.forum.R;

/**
 * Asks for a remark name for another user.
 */
public class DialogAddPersonRemark extends Dialog {
    private final EditText editText;
    private final Button confirmButton;

    public DialogAddPersonRemark(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_add_person_remark);
        editText = findViewById(R.id.et_remark);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    /**
     * Has no listener from this class; the caller must set one and dismiss the dialog itself.
     */
    public Button getConfirmButton() {
        return confirmButton;
    }

    public EditText getEditText() {
        return editText;
    }
}
