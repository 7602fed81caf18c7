/*
 * Builds a ranking list's filter header inside a given RelativeLayout, with a period row and a
 * secondary sort row, each a RakingListTagFlowLayout fed by a TagAdapter. Tag clicks keep one
 * selected position per row and refuse changes while offline. Accepted changes report the current
 * (period, sort) pair to the OnFilterChangeListener. The owner can later drive the selection with
 * selectFilters, replace the period data with setPeriods, and get a label from getSelectedName.
 * setupAdapters must run before updateFilterVisibility, because that step uses the period adapter.
 */
package com.jd.app.reader.bookstore.ranking.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.reader.bookstore.entity.BSPeriodsEntity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.jd.app.reader.bookstore.sort.view.TagViewTextView;
import com.weltetia.app.reader.res.views.flowlayout.FlowLayout;
import com.weltetia.app.reader.res.views.flowlayout.TagAdapter;
import com.weltetia.app.reader.res.views.flowlayout.TagFlowLayout;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingFilterHeader
{
	private RelativeLayout container;
	private Context context;
	private LayoutInflater inflater;
	private RakingListTagFlowLayout timeFilter;
	private RakingListTagFlowLayout secondaryFilter;
	private List<BSPeriodsEntity> periods = new ArrayList<>();
	private List<BSSecoundSortEntity> sorts = new ArrayList<>();
	private TagAdapter periodAdapter;
	private TagAdapter sortAdapter;
	private OnFilterChangeListener listener;
	private View bottomDivider;
	/**
	 * Indices into periods and sorts, both starting at 0; the listener callback and
	 * getSelectedName read them.
	 */
	private int selectedPeriod;
	private int selectedSort;

	public RankingFilterHeader(Context context,
							   RelativeLayout container, List<BSPeriodsEntity> periods, List<BSSecoundSortEntity> sorts,boolean showMoreMark,boolean showNoMore,boolean hasRows
	)
	{
		this.context = context;
		this.container = container;
		inflater = LayoutInflater.from(context);
		View filterView = inflater.inflate(R.layout.ranking_list_head_filters, null);
		this.container.addView(filterView);
		filterView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		timeFilter = filterView.findViewById(R.id.timeFilter);
		secondaryFilter = filterView.findViewById(R.id.secondaryClassificationFilter);
		bottomDivider = filterView.findViewById(R.id.bottom_divider);
		// The period row's toggle is hidden at construction, while the secondary row keeps its
		// toggle unless showNoMore already expands the tags.
		this.timeFilter.setShowMoreState(showMoreMark,showNoMore);
		this.timeFilter.setMoreMarkVisible(View.GONE);
		this.secondaryFilter.setShowMoreState(showMoreMark,showNoMore);
		if(showNoMore){
			this.secondaryFilter.setMoreMarkVisible(View.GONE);
		}
		if(hasRows==false){
			bottomDivider.setBackgroundResource(R.drawable.bookshelf_content_top_shadow);
		}

		// The data is copied into this object's own lists, which are the lists handed to the
		// adapters, so setPeriods changes the period data by mutating that same list.
		this.sorts.clear();
		this.periods.clear();
		this.sorts.addAll(sorts);
		this.periods.addAll(periods);
		setTagClickListeners();
		setupAdapters();
	}

	private void setTagClickListeners()
	{
		timeFilter.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
		{
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent)
			{
				// Offline, the click is refused: the adapter selection is reset to the stored
				// index so the highlight doesn't move, and returning true consumes the click.
				if (!NetWorkUtils.isNetworkConnected(context))
				{
					ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
					periodAdapter.setSelectedList(new int[]{selectedPeriod});
					return true;
				}
				periodAdapter.setSelectedList(new int[]{position});
				// Reselecting the current tag refreshes the highlight but sends no callback.
				if (selectedPeriod == position)
					return true;
				if (listener != null)
				{
					selectedPeriod = position;
					// The callback carries both indices, so the receiver gets the unchanged sort
					// together with the new period.
					listener.onFilterChanged(selectedPeriod, selectedSort);
				}
				return true;
			}
		});
		secondaryFilter.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
		{
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent)
			{
				if (!NetWorkUtils.isNetworkConnected(context))
				{
					ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
					sortAdapter.setSelectedList(new int[]{selectedSort});
					return true;
				}
				sortAdapter.setSelectedList(new int[]{position});
				if (selectedSort == position)
					return true;
				if (listener != null)
				{
					selectedSort = position;
					listener.onFilterChanged(selectedPeriod, selectedSort);
				}
				return true;
			}
		});

	}

	private void updateFilterVisibility()
	{
		// With zero or one period there is nothing to choose, so the row is hidden; only a visible
		// row gets its adapter refreshed.
		if (periods.size() <= 1)
			timeFilter.setVisibility(View.GONE);
		else
		{
			timeFilter.setVisibility(View.VISIBLE);
			periodAdapter.notifyDataChanged();
		}
		if (secondaryFilter.getVisibility() != View.VISIBLE)
			secondaryFilter.setVisibility(View.VISIBLE);
	}

	private void setupAdapters()
	{
		periodAdapter = new TagAdapter<BSPeriodsEntity>(periods)
		{
			@Override
			public View getView(FlowLayout parent, int position, BSPeriodsEntity bsPeriodsEntity)
			{
				TextView tv = new TagViewTextView(context);
				tv.setText(bsPeriodsEntity.getName());
				return tv;
			}
		};
		sortAdapter = new TagAdapter<BSSecoundSortEntity>(sorts)
		{
			@Override
			public View getView(FlowLayout parent, int position, BSSecoundSortEntity bsSecoundSortEntity)
			{
				TextView tv = new TagViewTextView(context);
				tv.setText(bsSecoundSortEntity.getName());
				return tv;
			}
		};
		timeFilter.setAdapter(periodAdapter);
		secondaryFilter.setAdapter(sortAdapter);

		updateFilterVisibility();
	}

	public void selectFilters(int currentPeriodPosition, int currentSortPosition)
	{
		// The period index is applied only when it is in range and the row is shown, otherwise the
		// previous one stays; the sort index is applied without a range check.
		if (currentPeriodPosition < periods.size() && periods.size() > 1)
		{
			selectedPeriod = currentPeriodPosition;
			periodAdapter.setSelectedList(new int[]{currentPeriodPosition});
		}
		selectedSort = currentSortPosition;
		sortAdapter.setSelectedList(new int[]{currentSortPosition});
	}

	public void setPeriods(List<BSPeriodsEntity> periods)
	{
		this.periods.clear();
		this.periods.addAll(periods);
		// Example: with period 3 selected and a new list of two periods, the selection falls back
		// to 0, which keeps getSelectedName in range.
		if (selectedPeriod >= this.periods.size())
		{
			selectedPeriod = 0;
			periodAdapter.setSelectedList(new int[]{0});
		}
		updateFilterVisibility();
	}

	public String getSelectedName()
	{
		StringBuilder builder = new StringBuilder();
		// Example: with three periods, selectedPeriod 1 and selectedSort 0, the label is the
		// second period's name, "/", then the first sort's name; with one period it is only the
		// sort name.
		if (periods.size() > 1)
		{
			builder.append(periods.get(selectedPeriod).getName()).append("/");
		}
		return builder.append(sorts.get(selectedSort).getName()).toString();
	}

	public void setOnFilterChangeListener(OnFilterChangeListener listener)
	{
		this.listener = listener;
	}

	public interface OnFilterChangeListener
	{
		void onFilterChanged(int periodPosition, int sortPosition);
	}
}
