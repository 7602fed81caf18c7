/*
 * Builds a filter header for a book list and reports filter changes through
 * OnFilterChangeListener. The constructor inflates a header into the given root RelativeLayout,
 * installs tap handlers, then fills five tag groups through adapters: optional sub-categories from
 * the entity, word count, status, update time and sort. Each group keeps its selected position in
 * an index field. A tap first checks connectivity and highlights the tag; when the choice changes
 * and a listener is set, it stores the index and passes all five indices on. The sort group also
 * drives the up/down icon, restoreSelection reapplies saved indices without notifying, and
 * getSummaryText joins the chosen labels with "/".
 */
package com.jd.app.reader.bookstore.sort.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.weltetia.app.reader.res.views.flowlayout.FlowLayout;
import com.weltetia.app.reader.res.views.flowlayout.TagAdapter;
import com.weltetia.app.reader.res.views.flowlayout.TagFlowLayout;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

/**
 * 网文二级分类筛选头部组件
 * 包含：三级分类、字数、状态、更新时间、排序等筛选项
 */
public class FullSortHeader {
    private Context context;
    /**
     * Host view passed in by the caller; the inflated header is added to it, and getView returns
     * it.
     */
    private RelativeLayout rootLayout;
    /**
     * Source of the sub-category list; restoreSelection and getSummaryText check it again to know
     * whether the sub-category names and adapter were built.
     */
    private BSSecoundSortEntity sortEntity;
    
    /**
     * The four multi-row groups are MyTagFlowLayout so they can take show-more settings; the sort
     * group is a plain TagFlowLayout.
     */
    private MyTagFlowLayout threeSortLayout;
    private MyTagFlowLayout wordsLayout;
    private MyTagFlowLayout statusLayout;
    private MyTagFlowLayout updateTimeLayout;
    private TagFlowLayout sortLayout;
    /**
     * Icon beside the sort group; updateSortSelection switches it between up, down and gray.
     */
    private ImageView upDownButton;

    /**
     * Created in initData, after initClick has installed the handlers that read them;
     * threeSortAdapter stays null when the entity has no sub-categories.
     */
    private TagAdapter threeSortAdapter;
    private TagAdapter wordsAdapter;
    private TagAdapter statusAdapter;
    private TagAdapter updateTimeAdapter;
    private TagAdapter sortAdapter;
    
    // 当前选中的索引
    private int threeSortIndex = 0;
    private int wordsIndex = 0;
    private int statusIndex = 0;
    private int updateTimeIndex = 0;
    /**
     * Ranges 0 to 3 although sortNames has three entries: 3 marks a second consecutive tap on 字数
     * (index 2), so every highlight or sortNames lookup clamps it to 2.
     */
    private int sortIndex = 0;
    
    // 选项文本
    private String[] threeSortNames;
    /**
     * Index 0 of each fixed list is "全部", which isAllOption treats as no filter and getSummaryText
     * leaves out.
     */
    private String[] wordsNames = {"全部", "<20万字", "20-100万字", ">100万字"};
    private String[] statusNames = {"全部", "连载中", "已完结"};
    private String[] updateTimeNames = {"全部", "7日内更新", "30日内更新"};
    /**
     * No sort label is "全部", so a sort label always ends the summary.
     */
    private String[] sortNames = {"热门", "最新", "字数"};
    
    /**
     * Null until setOnFilterChangeListener is called; the tap handlers store a new index only
     * while it is set.
     */
    private OnFilterChangeListener listener;

    public interface OnFilterChangeListener {
        /**
         * Receives all five current indices after any single change; sort may be 3, one past the
         * last sortNames index.
         */
        void onFilterChanged(int threeSort, int words, int status, int updateTime, int sort);
    }

