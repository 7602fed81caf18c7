/*
 * Builds and drives a filter header for a book category screen. It inflates a layout into the
 * given root and fills four tag rows (subcategory, serial status, pay type and sort order) from
 * fixed name arrays and the entity's subcategories. It keeps one selected index per row. Tag
 * clicks check connectivity, update the row's selection and, when a listener is set, report all
 * four indices through OnSortChangedListener. updateSelection pushes indices from outside back
 * into the rows. getSelectedDescription joins the chosen names into a slash-separated summary. The
 * name arrays are built in initAdapters, so the other methods rely on the constructor having run
 * it.
 */
package com.jd.app.reader.bookstore.sort.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.jd.app.reader.bookstore.entity.BSThreeSortEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.views.flowlayout.FlowLayout;
import com.weltetia.app.reader.res.views.flowlayout.TagAdapter;
import com.weltetia.app.reader.res.views.flowlayout.TagFlowLayout;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.List;

public class SortFilterHeader {

    /**
     * Receives all four current indices together on every accepted change, so the receiver can
     * rebuild the full query from one call. A subCategoryIndex of 0 means the leading "all" entry,
     * not the first subcategory.
     */
    public interface OnSortChangedListener {
        void onSortChanged(int subCategoryIndex, int statusIndex, int payTypeIndex, int sortIndex);
    }

    private Context context;
    private BSSecoundSortEntity entity;
    private MyTagFlowLayout statusTagLayout, payTypeTagLayout, threeSortTagLayout;
    private ScrollView scrollView;
    private TagFlowLayout sortTagLayout;
    private RelativeLayout container;

    private TagAdapter threeSortAdapter, statusAdapter, payTypeAdapter, sortAdapter;

    /**
     * Display names indexed by the matching selection index. Element 0 of the subcategory, status
     * and pay type arrays is the "all" entry that isAllOption looks for.
     */
    private String[] statusNames, payTypeNames, sortNames, subCategoryNames;

    private OnSortChangedListener listener;

    /**
     * The selected position in each row, all starting at the first tag. sortIndex may exceed the
     * sort row when fewer sort names exist, so every read of it here clamps to sortNames.length -
     * 1.
     */
    private int subCategoryIndex = 0;
    private int statusIndex, payTypeIndex = 0, sortIndex = 0;

