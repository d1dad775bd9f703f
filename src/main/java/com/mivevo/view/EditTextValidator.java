/*
 * ViewValidator bound to an EditText, validating the text it holds at construction.
 */
package com.mivevo.view;

import android.widget.EditText;

public class EditTextValidator extends ViewValidator<EditText> {

    public EditTextValidator(EditText edt) {
        super(edt);
    }
}
