/*
 * Wraps another RecyclerView adapter so that header rows come before its items and footer rows
 * come after them. Position p is a header while p is below the header count, an inner item at p
 * minus the header count, and a footer after that. Header and footer rows use their map keys as
 * view types, so onCreateViewHolder and onBindViewHolder look a type up in those maps first and
 * hand anything else to the inner adapter with a shifted position. On attach, headers and footers
 * are made to span the full width in grid and staggered-grid layouts. Subclasses fill header rows
 * through bindHeaderView.
 */
package com.jd.app.reader.login.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected RecyclerView.Adapter innerAdapter;
    /**
     * Keyed by view type; each value is a nested map whose first key is used as the layout
     * resource to inflate, and whose value under that key is what bindHeaderView receives.
     */
    private SparseArrayCompat<SparseArrayCompat> headerViews = new SparseArrayCompat<>();//参数指定数据类型
    /**
     * Keyed by view type; each value is a ready-built footer view that is wrapped as it is and
     * never bound.
     */
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();//参数指定数据类型

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    private int getInnerItemCount() {
        return innerAdapter != null ? innerAdapter.getItemCount() : 0;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public boolean isHeaderPosition(int position) {
        // Headers occupy positions 0 to headerCount-1; with 2 headers, only positions 0 and 1
        // match.
        return getHeaderCount() > position;
    }

    public boolean isFooterPosition(int position) {
        // With 2 headers and 5 inner items, positions 7 and above are footers.
        return position >= getHeaderCount() + getInnerItemCount();
    }

    @Override
    public int getItemCount() {
        return getInnerItemCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Removes the header and inner rows to get the footer index; with 2 headers and 5
            // items, position 8 gives footer index 1.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        // The inner adapter is asked with its own position, so it never sees the header offset.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Header and footer rows take every span, while inner rows defer to the lookup that
            // was installed before. This keeps inner items that already span several columns.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null) return gridLayoutManager.getSpanCount();
                    if (footerViews.get(viewType) != null) return gridLayoutManager.getSpanCount();

                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);// 不能直接return1, 针对GridLayoutManager的item本身需要横跨数行
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    protected abstract void bindHeaderView(ViewHolder holder, int position, int key, Object value);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The cast holds because onCreateViewHolder builds header holders with
            // ViewHolder.obtain. The nested map's first key is the layout id, and its stored value
            // is handed to the subclass.
            int key = headerViews.get(getItemViewType(position)).keyAt(0);
            bindHeaderView((ViewHolder) holder, position, key, headerViews.get(getItemViewType(position)).get(key));
            return;
        }
        if (isFooterPosition(position)) {
            // Footer views are supplied already built, so they need no binding.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            int key = headerViews.get(viewType).keyAt(0);
            // Inflates the layout named by the nested map's first key, with no view to reuse.
            return ViewHolder.obtain(parent.getContext(), null, parent, key, -1);
        } else if (footerViews.get(viewType) != null) {
            return new ViewHolder(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // A staggered grid has no span lookup, so header and footer rows get full width through
        // their layout params each time they are attached.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }
}
