/*
 * Spinner adapter over all constants of one enum, in the order EnumConvert.values returns;
 * positions index that list. Each row is a plain TextView that shows desc() for BaseEnum types and
 * name() otherwise. Item ids are value() or the ordinal, chosen the same way.
 */
package com.mivevo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mivevo.core.utils.EnumConvert;
import com.mivevo.core.utils.ReflectHelper;
import com.mivevo.core.utils.UnitConvert;
import com.mivevo.data.BaseEnum;

import java.util.List;

public class EnumSpinnerAdapter<E extends Enum<E>> extends BaseAdapter
    implements SpinnerAdapter {

    private Class<E> mEnumCls;
    private List<E> mEnums;
    private Context mContext;

    public EnumSpinnerAdapter(Context context, Class<E> enumCls) {
        mEnumCls = enumCls;
        mContext = context;
        mEnums = EnumConvert.values(mEnumCls);
    }

    public int getCount() {
        return mEnums.size();
    }

    public Object getItem(int position) {
        return mEnums.get(position);
    }

    /**
     * Linear search by name; returns -1 when no constant matches. e must not be null.
     */
    public int indexOf(E e) {
        for (int i = 0; i < mEnums.size(); i++) {
            if (mEnums.get(i).name().equals(e.name())) {
                return i;
            }
        }
        return -1;
    }

    public long getItemId(int position) {
        if (ReflectHelper.isImpl(mEnumCls, BaseEnum.class)) {
            BaseEnum itemEnum = (BaseEnum) mEnums.get(position);
            return itemEnum.value();
        } else {
            return mEnums.get(position).ordinal();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new TextView on each call and does not reuse convertView. BaseAdapter's
        // getDropDownView calls getView, so the drop-down list uses these rows too.
        TextView tv = new TextView(mContext);
        // Row height is 50 dip, converted to pixels for the current density.
        tv.setHeight(UnitConvert.dip2px(mContext, 50));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(18);

        if (ReflectHelper.isImpl(mEnumCls, BaseEnum.class)) {
            BaseEnum e = (BaseEnum) mEnums.get(position);
            tv.setText(e.desc());
        } else {
            tv.setText(mEnums.get(position).name());
        }
        return tv;
    }
}
