package com.weltetia.app.reader.res.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout filled from a TagAdapter. Each tag sits in a checkable frame that shows the
 * adapter's selection as the checked and selected state; taps go to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnShowMoreListener {
        void onShowMore(boolean isUnFold);
    }

    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;
    private OnShowMoreListener onShowMoreListener;
    private HasMoreListener hasMoreListener;
    private Boolean lastHasMore;
    private UnfoldStatusChangeListener unfoldStatusChangeListener;
    private final Set<Integer> unablePositions = new HashSet<>();
    private int foldedMaxLines = Integer.MAX_VALUE;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        if (tagAdapter == null) {
            return;
        }
        Set<Integer> selected = tagAdapter.getSelectedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView frame = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                frame.setLayoutParams(tagView.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int margin = (int) (5 * getResources().getDisplayMetrics().density);
                lp.setMargins(margin, margin, margin, margin);
                frame.setLayoutParams(lp);
            }
            tagView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            frame.addView(tagView);
            frame.setChecked(selected.contains(i));
            boolean enabled = !unablePositions.contains(i);
            frame.setEnabled(enabled);
            tagView.setEnabled(enabled);
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null && !unablePositions.contains(position)) {
                        onTagClickListener.onTagClick(((TagView) v).getChildAt(0), position, TagFlowLayout.this);
                    }
                }
            });
            addView(frame);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnShowMoreListenter(OnShowMoreListener onShowMoreListener) {
        this.onShowMoreListener = onShowMoreListener;
    }

    public void setHasMoreListener(HasMoreListener hasMoreListener) {
        this.hasMoreListener = hasMoreListener;
    }

    public void setUnfoldStatusChangeListener(UnfoldStatusChangeListener listener) {
        this.unfoldStatusChangeListener = listener;
    }

    @Override
    public void setMaxLines(int maxLines) {
        boolean changed = maxLines != getMaxLines();
        if (maxLines != Integer.MAX_VALUE) {
            foldedMaxLines = maxLines;
        }
        super.setMaxLines(maxLines);
        if (changed && unfoldStatusChangeListener != null) {
            unfoldStatusChangeListener.onUnfoldStatusChanged(maxLines == Integer.MAX_VALUE);
        }
    }

    /** Sets the limit from outside and tells the show-more listener whether all lines show. */
    public void updateMaxLines(int maxLines) {
        setMaxLines(maxLines);
        if (onShowMoreListener != null) {
            onShowMoreListener.onShowMore(maxLines == Integer.MAX_VALUE);
        }
    }

    @Override
    protected void onHasMoreMeasured(boolean hasMore) {
        if (hasMoreListener != null) {
            // While unfolded, the toggle stays as long as the tags need more rows than the folded
            // limit, so the user can fold them again.
            // Told only when the answer changes: listeners relayout on it, which measures again.
            int limit = getMaxLines() == Integer.MAX_VALUE ? foldedMaxLines : getMaxLines();
            if (lastHasMore == null || lastHasMore != getTotalRows() > limit) {
                lastHasMore = getTotalRows() > limit;
                hasMoreListener.onHasMore(lastHasMore);
            }
        }
    }

    /** Greys the tag at index out and ignores its taps. */
    public void setUnableView(int index) {
        unablePositions.add(index);
        setTagEnabled(index, false);
    }

    public void setEnableView(int index) {
        unablePositions.remove(index);
        setTagEnabled(index, true);
    }

    private void setTagEnabled(int index, boolean enabled) {
        if (index >= 0 && index < getChildCount()) {
            TagView frame = (TagView) getChildAt(index);
            frame.setEnabled(enabled);
            if (frame.getChildCount() > 0) {
                frame.getChildAt(0).setEnabled(enabled);
            }
        }
    }

    /** The frame around each tag: checked while its position is selected. */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
