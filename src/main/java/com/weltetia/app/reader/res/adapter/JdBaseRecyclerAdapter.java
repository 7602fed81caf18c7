/*
 * Base RecyclerView adapter that keeps its items in one list and inflates the same layout for
 * every row. Each row goes to the subclass's convert method along with its position and item.
 * Click and long-click handling lives in the view holder, which reports the adapter position to
 * one shared listener. Rebinds that carry a payload go to onPartialBind instead of convert.
 */
package com.weltetia.app.reader.res.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了点击事件、改造了 bindViewHolder(holder, position)
 */
public abstract class JdBaseRecyclerAdapter<T> extends RecyclerView.Adapter<JdBaseRecyclerAdapter.JdRecyclerViewHolder> {
    protected int layoutId;
    /**
     * The adapter owns this list: setData copies items into it, while getData returns it directly.
     * Changes made through getData show up only after a notify call.
     */
    protected List<T> data = new ArrayList<>();

    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public JdBaseRecyclerAdapter(Context mContext, @LayoutRes int layoutId, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(mContext);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    public void setData(List<T> data) {
        // Clearing the list and then copying means the caller's list is never held; passing null
        // leaves the adapter empty.
        this.data.clear();
        if (data != null) this.data.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing. This includes -1, which
        // getAdapterPosition returns when a row has no position.
        if (position > -1 && position < data.size()) {
            return this.data.get(position);
        }
        return null;
    }

    public List<T> getData() {
        return this.data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public JdRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new JdRecyclerViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(JdRecyclerViewHolder holder, int position, List<Object> payloads) {
        // With no payloads the full bind runs convert. Any payload routes to onPartialBind, which
        // does nothing unless overridden, so by default a notifyItemChanged call with a payload
        // leaves the row unchanged.
        if (CollectionUtil.isCollectionEmpty(payloads)) {
            onBindViewHolder(holder, position);
        }else {
            onPartialBind(holder,position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull JdRecyclerViewHolder holder, int position) {
        convert(holder, position, data.get(position));
    }

    public abstract void convert(JdRecyclerViewHolder holder, int pos, T item);

    protected void onPartialBind(JdRecyclerViewHolder holder, int position){

    }

    public static class JdRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private SparseArray<View> views;
        private OnItemClickListener listener;

        public JdRecyclerViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            views = new SparseArray<>();
            // Listeners are attached only when one is supplied; without a listener the row has no
            // click handling.
            if (listener != null) {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        /**
         * Views are cached per holder by id, so repeated calls for an id that was found skip
         * findViewById.
         */
        public <E extends View> E getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (E) v;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(itemView, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(itemView, getAdapterPosition());
                // Returning true consumes the long press, so the same gesture does not also
                // trigger onClick.
                return true;
            }
            return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
