/*
 * Hosts the bookshelf's five book categories as pages of a ViewPager under a MagicIndicator tab
 * strip, together with a search bar and a drop-down menu. initPager builds the five fragments and
 * a parallel list of TabCategory entries in the same index order, and every rebuild of the tab
 * strip reads titles and bubble counts back from the pager adapter. A search writes the keyword to
 * all five fragments, clears their loaded flags and reloads only the current page. onCreate must
 * run findViews first, because every later init step uses the views it binds.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.adapter.MyBookFragmentAdapter;
import com.weltetia.app.reader.bookshelf.entity.BubbleCount;
import com.weltetia.app.reader.bookshelf.entity.TabCategory;
import com.weltetia.app.reader.res.views.SlidingPopupWindow;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 书架书籍界面Activity
 */
public class MyBookActivity extends BaseActivity implements View.OnClickListener {
    private ImageView menuMoreView;
    private TextView titleView;
    private ImageButton searchButton;
    private TextView cancelView;
    private EditText searchEdit;
    private RelativeLayout rightLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout searchCover;
    private ImageView leftImageView;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * One entry per page, indexes matching the fragment list; updateBubbleCounts and cancelSearch
     * change the counts in place and then rebuild the tab strip.
     */
    public List<TabCategory> tabCategories;

    private PopupWindow menuPopup;
    /**
     * Whether the menu popup is showing; both the menu button and the popup's dismiss listener
     * flip it.
     */
    private boolean menuShowing;
    private TextView localImportText;
    private TextView retrieveText;

    private MyBookFragmentAdapter pagerAdapter;
    private List<Fragment> fragments;
    private PublishFragment publishFragment;
    private NetNovelFragment netNovelFragment;
    private ImportBookMainFragment importFragment;
    private AudioFragment audioFragment;
    private ComicsFragment comicsFragment;

    /**
     * True once a search has run; cancelSearch uses it to decide whether the fragments need
     * reloading with an empty keyword.
     */
    private boolean isSearching = false;

