/*
 * Runs a full-text search over the open book and lists the hits inside the reader activity it is
 * attached to. A query is run on a background executor through the activity's read view manager.
 * The result comes back on the UI thread, where it fills the list or shows an empty state, and it
 * is also cached per book as JSON. When the view is first built, that cache is read on the same
 * executor and refills the list and the edit box. Tapping a hit hands it to the read view manager
 * and switches from the list (mode 0) to a compact bar (mode 1) that asks for next or previous
 * matches.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.jni.SearchFullTextInfo;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.thread.TaskExecutors;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSearchFragment extends BaseFragment {
    /**
     * Set only when the host is an EngineReaderActivity. onCreate, onDestroy and nearly every
     * handler dereference it, so the fragment must be hosted by one.
     */
    protected EngineReaderActivity readerActivity;
    private ReaderMenuManager menuController;
    private RelativeLayout textSearchLayout;
    private ImageView textKeyImage;
    private ImageView nextKeyImage;
    private ImageView lastKeyImage;
    private LinearLayout listLayout;
    private ImageView backImage;
    private EditText searchEditText;
    private ImageView clearImage;
    private ImageView searchImage;
    private ListView resultList;
    private EmptyLayout emptyLayout;
    private SearchResultAdapter resultAdapter;
    protected SkinManager skinManager;
    /**
     * Captured in onViewCreated after the activity has applied its padding. switchMode restores
     * them in mode 0, and in mode 1 it keeps the right padding but drops the bottom padding to
     * zero.
     */
    private int paddingBottom, paddingRight;
    /**
     * 0 shows the search box with the result list, and 1 shows the compact match bar. onDestroy
     * restores the window only when this is still 0.
     */
    private int mode = 0;
    private TaskExecutors searchExecutor;
    /**
     * Set when a search is dispatched and cleared in its UI-thread callback, so it is only read
     * and written on the main thread.
     */
    boolean searching = false;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            this.readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readerActivity is already set here, because onAttach runs before onCreate.
        menuController = readerActivity.getOrientationHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_search_layout, container, false);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_search_layout, view);
        initViews(view);
        bindListeners(view);
        // Applied after the views are bound, using the stored night-mode preference, which
        // defaults to day.
        skinManager
                .setSkin(SpUtils.getBoolean(application, SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT
                        : SkinManager.Skin.DAY);
        return view;
    }

    @Override
    public void onDestroy() {
        // Only needed in list mode, because switching to mode 1 already set
        // SOFT_INPUT_STATE_UNCHANGED and applied the theme.
        if (mode == 0) {
            readerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            menuController.applyTheme(readerActivity, false);
        }
        // Message 16 is sent on every destroy, whatever the mode.
        readerActivity.getReadViewManager().sendMessage(16);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNightModeChanged(SkinChangeEvent event) {
        // The event can arrive after the fragment is destroyed, when the skinned views are gone.
        if (isFragmentDestroyed())
            return;
        // Re-reads the preference rather than using the event's contents.
        skinManager.setSkin(SpUtils.getBoolean(application, SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT
                : SkinManager.Skin.DAY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, not only when the view is created.
        applyFragmentWindow(readerActivity);
    }

    private void applyFragmentWindow(Activity activity) {
        ScreenUtils.setFullScreen(activity, resultList, true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Padding is applied before it is read, so the saved values include what the activity set.
        readerActivity.setFragmentPadding(view);
        paddingBottom = view.getPaddingBottom();
        paddingRight = view.getPaddingRight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            readerActivity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    private void bindListeners(View parent) {
        // Returning true consumes every touch that reaches the root, so it is not handled by
        // anything else.
        parent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the keyboard before leaving, so it does not stay open over the reader.
                KeyboardUtils.hideKeyboard(searchEditText, readerActivity);
                MenuSearchFragment.this.popBackStackIfResumed();
            }
        });
        searchEditText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter starts a search, so the matching key-up does not
                // start a second one. Enter is consumed, and every other key passes through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the edit box does not
                // change width as text appears or clears.
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        clearImage.setVisibility(View.VISIBLE);
                    } else {
                        clearImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        clearImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                KeyboardUtils.hideKeyboard(searchEditText, readerActivity);
                // The item is sent 200 ms after the keyboard is hidden. The position is captured
                // now, but the adapter item is read only when the runnable runs.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchFullTextInfo info = (SearchFullTextInfo) resultAdapter.getItem(position);
                        // Sends message 15 with an empty bundle and the tapped hit, then switches
                        // to the compact bar.
                        readerActivity.getReadViewManager().sendMessage(15, new Bundle(), info);
                        switchMode(1);

                    }
                }, 200L);
            }
        });

        textSearchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuSearchFragment.this.popBackStackIfResumed();
            }
        });
        textKeyImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchMode(0);
            }
        });
        nextKeyImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the adapter's key, which holds the last list search or cached key and is an
                // empty string if neither has happened. The previous-match button sends the same
                // message with isNextSearch false.
                bundle.putString("searchKey", resultAdapter.getSearchKey());
                bundle.putBoolean("isNextSearch", true);
                readerActivity.getReadViewManager().sendMessage(15, bundle, 500L);
            }
        });

        lastKeyImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("searchKey", resultAdapter.getSearchKey());
                bundle.putBoolean("isNextSearch", false);
                readerActivity.getReadViewManager().sendMessage(15, bundle, 500L);
            }
        });
    }


    private void startSearch() {
        // A new search is refused only while the loading view is up and a search is still pending.
        // The empty layout is also visible in the no-data state, where searching is false, so a
        // new query goes ahead.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            if (searching) {
                ToastUtils.showToastThrottled(application, "正在搜索中，请稍候");
                return;
            }
        }
        KeyboardUtils.hideKeyboard(searchEditText, readerActivity);
        Editable text = searchEditText.getText();
        String mKey = null;
        if (text != null) {
            // Whitespace is trimmed, so an input of "  " becomes empty and only shows the "enter a
            // keyword" toast.
            mKey = text.toString().trim();
        }
        if (TextUtils.isEmpty(mKey)) {
            ToastUtils.showToastThrottled(application, "请输入搜索关键字");
            return;
        }
        // The loading state is shown before the work is queued, so it is visible while searchText
        // runs.
        ViewUtils.setVisible(emptyLayout, true);
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        searching = true;
        final String searchKey = mKey;
        searchExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // searchText runs on the executor thread, so a slow search blocks that thread and
                // not the UI.
                final ArrayList<SearchFullTextInfo> list = readerActivity.getReadViewManager().searchText(searchKey);
                readerActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The key is set before the data, so convert highlights the new rows with
                        // the new key rather than the previous one.
                        searching = false;
                        resultAdapter.setSearchKey(searchKey);
                        if (CollectionUtil.isCollectionEmpty(list)) {
                            ViewUtils.setVisible(emptyLayout, true);
                            // Clearing the adapter keeps earlier hits from staying visible behind
                            // the no-data message.
                            resultAdapter.setData(Collections.EMPTY_LIST);
                            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无匹配的内容");
                        } else {
                            ViewUtils.setVisible(emptyLayout, false);
                            resultAdapter.setData(list);
                        }
                    }
                });
                // The cache is written on the executor thread after the UI update is posted, so
                // the two run independently of each other.
                if (!CollectionUtil.isCollectionEmpty(list)) {
                    // Each hit becomes an object with the same ten field names that
                    // loadCachedResults reads back.
                    JSONArray array = new JSONArray();
                    try {
                        for (SearchFullTextInfo info : list) {
                            JSONObject object = new JSONObject();
                            object.put("iChapterIndex", info.iChapterIndex);
                            object.put("strChapterFilePath", info.strChapterFilePath);
                            object.put("iStartParagraph", info.iStartParagraph);
                            object.put("strParagraphId", info.strParagraphId);
                            object.put("strChapterTitle", info.strChapterTitle);
                            object.put("strContent", info.strContent);
                            object.put("strSearchKey", info.strSearchKey);
                            object.put("iNodeIndex", info.iNodeIndex);
                            object.put("iStart", info.iStart);
                            object.put("iEnd", info.iEnd);
                            array.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The key combines a fixed prefix with the book row id, so each book keeps
                    // only its most recent non-empty search.
                    CacheUtils.put("engineSearchKey" + readerActivity.getBookRowId(), array.toString());
                } else {
                    // An empty search clears the book's cache, so the next opening starts with the
                    // keyboard instead of old hits.
                    CacheUtils.remove("engineSearchKey" + readerActivity.getBookRowId());
                }
            }
        });
    }

    private void initViews(View view) {
        // Created while the view is built, and shared by the cache load below and every later
        // search.
        searchExecutor = TaskExecutors.create("search-Thread");
        textSearchLayout = (RelativeLayout) view.findViewById(R.id.menu_search_text_layout);
        textKeyImage = (ImageView) view.findViewById(R.id.menu_search_text_key_img);
        nextKeyImage = (ImageView) view.findViewById(R.id.menu_search_text_next_key_img);
        lastKeyImage = (ImageView) view.findViewById(R.id.menu_search_text_last_key_img);

        listLayout = (LinearLayout) view.findViewById(R.id.menu_search_list_layout);
        backImage = (ImageView) view.findViewById(R.id.menu_search_back_img);
        searchEditText = (EditText) view.findViewById(R.id.menu_search_edit_text);
        clearImage = (ImageView) view.findViewById(R.id.menu_search_edit_clear);
        searchImage = (ImageView) view.findViewById(R.id.menu_search_content_img);
        resultList = (ListView) view.findViewById(R.id.menu_search_content_list);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.menu_search_content_empty_layout);
        view.findViewById(R.id.night_mode_view);


        // This runs before onViewCreated, so both saved paddings are still zero. The mode-0 branch
        // therefore skips getView(), which has no view yet at this point.
        switchMode(0);
        // 修改系统默认fastScroller样式
        try {
            // Replaces the fast-scroll thumb drawable of the result list. A null scroller or a
            // missing field throws, and the catch absorbs it.
            Field fastScrollField = AbsListView.class.getDeclaredField("mFastScroll");
            fastScrollField.setAccessible(true);
            Object scroller = fastScrollField.get(resultList);
            Field thumbImageField = scroller.getClass().getDeclaredField("mThumbImage");
            thumbImageField.setAccessible(true);
            ImageView mThumbImage = (ImageView) thumbImageField.get(scroller);
            mThumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mThumbImage.setImageDrawable(getResources().getDrawable(R.mipmap.menu_list_view_fast_bar));
        } catch (Throwable e) { // 这种修改方式很容易出现异常，在此捕获防止程序奔溃
            e.printStackTrace();
        }
        // A separate try block, so a failure on the track does not undo the thumb change, or the
        // reverse. The track is made transparent.
        try {
            Field fastScrollField = AbsListView.class.getDeclaredField("mFastScroll");
            fastScrollField.setAccessible(true);
            Object scroller = fastScrollField.get(resultList);
            Field thumbImageField = scroller.getClass().getDeclaredField("mTrackImage");
            thumbImageField.setAccessible(true);
            ImageView mTrackImage = (ImageView) thumbImageField.get(scroller);
            mTrackImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mTrackImage.setImageResource(R.color.transparent);
        } catch (Throwable e) { // 这种修改方式很容易出现异常，在此捕获防止程序奔溃
            e.printStackTrace();
        }
        // The adapter is attached before the cache load is queued, so showResults always has it.
        resultAdapter = new SearchResultAdapter(readerActivity);
        resultList.setAdapter(resultAdapter);

        /**
         * 在首次进入搜索页时优先填充上次搜索结果
         */
        searchExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final CoreActivity coreActivity = readerActivity;
                // The activity may have been destroyed before this task reaches the executor.
                if (coreActivity == null || coreActivity.isActivityDestroyed())
                    return;
                final ArrayList<SearchFullTextInfo> cachedResults = loadCachedResults();
                // With no cached hits the callback, which then opens the keyboard, waits 280 ms.
                // With hits it waits 50 ms.
                long delay = CollectionUtil.isCollectionEmpty(cachedResults) ? 280L : 50L;
                readerActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // showResults repeats the destroyed check, because the activity can go
                        // away during the delay.
                        showResults(cachedResults);
                    }
                }, delay);
            }
        });
    }

    private void switchMode(int toMode) {
        // Stored before any view work, so onDestroy sees the last requested mode.
        mode = toMode;
        if (toMode == 1) {
            textSearchLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            // In mode 1 the keyboard state is left unchanged and the bottom padding is removed.
            // The padding call needs the view to exist, which holds because this branch is reached
            // only from a list tap.
            readerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            menuController.applyTheme(readerActivity, false);
            getView().setPadding(0, getView().getPaddingTop(), paddingRight, 0);
        } else {
            menuController.applyTheme(readerActivity, false);
            // Returning to the list leaves fullscreen, passing the current night-mode preference.
            menuController.exitFullscreen(readerActivity, true, SpUtils.getBoolean(application, SpKey.APP_NIGHT_MODE, false));
            // ADJUST_RESIZE lets the window shrink when the keyboard opens, so the list stays
            // above it.
            readerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                readerActivity.getWindow().setNavigationBarColor(Color.BLACK);
            }
            textSearchLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            // Padding is restored only if a saved value is positive. For example, when
            // onViewCreated saved 0 for both, the padding is left untouched.
            if (paddingBottom > 0 || paddingRight > 0) {
                getView().setPadding(0, getView().getPaddingTop(), paddingRight, paddingBottom);
            }
        }
    }

    private void showResults(ArrayList<SearchFullTextInfo> results) {
        final CoreActivity coreActivity = readerActivity;
        // Called after a delay on the main thread, so the activity is checked again here.
        if (coreActivity != null && !coreActivity.isActivityDestroyed()) {
            if (CollectionUtil.isCollectionEmpty(results)) {
                // With no cached hits the keyboard opens for a fresh query. Otherwise the key from
                // the first hit fills both the edit box and the adapter before the data is set.
                KeyboardUtils.showKeyboard(searchEditText, readerActivity);
            } else {
                String strSearchKey = results.get(0).strSearchKey;
                searchEditText.setText(strSearchKey);
                resultAdapter.setSearchKey(strSearchKey);
                resultAdapter.setData(results);
            }
        }
    }

    private ArrayList<SearchFullTextInfo> loadCachedResults() {
        String cacheContent = CacheUtils.get("engineSearchKey" + readerActivity.getBookRowId());
        // A missing or empty entry returns null, which showResults treats the same as an empty
        // list.
        if (TextUtils.isEmpty(cacheContent))
            return null;
        ArrayList<SearchFullTextInfo> cachedResults = new ArrayList<>();
        // getInt and getString throw on a missing or mistyped field. The loop then stops and
        // returns the hits parsed before that entry, possibly none.
        try {
            JSONArray cachedArray = new JSONArray(cacheContent);
            int len = cachedArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = cachedArray.getJSONObject(i);
                SearchFullTextInfo info = new SearchFullTextInfo();
                info.iChapterIndex = object.getInt("iChapterIndex");
                info.strChapterFilePath = object.getString("strChapterFilePath");
                info.iStartParagraph = object.getInt("iStartParagraph");
                info.strParagraphId = object.getString("strParagraphId");
                info.strChapterTitle = object.getString("strChapterTitle");
                info.strContent = object.getString("strContent");
                info.strSearchKey = object.getString("strSearchKey");
                info.iNodeIndex = object.getInt("iNodeIndex");
                info.iStart = object.getInt("iStart");
                info.iEnd = object.getInt("iEnd");
                cachedResults.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cachedResults;
    }

    /**
     * Holds the current key and a fixed red highlight colour. It renders each hit as its chapter
     * title plus content, with every match coloured.
     */
    private static class SearchResultAdapter extends SimpleListAdapter<SearchFullTextInfo> {
        /**
         * Starts empty, and is updated before each setData call so the rows match the key that
         * produced them.
         */
        private String searchKey = "";
        private int highlightColor;

        public SearchResultAdapter(Context context) {
            super(context, R.layout.menu_search_list_item);
            Pattern.compile("[.?!。？！]");
            highlightColor = context.getResources().getColor(R.color.color_ef3c3c);
        }

        public String getSearchKey() {
            return searchKey;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        @Override
        public void convert(ViewHolder2 helper, int position, SearchFullTextInfo item) {
            TextView menuSearchListItemTitle = (TextView) helper.findView(R.id.menu_search_list_item_title);
            TextView menuSearchListItemTitle1 = (TextView) helper.findView(R.id.menu_search_list_item_content);
            String strContent = item.strContent;
            final SpannableString spannableString = new SpannableString(strContent);
            // 关键字按字面匹配，忽略大小写
            Pattern pattern = Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                // 当前匹配的首位置
                int begin = matcher.start();
                // 当前匹配的最后一个字符的后一位
                int end = matcher.end();
                // Every occurrence gets its own span, so all matches in the row are coloured, not
                // only the first.
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            menuSearchListItemTitle1.setText(spannableString);
            // The title is plain text. Only the content text carries highlights.
            menuSearchListItemTitle.setText(item.strChapterTitle);
        }
    }
}