    /**
     * showLine shows the divider and also decides whether the scroll height cap is installed.
     * moreThree and showMoreMark are passed unchanged to each of the three MyTagFlowLayout rows.
     * Listeners are attached before adapters are set, and the pay type row is hidden for team
     * users.
     */
    public SortFilterHeader(Context context, View root, BSSecoundSortEntity entity, boolean showLine, boolean moreThree, boolean showMoreMark){
        this.context = context;
        this.entity = entity;
        container = (RelativeLayout) root;
        View view = LayoutInflater.from(context).inflate(R.layout.bookstore_activity_sort_secound_audio_books_head, null);
        container.addView(view);
        threeSortTagLayout = (MyTagFlowLayout) view.findViewById(R.id.mThreeSortTagLayout);
        statusTagLayout = (MyTagFlowLayout) view.findViewById(R.id.mStatusTagLayout);
        payTypeTagLayout = (MyTagFlowLayout) view.findViewById(R.id.mPagTypeTagLayout);
        sortTagLayout = (TagFlowLayout) view.findViewById(R.id.mSeqencingTypeTagLayout);
        ImageView btnIcon = (ImageView) view.findViewById(R.id.mUpDownBtn);
        scrollView = (ScrollView) view.findViewById(R.id.mScrollView);
        // Starts with wrap-content height so the scroll view is measured at its natural size
        // before any cap is applied.
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        View mLineView = view.findViewById(R.id.mLineView);
        if (showLine) {
            mLineView.setVisibility(View.VISIBLE);
        }
        threeSortTagLayout.updateShowMore(moreThree, showMoreMark);
        statusTagLayout.updateShowMore(moreThree, showMoreMark);
        payTypeTagLayout.updateShowMore(moreThree, showMoreMark);
        initTagListeners();
        initAdapters();
        if (!showLine) {
            // Waits for the first layout pass that gives a non-zero height, then removes itself so
            // the cap is checked only once. A height above 70% of the screen is replaced by that
            // limit. For example, a 1500 px header on a 2000 px screen is cut to 1400 px and
            // scrolls.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                int height = scrollView.getMeasuredHeight();
                if (height > 0) {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int maxHeight = (int) (ScreenUtils.getScreenHeight(SortFilterHeader.this.context) * 0.7);
                    if (height > maxHeight) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight);
                        scrollView.setLayoutParams(params);
                    }
                }
            }
            });
        }
        if (UserManager.getInstance().isTeamUser()) {
            payTypeTagLayout.setVisibility(View.GONE);
        } else {
            payTypeTagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the subcategory row accepts a more-click listener. The call is skipped if that row is
     * null.
     */
    public void setThreeSortTagLayoutOnMoreCLickListener(MyTagFlowLayout.OnMoreClickListener l){
        if(threeSortTagLayout!=null) {
            threeSortTagLayout.setOnMoreClickListener(l);
        }
    }

    // 980 targets the sort layout, 902 the pay type layout; tag 3 is disabled when index is 3, otherwise re-enabled
    private void applyUnableState(int id, int index) {
        if (id == 980) {
            if (index == 3) {
                sortTagLayout.setUnableView(3);
            } else {
                sortTagLayout.setEnableView(3);
            }
        } else if (id == 902) {
            if (index == 3) {
                payTypeTagLayout.setUnableView(3);
            } else {
                payTypeTagLayout.setEnableView(3);
            }
        }
    }

    private void initAdapters() {
        // Subcategory names get an extra leading "all" entry, so tag position i maps to
        // subcategory i - 1; for example, three subcategories give a four-tag row. With exactly
        // one subcategory the row is hidden even though its adapter is set. With no subcategories
        // the row is hidden and no adapter is created.
        if(entity.getSubCategory()!=null && entity.getSubCategory().size()>0){
            subCategoryNames = new String[entity.getSubCategory().size()+1];
            subCategoryNames[0] = "全部";
            for (int i = 0; i < entity.getSubCategory().size(); i++) {
                subCategoryNames[i + 1] = ((BSThreeSortEntity) entity.getSubCategory().get(i)).getName();
            }

            threeSortAdapter = createAdapter(subCategoryNames);
            threeSortTagLayout.setAdapter(threeSortAdapter);
            threeSortAdapter.setSelectedList(new int[]{subCategoryIndex});
            if (entity.getSubCategory().size() == 1) {
                threeSortTagLayout.setVisibility(View.GONE);
            } else {
                threeSortTagLayout.setVisibility(View.VISIBLE);
            }
        }else{
            threeSortTagLayout.setVisibility(View.GONE);
        }

        statusNames = new String[]{"全部", "连载中", "已完结"};
        payTypeNames = new String[]{"全部", "特价", "免费", "赠一得一"};
        // Team users get only two sort names, so a stored sortIndex of 2 would be past the end.
        // The clamp below selects index 1 instead.
        if (UserManager.getInstance().isTeamUser()) {
            sortNames = new String[]{"热门", "最新"};
        } else {
            sortNames = new String[]{"热门", "最新", "销量"};
        }
        statusAdapter = createAdapter(statusNames);
        payTypeAdapter = createAdapter(payTypeNames);
        sortAdapter = createAdapter(sortNames);

        statusTagLayout.setAdapter(statusAdapter);
        payTypeTagLayout.setAdapter(payTypeAdapter);
        sortTagLayout.setAdapter(sortAdapter);


        statusAdapter.setSelectedList(new int[]{statusIndex});
        payTypeAdapter.setSelectedList(new int[]{payTypeIndex});
        if (sortIndex >= sortNames.length) {
            sortAdapter.setSelectedList(new int[]{sortNames.length - 1});
        } else {
            sortAdapter.setSelectedList(new int[]{sortIndex});
        }
    }

    private void initTagListeners() {
        // Every row handler follows the same pattern. With no network it shows a throttled toast
        // and restores the stored selection. Otherwise it marks the tapped tag, stops if that tag
        // was already the stored one, and then records the new index and notifies the listener.
        // Returning true consumes the click in each path.
        threeSortTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtils.showToastThrottled(com.weltetia.app.reader.tools.base.BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    threeSortAdapter.setSelectedList(new int[]{subCategoryIndex});
                    return true;
                }
                threeSortAdapter.setSelectedList(new int[]{position});
                // The selection is set before this check, so a re-tap on the current tag leaves it
                // marked while no callback is sent.
                if (subCategoryIndex == position)
                    return true;
                if (listener != null) {
                    subCategoryIndex = position;
                    listener.onSortChanged(subCategoryIndex, statusIndex, payTypeIndex, sortIndex);
                }
                return true;
            }
        });

        statusTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtils.showToastThrottled(com.weltetia.app.reader.tools.base.BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    statusAdapter.setSelectedList(new int[]{statusIndex});
                    return true;
                }
                statusAdapter.setSelectedList(new int[]{position});
                if (statusIndex == position)
                    return true;
                if (listener != null) {
                    statusIndex = position;
                    listener.onSortChanged(subCategoryIndex,statusIndex, payTypeIndex, sortIndex);
                }
                return true;
            }
        });

        payTypeTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtils.showToastThrottled(com.weltetia.app.reader.tools.base.BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    payTypeAdapter.setSelectedList(new int[]{payTypeIndex});
                    return true;
                }
                payTypeAdapter.setSelectedList(new int[]{position});
                if (payTypeIndex == position)
                    return true;
                if (listener != null) {
                    payTypeIndex = position;
                    listener.onSortChanged(subCategoryIndex,statusIndex, payTypeIndex, sortIndex);
                }
                return true;
            }
        });

        sortTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtils.showToastThrottled(com.weltetia.app.reader.tools.base.BaseApplication.getJDApplication(), context.getString(R.string.network_connect_error));
                    // Clamps the same way initAdapters does, because sortIndex may hold a value
                    // past the two-entry team sort row, for example one passed in through
                    // updateSelection.
                    if (sortIndex >= sortNames.length) {
                        sortAdapter.setSelectedList(new int[]{sortNames.length - 1});
                    } else {
                        sortAdapter.setSelectedList(new int[]{sortIndex});
                    }
                    return true;
                }
                sortAdapter.setSelectedList(new int[]{position});
                if (sortIndex == position)
                    return true;
                if (listener != null) {
                    sortIndex = position;
                    listener.onSortChanged(subCategoryIndex,statusIndex, payTypeIndex, sortIndex);
                }
                return true;
            }
        });

        // The empty handler makes the container clickable, so taps on its blank area are consumed
        // rather than passed to views behind the header.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public View getContainer(){
        return container;
    }

    /**
     * Each tag view is a new TagViewTextView showing names[position]. The anonymous adapter
     * captures the names array, so each row keeps its own list.
     */
    private TagAdapter createAdapter(final String[] names) {
        return new TagAdapter<String>(names) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TagViewTextView(context);
                tv.setText(names[position]);
                return tv;
            }
        };
    }

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Syncs the rows to indices chosen elsewhere without firing the listener. applyUnableState
     * runs before the fields are overwritten, because it is called only when the new pay type or
     * sort index differs from the stored one. For example, moving payTypeIndex from 1 to 3 marks
     * pay type tag 3 unable, and moving it back re-enables it.
     */
    public void updateSelection(int subCategoryIndex,int statusIndex, int payTypeIndex, int sortIndex) {
        this.subCategoryIndex = subCategoryIndex;
        this.statusIndex = statusIndex;

        if (this.payTypeIndex != payTypeIndex){
            applyUnableState(902, payTypeIndex);
        }
        this.payTypeIndex = payTypeIndex;

        if (this.sortIndex != sortIndex){
            applyUnableState(980, sortIndex);
        }
        this.sortIndex = sortIndex;

        statusAdapter.setSelectedList(new int[]{statusIndex});
        payTypeAdapter.setSelectedList(new int[]{payTypeIndex});

        // A sortIndex past the end of sortNames selects the last sort tag; for example, 2 with the
        // team list selects index 1.
        if (sortIndex >= sortNames.length) {
            sortAdapter.setSelectedList(new int[]{sortNames.length - 1});
        } else {
            sortAdapter.setSelectedList(new int[]{sortIndex});
        }

        // The subcategory adapter exists only when the entity has subcategories, so it is touched
        // only under the same condition used in initAdapters.
        if(entity.getSubCategory()!=null && entity.getSubCategory().size()>0){
            threeSortAdapter.setSelectedList(new int[]{subCategoryIndex});
        }
    }

    /**
     * Joins the chosen names with "/" in row order, skipping any that equal the "all" entry. No
     * sort name is the "all" entry, so the sort choice is always appended. For example,
     * subcategory 0, status 2, pay type 0 and sort 1 give statusNames[2] + "/" + sortNames[1].
     * Without subcategories, only pay type and sort are read.
     */
    public String getSelectedDescription() {
        String description = "";
        List<BSThreeSortEntity> sub = entity.getSubCategory();
        if(sub!=null && entity.getSubCategory().size()>0){
            if (!isAllOption(subCategoryNames[subCategoryIndex])) {
                description = subCategoryNames[subCategoryIndex];
            }
            if (!isAllOption(statusNames[statusIndex])) {
                if (StringUtil.isEmpty(description)) {
                    description = statusNames[statusIndex];
                } else {
                    description += "/" + statusNames[statusIndex];
                }
            }
            if (!isAllOption(payTypeNames[payTypeIndex])) {
                if (TextUtils.isEmpty(description)) {
                    description = payTypeNames[payTypeIndex];
                } else {
                    description += "/" + payTypeNames[payTypeIndex];
                }
            }
            // Same clamp as elsewhere: a sortIndex of 2 with the two-entry team list reads
            // sortNames[1].
            int sortNameCandle = sortIndex >= sortNames.length ? sortNames.length - 1 : sortIndex;
            if (!isAllOption(sortNames[sortNameCandle])) {
                if (TextUtils.isEmpty(description)) {
                    description = sortNames[sortNameCandle];
                } else {
                    description += "/" + sortNames[sortNameCandle];
                }
            }
        }else{
            if (!isAllOption(payTypeNames[payTypeIndex])) {
                description = payTypeNames[payTypeIndex];
            }
            int sortNameCandle = sortIndex >= sortNames.length ? sortNames.length - 1 : sortIndex;
            if (!isAllOption(sortNames[sortNameCandle])) {
                if (TextUtils.isEmpty(description)) {
                    description = sortNames[sortNameCandle];
                } else {
                    description += "/" + sortNames[sortNameCandle];
                }
            }
        }

        return description;
    }

    /**
     * Matches by exact string equality against the leading "all" entry. option must be non-null,
     * since equals is called on it.
     */
    private boolean isAllOption(String option) {
        if (option.equals("全部"))
            return true;
        return false;
    }
}
