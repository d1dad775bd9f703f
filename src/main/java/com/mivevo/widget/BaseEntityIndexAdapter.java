/*
 * Same as BaseEntityAdapter, except that the typed getView also receives the row position.
 * Subclasses must still supply getCount and getItemId.
 */
package com.mivevo.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseEntityIndexAdapter<M> extends BaseAdapter {

    @Override
    public final Object getItem(int position) {
        return getEntity(position);
    }

    public abstract M getEntity(int position);

    public abstract View getView(int position, M item, View convertView,
            ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        M item = getEntity(position);
        return getView(position, item, convertView, parent);
    }
}
