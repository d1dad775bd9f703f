/*
 * Validates a snapshot of a TextView's text taken at construction. The view must hold Editable
 * text, as an EditText does.
 */
package com.mivevo.view;

import android.widget.TextView;

import com.mivevo.core.utils.StringValidator;

public abstract class ViewValidator<V extends TextView> extends StringValidator {

    private V mView;

    public ViewValidator(V view) {
        super(view.getEditableText().toString());
        mView = view;
    }

    public V getViewTarget() {
        return mView;
    }
}
