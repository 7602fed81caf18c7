/*
 * Wraps a TagFlowLayout with a "show more" checkbox that switches between a two-line and an
 * unlimited tag list. The checkbox's checked state is the single control point. Tapping the
 * surrounding layout toggles it, the inner flow layout's show-more callback sets it, and its
 * change listener sets the line limit, schedules a relayout and tells the outside
 * OnMoreClickListener. The toggle is visible only when the flow layout reports more tags than fit
 * and showMoreMark is set. Other public methods forward to the inner layout.
 */
package com.jd.app.reader.bookstore.sort.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltetia.app.reader.res.views.flowlayout.TagAdapter;
import com.weltetia.app.reader.res.views.flowlayout.TagFlowLayout;
import com.weltetia.app.reader.res.views.flowlayout.UnfoldStatusChangeListener;
import com.weltetia.app.reader.store.R;

public class MyTagFlowLayout extends ConstraintLayout {
    private RelativeLayout showMoreLayout;
    private CheckBox showMoreBox;
    private TagFlowLayout tagFlowLayout;
    private OnMoreClickListener moreClickListener;
    public interface OnMoreClickListener {
        void onMoreClick(boolean isShowMore);
    }
    /**
     * Read only when the flow layout reports whether it has more, so changing it does not update
     * the toggle until the next such report.
     */
    private boolean showMoreMark;

    public MyTagFlowLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MyTagFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        inflateViews(context);
        bindListeners();

    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mytagflowlayot, this);
        tagFlowLayout = findViewById(R.id.tagFlowLayout);
        showMoreBox = findViewById(R.id.showMoreTag);
        showMoreLayout = findViewById(R.id.showMoreTagLayout);
    }

    private void bindListeners() {
        // The whole row is the tap target and just flips the checkbox, so all expand and collapse
        // logic stays in the checked-change listener.
        showMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreBox.setChecked(!showMoreBox.isChecked());
            }
        });
        // CompoundButton fires this only when the checked state actually changes, so setting the
        // value it already has does nothing here.
        showMoreBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Checked means expanded with no line limit, and unchecked collapses back to two
                // lines; getCurrentStatus tests for the same Integer.MAX_VALUE.
                tagFlowLayout.setMaxLines(Integer.MAX_VALUE);
            } else {
                tagFlowLayout.setMaxLines(2);
            }
            // The relayout is posted 50ms later rather than run inside the checkbox callback.
            tagFlowLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tagFlowLayout.requestLayout();
                }
            }, 50);
            if (getOnMoreClickListener() != null) {
                getOnMoreClickListener().onMoreClick(isChecked);
            }
        });
        // Keeps the checkbox in step when the flow layout itself changes its show-more state, and
        // this runs the line-limit change above again.
        tagFlowLayout.setOnShowMoreListenter(isShowMore -> {
            showMoreBox.setChecked(isShowMore);
        });
        // The toggle shows only when tags overflow and the owner allowed it. Otherwise it is
        // hidden and a relayout is posted so the freed space is used.
        tagFlowLayout.setHasMoreListener(hasMore -> {
            if (hasMore && getShowMoreMark() ) {
                showMoreBox.setVisibility(View.VISIBLE);
                showMoreLayout.setVisibility(View.VISIBLE);
            } else {
                showMoreBox.setVisibility(View.GONE);
                showMoreLayout.setVisibility(View.GONE);
                tagFlowLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tagFlowLayout.requestLayout();
                    }
                }, 0);
            }
        });
        tagFlowLayout.setUnfoldStatusChangeListener(new UnfoldStatusChangeListener() {
        });

    }
    /**
     * With responseFirst false, only the mark is stored. With both true, the box is checked, which
     * expands the list and notifies the listener. With showMore false and responseFirst true, the
     * list expands directly and the box and listener are left alone.
     */
    public void updateShowMore(boolean showMore,boolean responseFirst){
        setShowMoreMark(showMore);
        if (showMore&&responseFirst){

            showMoreBox.setChecked(true);

        }
        if (responseFirst){

            expandLines();

        }
    }

    /**
     * True only when the inner layout is fully expanded; false also when the inner layout is
     * missing.
     */
    public boolean getCurrentStatus() {
        return tagFlowLayout != null && tagFlowLayout.getMaxLines() == Integer.MAX_VALUE;
    }

    public void setAdapter(TagAdapter adapter) {
        if (tagFlowLayout != null) {
            tagFlowLayout.setAdapter(adapter);
        }
    }


    /**
     * Sets the limit without touching the checkbox, so the box can show collapsed while the list
     * is expanded.
     */
    private void expandLines() {
        if (tagFlowLayout != null) {
            tagFlowLayout.setMaxLines(Integer.MAX_VALUE);
        }
    }
    public void setMaxLines(int maxLine) {
        if (tagFlowLayout != null) {
            tagFlowLayout.updateMaxLines(maxLine);
        }
    }

    public void setUnableView(int position){
        if (tagFlowLayout != null) {
            tagFlowLayout.setUnableView(position);
        }
    }

    public void setEnableView(int position){
        if (tagFlowLayout != null) {
            tagFlowLayout.setEnableView(position);
        }
    }

    public MyTagFlowLayout.OnMoreClickListener getOnMoreClickListener() {
        return moreClickListener;
    }

    public void setOnMoreClickListener(MyTagFlowLayout.OnMoreClickListener listener) {
        moreClickListener = listener;
    }

    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener listener){
        if (tagFlowLayout != null) {
            tagFlowLayout.setOnTagClickListener(listener);
        }
    }

    public boolean getShowMoreMark() {
        return showMoreMark;
    }

    public void setShowMoreMark(boolean showMoreMark) {
        this.showMoreMark = showMoreMark;
    }
}