    /**
     * root must be a RelativeLayout, since it is cast to one. initClick runs before initData; this
     * works because the handlers read the adapters only when a tag is tapped, not when they are
     * installed.
     */
    public FullSortHeader(Context context, View root, BSSecoundSortEntity entity, boolean showThreeSortEvenIsTagsEmpty, boolean showThreeSortBtn, boolean canAddSearchTag) {
        this.context = context;
        this.sortEntity = entity;
        this.rootLayout = (RelativeLayout) root;

        // Inflated without a parent, so the XML root's layout params are not applied; the next
        // lines give it full width and wrapped height before adding it.
        View headView = LayoutInflater.from(context).inflate(R.layout.bookstore_activity_sort_net_secound_head, null);
        
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        rootLayout.addView(headView);
        
        threeSortLayout = (MyTagFlowLayout) headView.findViewById(R.id.mThreeSortTagLayout);
        wordsLayout = (MyTagFlowLayout) headView.findViewById(R.id.mWordsTagLayout);
        statusLayout = (MyTagFlowLayout) headView.findViewById(R.id.mStatusTagLayout);
        updateTimeLayout = (MyTagFlowLayout) headView.findViewById(R.id.mUpdateTimeLayout);
        sortLayout = (TagFlowLayout) headView.findViewById(R.id.mSortLayout);
        upDownButton = (ImageView) headView.findViewById(R.id.mUpDownBtn);
        View mLineView = headView.findViewById(R.id.mLineView);
        
        // The divider is only switched to visible here and never hidden, so when the flag is false
        // its visibility is whatever the layout declares.
        if(showThreeSortEvenIsTagsEmpty) {
            mLineView.setVisibility(View.VISIBLE);
        }
        
        // All four multi-row groups get the same show-more flags.
        threeSortLayout.updateShowMore(showThreeSortBtn, canAddSearchTag);
        wordsLayout.updateShowMore(showThreeSortBtn, canAddSearchTag);
        statusLayout.updateShowMore(showThreeSortBtn, canAddSearchTag);
        updateTimeLayout.updateShowMore(showThreeSortBtn, canAddSearchTag);
        
        initClick();
        initData();
    }

    /**
     * Only the sub-category group forwards its more-button clicks to the caller.
     */
    public void setThreeSortTagLayoutOnMoreCLickListener(MyTagFlowLayout.OnMoreClickListener onMoreCLickListener) {
        if(threeSortLayout != null) {
            threeSortLayout.setOnMoreClickListener(onMoreCLickListener);
        }
    }

    /**
     * Applies a tap on a sort tag to sortIndex and the icon, and returns true only when nothing
     * changed, so the caller skips notifying. A tap on 字数 (2) always counts as a change: from
     * another sort it sets 2 with the up icon, and repeated taps alternate 2 to 3 (down icon) and
     * back to 2 (up icon). A tap on 热门 or 最新 that is already selected returns true; a tap on a
     * different one stores it and grays the icon.
     */
    private boolean updateSortSelection(int position) {
        if (2 == position) {
            if (sortIndex == position) {
                if (sortIndex == 2) {
                    sortIndex = 3;
                    upDownButton.setBackgroundResource(R.mipmap.bookstore_netbook_sort_down_icon);
                } else {
                    sortIndex = 2;
                    upDownButton.setBackgroundResource(R.mipmap.bookstore_netbook_sort_up_icon);
                }
            } else {
                sortIndex = position;
                upDownButton.setBackgroundResource(R.mipmap.bookstore_netbook_sort_up_icon);
            }
            return false;
        } else {
            if (sortIndex == position) {
                return true;
            }
            sortIndex = position;
            upDownButton.setBackgroundResource(R.mipmap.bookstore_netbook_sort_gray_icon);
            return false;
        }
    }

    private void initData() {
        // Only a non-empty sub-category list builds names and an adapter; otherwise the group is
        // hidden and both stay null.
        if (sortEntity.getSubCategory() != null && sortEntity.getSubCategory().size() > 0) {
            // One extra slot holds the leading "全部"; for example, three sub-categories give four
            // tags, with index 1 being the first sub-category.
            threeSortNames = new String[sortEntity.getSubCategory().size() + 1];
            threeSortNames[0] = "全部";
            for (int i = 0; i < sortEntity.getSubCategory().size(); i++) {
                threeSortNames[i + 1] = sortEntity.getSubCategory().get(i).getName();
            }

            threeSortAdapter = createAdapter(threeSortNames);
            threeSortLayout.setAdapter(threeSortAdapter);
            threeSortAdapter.setSelectedList(new int[]{threeSortIndex});

            threeSortLayout.setVisibility(View.VISIBLE);
        } else {
            threeSortLayout.setVisibility(View.GONE);
        }

        wordsAdapter = createAdapter(wordsNames);
        statusAdapter = createAdapter(statusNames);
        updateTimeAdapter = createAdapter(updateTimeNames);
        sortAdapter = createAdapter(sortNames);

        wordsLayout.setAdapter(wordsAdapter);
        statusLayout.setAdapter(statusAdapter);
        updateTimeLayout.setAdapter(updateTimeAdapter);
        sortLayout.setAdapter(sortAdapter);

        wordsAdapter.setSelectedList(new int[]{wordsIndex});
        statusAdapter.setSelectedList(new int[]{statusIndex});
        updateTimeAdapter.setSelectedList(new int[]{updateTimeIndex});
        // On first build sortIndex is 0, but the clamp keeps the highlight within the three sort
        // tags if it is 3.
        int maxIndex = sortNames.length;
        if (sortIndex >= maxIndex) {
            sortAdapter.setSelectedList(new int[]{maxIndex - 1});
        } else {
            sortAdapter.setSelectedList(new int[]{sortIndex});
        }
    }

