/*
 * Typed base adapter: the final getItem and getView fetch the entity at a position through
 * getEntity and pass it to the typed getView. Subclasses work with M but must still supply
 * getCount and getItemId.
 */
package com.mivevo.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseEntityAdapter<M> extends BaseAdapter {

    @Override
    public final Object getItem(int position) {
        return getEntity(position);
    }

    public abstract M getEntity(int position);

    public abstract View getView(M item, View convertView, ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        M item = getEntity(position);
        return getView(item, convertView, parent);
    }
}