    /**
     * The last submitted search text, trimmed; initPager also reads it to prefill the search box.
     */
    private String keyword;
    /**
     * The page shown first and the page whose fragment receives the keyword argument in initPager;
     * nothing in this class changes it from 0.
     */
    private int initialTab = 0;
    /**
     * The text as it was before the latest edit, restored when an edit adds an emoji.
     */
    private String previousKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybook);
        // Views are bound first because initPager writes to searchEdit and viewPager and the
        // listener steps attach to the bound views.
        findViews();
        initMenu();
        initPager();
        initSearchListeners();
        bindClickListeners();
    }

    /**
     * 查找视图控件
     */
    private void findViews() {
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        menuMoreView = (ImageView) findViewById(R.id.menu_more);
        searchButton = (ImageButton) findViewById(R.id.search_textview);
        cancelView = (TextView) findViewById(R.id.cancel);
        leftImageView = (ImageView) findViewById(R.id.leftImage);
        titleView = (TextView) findViewById(R.id.title);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchCover = (RelativeLayout) findViewById(R.id.search_cover);
        viewPager = (ViewPager) findViewById(R.id.book_vp);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    /**
     * 初始化分页
     */
    private void initPager() {
        // Five entries, one per fragment below, each with a count of 0 until updateBubbleCounts
        // fills them.
        tabCategories = new ArrayList<>();
        tabCategories.add(new TabCategory("", 0));
        tabCategories.add(new TabCategory("", 0));
        tabCategories.add(new TabCategory("", 0));
        tabCategories.add(new TabCategory("", 0));
        tabCategories.add(new TabCategory("", 0));




        fragments = new ArrayList<>();
        publishFragment = new PublishFragment();
        netNovelFragment = new NetNovelFragment();
        audioFragment = new AudioFragment();
        comicsFragment = new ComicsFragment();
        importFragment = new ImportBookMainFragment();

        // 初始化所有 Fragment 并添加到列表
        fragments.add(publishFragment);      // 索引0
        fragments.add(netNovelFragment);     // 索引1
        fragments.add(audioFragment);        // 索引2
        fragments.add(comicsFragment);       // 索引3
        fragments.add(importFragment);       // 索引4

        // With a keyword already set, the box is prefilled, the activity counts as searching, and
        // only the fragment at initialTab gets it as its "keyword" argument; the other four start
        // without one.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            isSearching = true;
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            switch (initialTab) {
                case 0:
                    publishFragment.setArguments(bundle);
                    break;
                case 1:
                    netNovelFragment.setArguments(bundle);
                    break;
                case 2:
                    audioFragment.setArguments(bundle);
                    break;
                case 3:
                    comicsFragment.setArguments(bundle);
                    break;
                case 4:
                    importFragment.setArguments(bundle);
                    break;
            }
        }

        // The adapter is given the same fragments and tabCategories lists, so count changes made
        // in place later are visible to it.
        pagerAdapter = new MyBookFragmentAdapter(getSupportFragmentManager(), fragments, tabCategories);
        // A limit of 4 with five pages keeps every other page alive, so all five fragments stay
        // created and search can set fields on each of them directly.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);

        //初始化tab
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Follows the pager adapter, so it is 5 here and 0 before an adapter is set.
                return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CharSequence title;
                int bubbleCount;
                MyBookFragmentAdapter adapter = (MyBookFragmentAdapter) viewPager.getAdapter();
                // The adapter is set before the navigator, so this branch only covers a call made
                // without one; titles and counts then come out empty and zero.
                if (adapter == null) {
                    // 当适配器为null时，使用静态标题
                    switch (index) {
                        case 0: title = ""; break;
                        case 1: title = ""; break;
                        case 2: title = ""; break;
                        case 3: title = ""; break;
                        case 4: title = ""; break;
                        default: title = ""; break;
                    }
                    bubbleCount = 0;
                } else {
                    // Titles and bubble numbers are read again on every rebuild, which is how
                    // notifyDataSetChanged in updateBubbleCounts and cancelSearch shows new
                    // counts.
                    title = adapter.getPageTitle(index);
                    bubbleCount = adapter.getBadgeCount(index);
                }
                MyBookTabTitleView tabTitleView = new MyBookTabTitleView(context);
                // With five tabs, index 4 takes the last-tab branch and indexes 1 to 3 the middle
                // one; with a single tab only the first branch applies.
                if (index == 0) {
                    // 第一个标签，右边padding为10dp
                    tabTitleView.setPadding(0, 0, ScreenUtils.dp2px(context, 10.0F), 0);
                } else if (index == getCount() - 1) {
                    // 最后一个标签，左边padding为10dp
                    tabTitleView.setPadding(ScreenUtils.dp2px(context, 10.0F), 0, 0, 0);
                } else {
                    // 中间标签，左右padding都为10dp
                    tabTitleView.setPadding(ScreenUtils.dp2px(context, 10.0F), 0, ScreenUtils.dp2px(context, 10.0F), 0);
                }
                tabTitleView.setText(title);
                tabTitleView.setBubbleNumber(bubbleCount);

                // The selected look is fixed when the view is built and reflects the page that is
                // current at that rebuild.
                if (index == viewPager.getCurrentItem()) {
                    tabTitleView.setSelectedTab(index, getCount());
                } else {
                    tabTitleView.setUnselectedTab(index, getCount());
                }
                tabTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tab tap scrolls the pager with animation, and the page change listener
                        // below then moves the indicator.
                        viewPager.setCurrentItem(index, true);
                    }
                });
                return tabTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(getResources().getColor(R.color.color_272726));
                linePagerIndicator.setMode(1);
                linePagerIndicator.setLineHeight(ScreenUtils.dp2px(context, 2.0F));
                return linePagerIndicator;
            }
        });
        commonNavigator.setEnablePivotScroll(true);
        magicIndicator.setNavigator(commonNavigator);
        // The indicator only follows swipes because each pager callback is forwarded to it here.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        // Set after the listener is attached so the indicator follows the starting page.
        this.viewPager.setCurrentItem(initialTab);
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // Inflated without a parent because the view lives inside the popup.
        View menuView = LayoutInflater.from(this).inflate(R.layout.my_book_menu_layout, null, false);
        localImportText = (TextView) menuView.findViewById(R.id.my_book_menu_local_import_tv);//本地导入
        retrieveText = (TextView) menuView.findViewById(R.id.my_book_menu_retrieve_tv);//找回书籍
        menuPopup=new SlidingPopupWindow(RelativeLayout.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setTouchable(true);
        // Focusable and outside-touchable let an outside tap or back press close the popup;
        // PopupWindow needs a background drawable for outside touches on older platform versions,
        // hence the one set below.
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setContentView(menuView);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0xffffff));
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the flip in onClick: opening with the button sets true, and dismissal
                // by an outside tap or a menu item sets it back to false.
                menuShowing = !menuShowing;
            }
        });
        localImportText.setOnClickListener(this);
        retrieveText.setOnClickListener(this);
    }

    /**
     * 收起搜索栏并隐藏软键盘
     */
    private void hideSearchBar() {
        titleView.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "alpha", 1.0F, 0.0F);
        animator.setDuration(400);
        animator.start();
        searchCover.setVisibility(View.GONE);
        // The keyboard is hidden only when some view has focus, since its window token is needed
        // for the call.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置搜索框监听
     */
    private void initSearchListeners() {
        // 输入包含表情时恢复为之前的内容
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Saved before every change, so it holds the text as it was just before the
                // current edit.
                previousKeyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On an emoji the old text is restored; that setText runs this watcher again, but
                // the restored text has no emoji so it stops there. The cursor is then moved to
                // the end, since setText leaves it at the start.
                if (StringUtil.containsEmoji(s.toString())) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                            "");
                    searchEdit.setText(previousKeyword);
                    Editable editable = searchEdit.getText();
                    if (editable != null && editable instanceof Spannable) {
                        Selection.setSelection(editable, editable.length());
                    }
                }
            }


        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard search action or a hardware Enter key, and consumes the
                // event in both cases, even when the keyword is empty and only a toast appears.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Trimmed, so whitespace-only input counts as empty and is not searched.
                    keyword = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        KeyboardUtils.hideSoftInput(searchEdit, MyBookActivity.this);
                        // Only the page currently shown reloads at once.
                        search(keyword, viewPager.getCurrentItem());
                    } else {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Every click ends up in onClick, which dispatches by view id.
        menuMoreView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        searchCover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImage) {
            KeyboardUtils.hideSoftInput(searchEdit, this);
            // The keyboard is hidden before the activity finishes.
            finish();
        } else if (v.getId() == R.id.menu_more) {
            if (!menuShowing) {
                // The popup opens below the menu button, shifted left by the dimen_30 size.
                int offsetX =getResources().getDimensionPixelSize(R.dimen.dimen_30);
                menuPopup.showAsDropDown(menuMoreView,-offsetX,0);
            }
            menuShowing = !menuShowing;
        } else if (v.getId() == R.id.my_book_menu_retrieve_tv) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            Bundle bundle = new Bundle();
            // 按当前分页的奇偶选择找回类型：1 或 2
            int tabRecoverTypeKey = viewPager.getCurrentItem()%2 +1 ;
            // For example pages 0, 2 and 4 give 1 and pages 1 and 3 give 2; the value goes to the
            // recover activity under tagRecoverTypeKey.
            bundle.putInt("tagRecoverTypeKey", tabRecoverTypeKey);
            ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKSHELF_RECOVER_BOOKS_ACTIVITY, bundle);
        } else if (v.getId() == R.id.my_book_menu_local_import_tv) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            ActivityLauncher.startActivity(this, ActivityTag.LOCAL_FILE_INPUT_ACTIVITY);
        } else if (v.getId() == R.id.search_textview) {
            // Opening search hides the title and right controls, fades the search layout in and
            // shows the cover, whose tap cancels the search.
            titleView.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "alpha", 0.0F, 1.0F);
            animator.setDuration(400);
            animator.start();
            searchCover.setVisibility(View.VISIBLE);
            KeyboardUtils.showSoftInput(searchEdit, this);
        } else if (v.getId() == R.id.cancel) {
            cancelSearch();
        } else if (v.getId() == R.id.search_cover) {
            cancelSearch();
        }
    }

    /**
     * Resets every tab's count to 0 and rebuilds the strip, hides the keyboard, and, if a search
     * had run, clears the box and searches with an empty keyword on the current page so it reloads
     * unfiltered; then closes the search bar.
     */
    private void cancelSearch() {
        for (TabCategory tab: tabCategories) {
            tab.setNum(0);
        }
        magicIndicator.getNavigator().notifyDataSetChanged();
        KeyboardUtils.hideSoftInput(searchEdit, this);
        if (isSearching) {
            isSearching = false;
            // Clearing the text also runs the emoji watcher, which lets empty text through
            // unchanged.
            searchEdit.setText("");
            search("", viewPager.getCurrentItem());
        }
        hideSearchBar();
    }

    /**
     * 更新Tab书籍数量泡泡
     */
    public void updateBubbleCounts(BubbleCount bubbleCount) {
        // The BubbleCount fields map to pages in fragment order, publish 0, net ebook 1, audio 2,
        // comics 3 and import 4, so tabCategories must hold five entries.
        tabCategories.get(0).setNum(bubbleCount.publishCount);
        tabCategories.get(1).setNum(bubbleCount.netEbookCount);
        tabCategories.get(2).setNum(bubbleCount.audioCount);
        tabCategories.get(3).setNum(bubbleCount.comicsCount);
        tabCategories.get(4).setNum(bubbleCount.importCount);
        magicIndicator.getNavigator().notifyDataSetChanged();
    }

    /**
     * 搜索
     */
    private void search(String keyword, int tabIndex) {
        // Set for any keyword, including the empty one sent by cancelSearch.
        isSearching = true;
        // 隐藏遮罩层
        searchCover.setVisibility(View.GONE);
        // 设置搜索关键词
        publishFragment.keyword = keyword;
        netNovelFragment.keyword = keyword;
        audioFragment.keyword = keyword;
        comicsFragment.keyword = keyword;
        importFragment.keyword = keyword;
        // Every fragment's keyword and loaded flag are reset, not only the current page's, so none
        // of them still counts as loaded with the old keyword.
        publishFragment.dataLoaded = false;
        netNovelFragment.dataLoaded = false;
        audioFragment.dataLoaded = false;
        comicsFragment.dataLoaded = false;
        importFragment.dataLoaded = false;
        importFragment.passStateToImport();
        // Only the current page reloads now, each fragment through its own reload method; an index
        // outside 0 to 4 reloads nothing.
        switch (tabIndex) {
            case 0:
                publishFragment.refresh();
                break;
            case 1:
                netNovelFragment.reload();
                break;
            case 2:
                audioFragment.refreshBooks();
                break;
            case 3:
                comicsFragment.reload();
                break;
            case 4:
                importFragment.reloadImportFragment();
                break;
        }
    }

}
