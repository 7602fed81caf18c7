/*
 * RecyclerView holder that finds child views by id once and then serves them from a cache; setText
 * returns the holder so calls can be chained. obtain either inflates a layout into a new holder
 * and tags the root view with it, or reuses the holder already stored in the given view's tag.
 */
package com.jd.app.reader.login.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private View rootView;
    private int viewType;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int viewType) {
        super(itemView);
        rootView = itemView;
        views = new SparseArray<View>();
        rootView.setTag(this);
    }

    /**
     * With a null convertView, layoutId is inflated into parent without attaching. Otherwise the
     * view's tag must be a holder of this class.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int viewType) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(context, convertView, parent, viewType);
        } else {
            // The tag is set only by the four-argument constructor; a root from the two-argument
            // constructor carries no holder in its tag.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.viewType = viewType;
            return holder;
        }
    }

    public ViewHolder setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // The first lookup walks the view tree with findViewById, and later calls for the same id
        // come from the cache.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException at the
        // caller.
        return (T) view;
    }

    /**
     * Used for footer rows; unlike the other constructor, it does not tag the root view.
     */
    public ViewHolder(Context context, View itemView) {
        super(itemView);
        rootView = itemView;
        views = new SparseArray<View>();
    }

}
