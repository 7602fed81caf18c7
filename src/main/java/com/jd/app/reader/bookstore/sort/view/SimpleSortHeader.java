/*
 * Builds a filter header with three tag groups and reports changes through OnFilterChangeListener:
 * optional sub-categories from the entity, a type group and a sequencing group, inside a scroll
 * view added to the given RelativeLayout. The constructor installs tap handlers, builds adapters
 * in initData, may cap the scroll view height after first layout, and hides the type group for
 * team users. Each group keeps its selection in an index field; a tap checks connectivity,
 * highlights the tag, and when the choice changes and a listener is set stores the index and
 * passes all three indices on. Choosing index 3 in the type or sequencing group disables index 3
 * in the other group.
 */
package com.jd.app.reader.bookstore.sort.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.views.flowlayout.FlowLayout;
import com.weltetia.app.reader.res.views.flowlayout.TagAdapter;
import com.weltetia.app.reader.res.views.flowlayout.TagFlowLayout;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

/**
 * 二级分类筛选头部组件
 * 包含：三级分类、类型（VIP/特价/免费等）、排序方式等筛选项
 */
public class SimpleSortHeader {
    private Context context;
    /**
     * Host view passed in by the caller; the inflated header is added to it, and getView returns
     * it.
     */
    private RelativeLayout rootLayout;
    /**
     * Source of the sub-category list; restoreSelection and getSummaryText check it again to know
     * whether the sub-category names and adapter exist.
     */
    private BSSecoundSortEntity sortEntity;
    
    private MyTagFlowLayout threeSortLayout;
    private MyTagFlowLayout pagTypeLayout;
    private TagFlowLayout sequencingLayout;
    /**
     * Holds the filter groups; the constructor may cap its height once it has been measured.
     */
    private ScrollView scrollView;

    /**
     * Created in initData, after initClick has installed the handlers that read them;
     * threeSortAdapter stays null when there are no sub-categories.
     */
    private TagAdapter threeSortAdapter;
    private TagAdapter pagTypeAdapter;
    private TagAdapter sequencingAdapter;
    
    // 当前选中的索引
    private int threeSortIndex = 0;
    private int pagTypeIndex = 0;
    /**
     * Can exceed the last sequencingNames index after restoreSelection, for example a saved 3 when
     * the list has two entries, so highlights and the summary clamp it.
     */
    private int sequencingIndex = 0;
    
    // 选项文本
    private String[] threeSortNames;
    private String[] pagTypeNames;
    private String[] sequencingNames;
    
    /**
     * Null until setOnFilterChangeListener is called; the tap handlers store a new index only
     * while it is set.
     */
    private OnFilterChangeListener listener;

    public interface OnFilterChangeListener {
        void onFilterChanged(int threeSort, int pagType, int sequencing);
    }

