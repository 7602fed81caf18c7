/*
 * Wraps a TagFlowLayout with a show-more toggle that folds the tags to two lines or unfolds them
 * to unlimited lines. The checkbox holds the fold state. Clicks on its surrounding layout and
 * unfold reports from the flow layout both set it. Its change listener then applies the line
 * limit, schedules a relayout and forwards the state to the OnMoreClickListener. The flow layout's
 * has-more report shows or hides the toggle, gated by the show-more mark.
 */
package com.jd.app.reader.bookstore.ranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.res.views.flowlayout.HasMoreListener;
import com.weltetia.app.reader.res.views.flowlayout.TagAdapter;
import com.weltetia.app.reader.res.views.flowlayout.TagFlowLayout;
import com.weltetia.app.reader.res.views.flowlayout.UnfoldStatusChangeListener;
import com.weltetia.app.reader.store.R;

public class RakingListTagFlowLayout extends FrameLayout
{

	private TagFlowLayout tagFlowLayout;
	private CheckBox showMoreCheckBox;
	private RelativeLayout showMoreLayout;
	private OnMoreClickListener onMoreClickListener;
	/**
	 * Gates the toggle in onHasMore: while false the toggle stays hidden even when the tags
	 * overflow.
	 */
	private boolean showMoreMark;

	public interface OnMoreClickListener
	{
		void onMoreClick(boolean isUnFold);
	}

	public RakingListTagFlowLayout(@NonNull Context context)
	{
		super(context);
		init(context);
	}

	public RakingListTagFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		inflateViews(context);
		bindListeners();
	}

	private void inflateViews(Context context)
	{
		inflate(context, R.layout.ranking_list_tag_flow_layot, this);
		tagFlowLayout = findViewById(R.id.tagFlowLayout);
		showMoreCheckBox = findViewById(R.id.showMoreTag);
		showMoreLayout = findViewById(R.id.showMoreTagLayout);
	}

	private void bindListeners()
	{
		showMoreLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap anywhere on the surrounding layout flips the checkbox, so every fold
				// change passes through the one change listener below.
				showMoreCheckBox.setChecked(!showMoreCheckBox.isChecked());
			}
		});
		showMoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
			{
				// Checked means unfolded: Integer.MAX_VALUE lifts the line limit, and unchecked
				// folds back to two lines.
				if (isChecked)
				{
					tagFlowLayout.setMaxLines(Integer.MAX_VALUE);
				} else
				{
					tagFlowLayout.setMaxLines(2);
				}

				// Relayout shortly after the line limit changes
				tagFlowLayout.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						tagFlowLayout.requestLayout();
					}
				}, 50);

				if (null != getOnMoreClickListener())
				{
					getOnMoreClickListener().onMoreClick(isChecked);
				}
			}
		});
		tagFlowLayout.setOnShowMoreListenter(new TagFlowLayout.OnShowMoreListener()
		{
			@Override
			public void onShowMore(boolean isUnFold)
			{
				// CompoundButton calls its change listener only when the state differs, so a
				// report that matches the current state neither reapplies the limit nor notifies
				// again.
				showMoreCheckBox.setChecked(isUnFold);
			}
		});
		tagFlowLayout.setHasMoreListener(new HasMoreListener()
		{
			@Override
			public void onHasMore(boolean hasMore)
			{
				// Both conditions must hold: the tags must overflow the current limit, and the
				// owner must have set the mark through setShowMoreMark or setShowMoreState.
				if (hasMore && getShowMoreMark())
				{
					showMoreCheckBox.setVisibility(VISIBLE);
					showMoreLayout.setVisibility(VISIBLE);
				}
				else
				{
					showMoreCheckBox.setVisibility(GONE);
					showMoreLayout.setVisibility(GONE);
				}
			}
		});
		tagFlowLayout.setUnfoldStatusChangeListener(new UnfoldStatusChangeListener()
		{
		});

	}
	/**
	 * Returns true only when the limit is exactly Integer.MAX_VALUE, as set by checking the box or
	 * by expandTags.
	 */
	public boolean getCurrentStatus(){
		return tagFlowLayout!=null && tagFlowLayout.getMaxLines()==Integer.MAX_VALUE;
	}

	public OnMoreClickListener getOnMoreClickListener()
	{
		return onMoreClickListener;
	}

	public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener)
	{
		this.onMoreClickListener = onMoreClickListener;
	}

	public boolean getShowMoreMark()
	{
		return showMoreMark;
	}

	public void setShowMoreMark(boolean showMoreMark)
	{
		this.showMoreMark = showMoreMark;
	}


	public void setAdapter(TagAdapter adapter)
	{
		if (tagFlowLayout != null)
			tagFlowLayout.setAdapter(adapter);
	}

	public void setUnableView(int index)
	{ 
		if (tagFlowLayout!=null)
			tagFlowLayout.setUnableView(index);
	}
 
	/**
	 * Sets the toggle's visibility directly, ignoring the show-more mark; a later onHasMore report
	 * replaces it.
	 */
	public void setMoreMarkVisible(int visibility){
 
		if (showMoreLayout!=null)
			showMoreLayout.setVisibility(visibility);
		if (showMoreCheckBox!=null)
			showMoreCheckBox.setVisibility(visibility);
	}

	public void setOnTagClickListener(TagFlowLayout.OnTagClickListener onTagClickListener)
	{
		if (tagFlowLayout != null)
			tagFlowLayout.setOnTagClickListener(onTagClickListener);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Example: (true, true) checks the box, which unfolds, relayouts and notifies through the
	 * change listener, and then expandTags sets the limit again. (false, true) only lifts the
	 * limit and leaves the box unchecked. With a second argument of false only the mark changes.
	 */
	public void setShowMoreState(boolean _showMoreMark,boolean _showNoMore){
		setShowMoreMark(_showMoreMark);
		if(_showMoreMark && _showNoMore){
			showMoreCheckBox.setChecked(true);
		}
		if(_showNoMore){
			expandTags();
		}
	}
	private void expandTags(){
		if(tagFlowLayout!=null){
			tagFlowLayout.setMaxLines(Integer.MAX_VALUE);
		}
	}
}
