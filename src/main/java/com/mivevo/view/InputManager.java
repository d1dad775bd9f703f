/*
 * Helpers that set touch, long-click and focus listeners on EditTexts to control when the soft
 * keyboard appears. showSoftInput is the shared step that asks InputMethodManager to show or hide
 * the keyboard. Each setter replaces any listener of the same kind already set on the view.
 */
package com.mivevo.view;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 对输入控件的管理的工具类 1. 只点击不显示软键盘 2. 长按显示键盘 3. 文本框失去焦点时隐藏键盘
 * 
 */
public final class InputManager {

    /**
     * 点击的时候不显示键盘
     * 
     * @param edt
     */
    public static void setTouchNoShow(EditText edt) {
        if (edt == null) {
            return;
        }
        edt.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                EditText edt = (EditText) v;
                // The touch is handled while the input type is TYPE_NULL, so it does not bring up
                // the keyboard. The saved type is restored right after, so the order of these
                // three calls must stay.
                int inType = edt.getInputType();
                edt.setInputType(InputType.TYPE_NULL);
                edt.onTouchEvent(event);
                edt.setInputType(inType);
                // This runs on every touch event, so the whole text is selected after each tap.
                edt.selectAll();
                // Consumes the event, because the default handling already ran through the
                // onTouchEvent call above.
                return true;
            }
        });
    }

    /**
     * 长按的时候显示键盘
     * 
     * @param edt
     */
    public static void setLongClickShow(EditText edt) {
        if (edt == null) {
            return;
        }
        edt.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                EditText edt = (EditText) v;
                showSoftInput(edt, true);
                // Returning true consumes the long click, so no default long-press action follows.
                return true;
            }
        });
    }

    /**
     * 显式或隐藏键盘
     * 
     * @param edt
     *            文本输入框控件
     * @param flag
     *            是否显式键盘,true为显式,false隐藏
     */
    public static void showSoftInput(EditText edt, boolean flag) {
        InputMethodManager imm = (InputMethodManager) edt.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding needs the window token, so it only works while the view is attached to a
            // window.
            imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        }
    }

    /**
     * 失去焦点的时候隐藏键盘
     * 
     * @param edts
     */
    public static void noshowSoftInputLostFocus(EditText... edts) {
        for (EditText edt : edts) {
            edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        showSoftInput(edt, false);
                    }
                }
            });
        }
    }

    /**
     * 点击时不显示键盘，长按显示键盘
     * 
     * @param edt
     */
    public static void setTouchNoShowAndLongClickShow(EditText edt) {
        setTouchNoShow(edt);
        setLongClickShow(edt);
    }
}