    private void initClick() {
        // Every filter handler follows the same steps. Offline, it shows a throttled toast and
        // re-highlights the stored index, which undoes the tap. Online, it highlights the tapped
        // tag, stops if that equals the stored index, and otherwise stores the index and notifies
        // only when a listener is set.
        threeSortLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                if (!NetWorkUtils.isConnected(context)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    threeSortAdapter.setSelectedList(new int[]{threeSortIndex});
                    return true;
                }
                threeSortAdapter.setSelectedList(new int[]{position});
                if(threeSortIndex == position){
                    return true;
                }
                if (listener != null) {
                    threeSortIndex = position;
                    listener.onFilterChanged(threeSortIndex, wordsIndex, statusIndex, updateTimeIndex, sortIndex);
                }
                return true;
            }
        });

        wordsLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                if (!NetWorkUtils.isConnected(context)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    wordsAdapter.setSelectedList(new int[]{wordsIndex});
                    return true;
                }
                wordsAdapter.setSelectedList(new int[]{position});
                if(wordsIndex == position){
                    return true;
                }
                if (listener != null) {
                    wordsIndex = position;
                    listener.onFilterChanged(threeSortIndex, wordsIndex, statusIndex, updateTimeIndex, sortIndex);
                }
                return true;
            }
        });

        statusLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                if (!NetWorkUtils.isConnected(context)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    statusAdapter.setSelectedList(new int[]{statusIndex});
                    return true;
                }
                statusAdapter.setSelectedList(new int[]{position});
                if(statusIndex == position){
                    return true;
                }
                if (listener != null) {
                    statusIndex = position;
                    listener.onFilterChanged(threeSortIndex, wordsIndex, statusIndex, updateTimeIndex, sortIndex);
                }
                return true;
            }
        });

        updateTimeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                if (!NetWorkUtils.isConnected(context)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    updateTimeAdapter.setSelectedList(new int[]{updateTimeIndex});
                    return true;
                }
                updateTimeAdapter.setSelectedList(new int[]{position});
                if(updateTimeIndex == position){
                    return true;
                }
                if (listener != null) {
                    updateTimeIndex = position;
                    listener.onFilterChanged(threeSortIndex, wordsIndex, statusIndex, updateTimeIndex, sortIndex);
                }
                return true;
            }
        });

        // Unlike the other handlers, the offline path clamps sortIndex 3 to tag 2. The same-tag
        // check is left to updateSortSelection, so repeated taps on 字数 still notify.
        sortLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                if (!NetWorkUtils.isConnected(context)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    if (sortIndex >= sortNames.length) {
                        sortAdapter.setSelectedList(new int[]{sortNames.length - 1});
                    } else {
                        sortAdapter.setSelectedList(new int[]{sortIndex});
                    }
                    return true;
                }
                // The tapped tag is highlighted even when updateSortSelection then reports no
                // change, since it is the tag already selected.
                sortAdapter.setSelectedList(new int[]{position});
                // sortIndex and the icon change only while a listener is set.
                if (listener != null) {
                    if (updateSortSelection(position)) {
                        return true;
                    }
                    listener.onFilterChanged(threeSortIndex, wordsIndex, statusIndex, updateTimeIndex, sortIndex);
                }
                return true;
            }
        });

        // 消费点击事件，避免穿透到下层
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns the host root passed to the constructor, not the inflated header inside it.
     */
    public View getView() {
        return rootLayout;
    }

    /**
     * Each tag is a new TagViewTextView labelled from the captured array by position.
     */
    private TagAdapter createAdapter(String[] names) {
        return new TagAdapter<String>(names) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = new TagViewTextView(context);
                textView.setText(names[position]);
                return textView;
            }
        };
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }
    
    /**
     * 恢复筛选状态
     */
    public void restoreSelection(int threeSort, int words, int status, int updateTime, int sort) {
        this.threeSortIndex = threeSort;
        this.wordsIndex = words;
        this.statusIndex = status;
        this.updateTimeIndex = updateTime;
        
        wordsAdapter.setSelectedList(new int[]{wordsIndex});
        statusAdapter.setSelectedList(new int[]{statusIndex});
        updateTimeAdapter.setSelectedList(new int[]{updateTimeIndex});
        
        int maxIndex = sortNames.length;
        int sortTag = sort;
        if (sortTag >= maxIndex) {
            sortTag = maxIndex - 1;
        }
        sortAdapter.setSelectedList(new int[]{sortTag});
        
        // threeSortAdapter exists only when there are sub-categories, so its highlight is skipped
        // otherwise.
        if (sortEntity.getSubCategory() != null && sortEntity.getSubCategory().size() > 0) {
            threeSortAdapter.setSelectedList(new int[]{threeSort});
        }
        
        // Start from a state that makes updateSortSelection land on `sort` with the matching icon.
        this.sortIndex = sort >= maxIndex ? sortTag : -1;
        // For example, sort 3 gives sortTag 2 with sortIndex preset to 2, so the call sees a
        // repeat tap on 字数, stores 3 and shows the down icon. Sort 2 is preset to -1 and ends at 2
        // with the up icon. Sort 0 or 1 gets the gray icon.
        updateSortSelection(sortTag);
        // Reassigns the saved value so sortIndex matches the input regardless of what
        // updateSortSelection stored.
        this.sortIndex = sort;
    }
    
    /**
     * 获取当前筛选条件的汇总文本
     */
    public String getSummaryText() {
        String summary = "";

        if (sortEntity.getSubCategory() != null && sortEntity.getSubCategory().size() > 0) {
            if (!isAllOption(threeSortNames[threeSortIndex])) {
                summary = threeSortNames[threeSortIndex];
                // Sub-category names longer than 10 characters are cut to their first 9 plus
                // "..."; a 12-character name becomes 9 characters and "...".
                if (summary.length() > 10) {
                    summary = summary.substring(0, 9) + "...";
                }
            }

            if (!isAllOption(wordsNames[wordsIndex])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = wordsNames[wordsIndex];
                } else {
                    summary += "/" + wordsNames[wordsIndex];
                }
            }

            if (!isAllOption(statusNames[statusIndex])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = statusNames[statusIndex];
                } else {
                    summary += "/" + statusNames[statusIndex];
                }
            }

            if (!isAllOption(updateTimeNames[updateTimeIndex])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = updateTimeNames[updateTimeIndex];
                } else {
                    summary += "/" + updateTimeNames[updateTimeIndex];
                }
            }

            // Clamps sortIndex 3 to 2, so a reversed word-count sort still reads 字数.
            int sort = sortIndex >= sortNames.length ? sortNames.length - 1 : sortIndex;
            if (!isAllOption(sortNames[sort])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = sortNames[sort];
                } else {
                    summary += "/" + sortNames[sort];
                }
            }
        } else {
            // Without sub-categories, the words label comes first, so it becomes the summary as it
            // stands.
            if (!isAllOption(wordsNames[wordsIndex])) {
                if (TextUtils.isEmpty("")) {
                    summary = wordsNames[wordsIndex];
                } else {
                    summary = "/" + wordsNames[wordsIndex];
                }
            }
            
            if (!isAllOption(statusNames[statusIndex])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = statusNames[statusIndex];
                } else {
                    summary += "/" + statusNames[statusIndex];
                }
            }
            
            if (!isAllOption(updateTimeNames[updateTimeIndex])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = updateTimeNames[updateTimeIndex];
                } else {
                    summary += "/" + updateTimeNames[updateTimeIndex];
                }
            }
            
            int sort = sortIndex >= sortNames.length ? sortNames.length - 1 : sortIndex;
            if (!isAllOption(sortNames[sort])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = sortNames[sort];
                } else {
                    summary += "/" + sortNames[sort];
                }
            }
        }

        return summary;
    }

    /**
     * A label counts as no filter only when it equals "全部". A null label, such as a null
     * sub-category name, throws NullPointerException here.
     */
    private boolean isAllOption(String text) {
        if (text.equals("全部")) {
            return true;
        }
        return false;
    }
}
