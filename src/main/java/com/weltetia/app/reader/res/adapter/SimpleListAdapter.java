/*
 * ListView adapter that copies its items into its own list and inflates one layout per row. Each
 * row is passed to the subclass's convert together with a ViewHolder2 stored as the row view's
 * tag. Recycled rows reuse that holder and its cache of child views found by id.
 */
package com.weltetia.app.reader.res.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的列表Adapter，不用写ViewHolder
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected List<T> data;
    protected int layoutId;

    private LayoutInflater inflater;

    public SimpleListAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public SimpleListAdapter(Context context, int layoutId, List<T> data) {
        inflater = LayoutInflater.from(context);
        // The argument list is copied rather than kept, so later changes to it do not reach the
        // adapter.
        this.data = new ArrayList<>();
        this.layoutId = layoutId;
        if (data != null) this.data.addAll(data);
    }

    public void setData(List<T> newData) {
        this.data.clear();
        if (newData != null) data.addAll(newData);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // There is no bounds check: a position outside 0..getCount()-1 throws from ArrayList.get.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so an id does not follow its item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception from inflating or convert is printed and rethrown, so no null or
        // half-bound view is returned.
        try {
            ViewHolder2 holder;
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder2();
                holder.setItemView(convertView);
                convertView.setTag(holder);
            } else {
                // A recycled convertView carries the holder set in the branch above, since this
                // adapter only returns views it has tagged itself.
                holder = (ViewHolder2) convertView.getTag();
            }
            convert(holder, position, getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return convertView;
    }

    public abstract void convert(ViewHolder2 holder, int pos, T item);

    public static class ViewHolder2 {
        private SparseArray<View> views;
        private View itemView;

        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public ViewHolder2() {
            views = new SparseArray<>();
        }

        /**
         * itemView must be set before the first lookup. Ids that were found are cached, so later
         * calls skip findViewById.
         */
        public <E extends View> E findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (E) view;
        }
    }
}
