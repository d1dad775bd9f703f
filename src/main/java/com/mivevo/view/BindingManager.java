/*
 * Static helpers that bind Android widgets to Java enums. A Spinner is filled from an enum through
 * EnumSpinnerAdapter, and a ToggleButton maps its two states to the enum items for 0 and 1. Enums
 * that implement BaseEnum are matched by value() and shown by desc(); other enums are matched by
 * ordinal and shown by name(). binding must run on a Spinner before setSelection, because
 * setSelection reads the adapter back from the Spinner.
 */
package com.mivevo.view;

import android.util.Log;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.mivevo.core.utils.EnumConvert;
import com.mivevo.core.utils.ReflectHelper;
import com.mivevo.data.BaseEnum;

public abstract class BindingManager {

    public static <E extends Enum<E>> void binding(Spinner viewTarget,
            Class<E> type) {
        viewTarget.setAdapter(new EnumSpinnerAdapter<E>(
                viewTarget.getContext(), type));
    }

    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E getSelectedItem(Spinner viewTarget,
            Class<E> type) {
        // The type argument is not read; it only fixes E. The cast holds when the spinner was
        // bound with binding, whose adapter returns enum items.
        return (E) viewTarget.getSelectedItem();
    }

    public static <E extends Enum<E>> void setSelection(Spinner viewTarget,
            E item) {
        // A spinner that carries some other adapter type throws ClassCastException here; only a
        // missing adapter is logged. indexOf gives -1 when no name matches, and that value is
        // passed on unchanged.
        @SuppressWarnings("unchecked")
        EnumSpinnerAdapter<E> adapter = (EnumSpinnerAdapter<E>) viewTarget
                .getAdapter();
        if (adapter != null) {
            viewTarget.setSelection(adapter.indexOf(item));
        } else {
            Log.e("mivevo.view",
                    "Spinner未调用BindingManager.binding进行绑定，无法调用BindingManager.setSelection");
        }
    }

    public static <E extends Enum<E>> void binding(ToggleButton viewTarget,
            Class<E> type) {
        // Unchecked text comes from the item for 0 and checked text from the item for 1. If either
        // lookup yields null, the texts stay as they were and only an error is logged.
        if (ReflectHelper.isImpl(type, BaseEnum.class)) {
            BaseEnum itemOff = (BaseEnum) EnumConvert.valueOf(type, 0);
            BaseEnum itemOn = (BaseEnum) EnumConvert.valueOf(type, 1);
            if (itemOff != null && itemOn != null) {
                viewTarget.setTextOn(itemOn.desc());
                viewTarget.setTextOff(itemOff.desc());
            } else {
                Log.e("mivevo.view", "绑定ToggleButton的" + type.getName()
                        + "必须包含值为0和1的项");
            }
        } else {
            E itemOff = EnumConvert.ordinalOf(type, 0, null);
            E itemOn = EnumConvert.ordinalOf(type, 1, null);
            if (itemOff != null && itemOn != null) {
                viewTarget.setTextOn(itemOn.name());
                viewTarget.setTextOff(itemOff.name());
            } else {
                Log.e("mivevo.view", "绑定ToggleButton的" + type.getName()
                        + "必须包含序号为0和1的项");
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E getCheckState(ToggleButton viewTarget,
            Class<E> type) {
        if (ReflectHelper.isImpl(type, BaseEnum.class)) {
            // Checked maps to the item for 1 and unchecked to the item for 0, by value for
            // BaseEnum types and by ordinal otherwise.
            return viewTarget.isChecked() ? (E) EnumConvert.valueOf(type, 1)
                : (E) EnumConvert.valueOf(type, 0);
        } else {
            return viewTarget.isChecked() ? (E) EnumConvert.ordinalOf(type, 1)
                : (E) EnumConvert.ordinalOf(type, 0);
        }
    }

    public static <E extends Enum<E>> void setCheckState(ToggleButton viewTarget,
            E item) {
        // item must not be null. Only value 1, or ordinal 1, checks the button; any other item
        // unchecks it.
        Class<?> cls = item.getClass();

        if (ReflectHelper.isImpl(cls, BaseEnum.class)) {
            BaseEnum baseEnum = (BaseEnum) item;
            viewTarget.setChecked(baseEnum.value() == 1);
        } else {
            viewTarget.setChecked(item.ordinal() == 1);
        }
    }
}