    /**
     * root must be a RelativeLayout, since it is cast to one. initClick runs before initData; this
     * works because the handlers read the adapters only when a tag is tapped.
     */
    public SimpleSortHeader(Context context, View root, BSSecoundSortEntity entity, boolean showThreeSortEvenIsTagsEmpty, boolean showThreeSortBtn, boolean canAddSearchTag) {
        this.context = context;
        this.sortEntity = entity;
        this.rootLayout = (RelativeLayout) root;

        View headView = LayoutInflater.from(context).inflate(R.layout.bookstore_activity_sort_secound_head, null);
        rootLayout.addView(headView);

        threeSortLayout = (MyTagFlowLayout) headView.findViewById(R.id.mThreeSortTagLayout);
        pagTypeLayout = (MyTagFlowLayout) headView.findViewById(R.id.mPagTypeTagLayout);
        sequencingLayout = (TagFlowLayout) headView.findViewById(R.id.mSeqencingTypeTagLayout);
        ImageView upDownButton = (ImageView) headView.findViewById(R.id.mUpDownBtn);
        scrollView = (ScrollView) headView.findViewById(R.id.mScrollView);
        
        ViewGroup.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The scroll view starts at full width with wrapped height; the layout listener below may
        // later replace this with a fixed height.
        scrollView.setLayoutParams(scrollViewLayoutParams);
        View mLineView = headView.findViewById(R.id.mLineView);
        
        // The divider is only switched to visible here and never hidden; the same flag also
        // decides whether the height cap is applied.
        if(showThreeSortEvenIsTagsEmpty) {
            mLineView.setVisibility(View.VISIBLE);
        }
        
        threeSortLayout.updateShowMore(showThreeSortBtn, canAddSearchTag);
        pagTypeLayout.updateShowMore(showThreeSortBtn, canAddSearchTag);
        
        initClick();
        initData();
        
        if (!showThreeSortEvenIsTagsEmpty) {
            // 限制筛选区域最大高度为屏幕高度的70%
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits for a layout with a nonzero height, then removes itself so the cap is
                    // worked out once. For example, on a 2000-pixel screen the cap is 1400; a
                    // measured height of 1600 is replaced by a fixed 1400, while 1200 keeps
                    // wrapped height.
                    int measuredHeight = scrollView.getMeasuredHeight();
                    if (measuredHeight > 0) {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int maxHeight = (int) (ScreenUtils.getScreenHeight(context) * 0.7);
                        if (measuredHeight > maxHeight) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight);
                            scrollView.setLayoutParams(lp);
                        }
                    }
                }
            });
        }
        
        // 团体用户隐藏VIP筛选项
        if (UserManager.getInstance().isTeamUser()) {
            // The same team-user check in initData also leaves 销量 and 价格 out of the sequencing
            // options.
            pagTypeLayout.setVisibility(View.GONE);
        } else {
            pagTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the sub-category group forwards its more-button clicks to the caller.
     */
    public void setThreeSortTagLayoutOnMoreCLickListener(MyTagFlowLayout.OnMoreClickListener onMoreCLickListener){
        if(threeSortLayout != null){
            threeSortLayout.setOnMoreClickListener(onMoreCLickListener);
        }
    }

    private void initData() {
        // 初始化三级分类
        if (sortEntity.getSubCategory() != null && sortEntity.getSubCategory().size() > 0) {
            // One extra slot holds the leading "全部", so index 1 is the first sub-category.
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

        // 初始化支付方式
        pagTypeNames = new String[]{"全部", "VIP", "特价", "免费", "赠一得一"};
        
        // 初始化排序方式
        if (UserManager.getInstance().isTeamUser()) {
            // With only two options, sequencing positions 2 and 3 exist only for users who are not
            // team users.
            sequencingNames = new String[]{"热门", "最新"};
        } else {
            sequencingNames = new String[]{"热门", "最新", "销量", "价格"};
        }

        pagTypeAdapter = createAdapter(pagTypeNames);
        sequencingAdapter = createAdapter(sequencingNames);

        pagTypeLayout.setAdapter(pagTypeAdapter);
        sequencingLayout.setAdapter(sequencingAdapter);

        pagTypeAdapter.setSelectedList(new int[]{pagTypeIndex});
        // On first build sequencingIndex is 0, but the clamp keeps the highlight within the list
        // if it is larger.
        int maxIndex = sequencingNames.length;
        if (sequencingIndex >= maxIndex) {
            sequencingAdapter.setSelectedList(new int[]{maxIndex - 1});
        } else {
            sequencingAdapter.setSelectedList(new int[]{sequencingIndex});
        }
    }

    private void initClick() {
        // Every handler follows the same steps. Offline, it shows a throttled toast and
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
                    listener.onFilterChanged(threeSortIndex, pagTypeIndex, sequencingIndex);
                }
                return true;
            }
        });

        pagTypeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                if (!NetWorkUtils.isConnected(context)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    pagTypeAdapter.setSelectedList(new int[]{pagTypeIndex});
                    return true;
                }
                pagTypeAdapter.setSelectedList(new int[]{position});
                if(pagTypeIndex == position){
                    return true;
                }

                // Runs before the listener check, so tag 3 of the sequencing group is disabled or
                // re-enabled even when no listener is set; 980 marks a tap from this type group.
                updateUnableState(980, position);

                if (listener != null) {
                    pagTypeIndex = position;
                    listener.onFilterChanged(threeSortIndex, pagTypeIndex, sequencingIndex);
                }
                return true;
            }
        });

        sequencingLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                if (!NetWorkUtils.isConnected(context)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    // The offline re-highlight clamps the stored index the same way initData does.
                    if (sequencingIndex >= sequencingNames.length) {
                        sequencingAdapter.setSelectedList(new int[]{sequencingNames.length - 1});
                    } else {
                        sequencingAdapter.setSelectedList(new int[]{sequencingIndex});
                    }
                    return true;
                }
                sequencingAdapter.setSelectedList(new int[]{position});
                if(sequencingIndex == position){
                    return true;
                }

                // 902 marks a tap from the sequencing group and toggles tag 3 of the type group.
                updateUnableState(902, position);

                if (listener != null) {
                    sequencingIndex = position;
                    listener.onFilterChanged(threeSortIndex, pagTypeIndex, sequencingIndex);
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

    public View getView() {
        return rootLayout;
    }

    // 选中一组的第4项时禁用另一组的第4项，否则恢复可用
    private void updateUnableState(int authType, int position) {
        if (authType == 980) {
            if (position == 3) {
                sequencingLayout.setUnableView(3);
            } else {
                sequencingLayout.setEnableView(3);
            }
        } else if (authType == 902) {
            if (position == 3) {
                pagTypeLayout.setUnableView(3);
            } else {
                pagTypeLayout.setEnableView(3);
            }
        }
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
    public void restoreSelection(int threeSort, int pagType, int sequencing) {
        this.threeSortIndex = threeSort;
        
        if (this.pagTypeIndex != pagType) {
            updateUnableState(980, pagType);
        }
        this.pagTypeIndex = pagType;
        
        if (this.sequencingIndex != sequencing) {
            updateUnableState(902, sequencing);
        }
        this.sequencingIndex = sequencing;
        
        pagTypeAdapter.setSelectedList(new int[]{pagType});
        int maxIndex = sequencingNames.length;
        // For example, restoring 3 for a team user, whose list has two entries, highlights 最新
        // while sequencingIndex keeps 3.
        if (sequencing >= maxIndex) {
            sequencingAdapter.setSelectedList(new int[]{maxIndex - 1});
        } else {
            sequencingAdapter.setSelectedList(new int[]{sequencing});
        }
        
        // threeSortAdapter exists only when there are sub-categories, so its highlight is skipped
        // otherwise.
        if (sortEntity.getSubCategory() != null && sortEntity.getSubCategory().size() > 0) {
            threeSortAdapter.setSelectedList(new int[]{threeSort});
        }
    }
    
    /**
     * 获取当前筛选条件的汇总文本
     */
    public String getSummaryText() {
        String summary = "";

        if (sortEntity.getSubCategory() != null && sortEntity.getSubCategory().size() > 0) {
            // Here the sub-category name is used whole, with no length cut.
            if (!isAllOption(threeSortNames[threeSortIndex])) {
                summary = threeSortNames[threeSortIndex];
            }

            if (!isAllOption(pagTypeNames[pagTypeIndex])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = pagTypeNames[pagTypeIndex];
                } else {
                    summary += "/" + pagTypeNames[pagTypeIndex];
                }
            }
            
            // Clamps an index past the list end to the last entry, matching the highlighted tag.
            int sequencing = sequencingIndex >= sequencingNames.length ? sequencingNames.length - 1 : sequencingIndex;
            if (!isAllOption(sequencingNames[sequencing])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = sequencingNames[sequencing];
                } else {
                    summary += "/" + sequencingNames[sequencing];
                }
            }
        } else {
            // Without sub-categories, the type label comes first, so it becomes the summary as it
            // stands.
            if (!isAllOption(pagTypeNames[pagTypeIndex])) {
                summary = pagTypeNames[pagTypeIndex];
            }

            int sequencing = sequencingIndex >= sequencingNames.length ? sequencingNames.length - 1 : sequencingIndex;
            if (!isAllOption(sequencingNames[sequencing])) {
                if (TextUtils.isEmpty(summary)) {
                    summary = sequencingNames[sequencing];
                } else {
                    summary += "/" + sequencingNames[sequencing];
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
