/*
 * Runs a search screen that swaps three fragments in one container to match the input: history and
 * recommendations when the input is empty, suggestions while typing, and results once a search
 * runs. The text watcher, keyboard action, button clicks and event-bus messages all lead into
 * showFragment, startSearch and recordSearch. recordSearch logs the search, saves it to history
 * and passes the keyword to the result fragment. The suppressSuggest flag keeps text changes from
 * switching back to suggestions after a search fills the input. The search-bar item supplied by
 * the history fragment sets the hint, which startSearch can use as the keyword when the input is
 * empty.
 */
package com.jd.app.reader.bookstore.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jd.app.reader.bookstore.event.BlankEvent;
import com.jd.app.reader.bookstore.event.BlankMarker;
import com.jd.app.reader.bookstore.event.EmptyHolder;
import com.jd.app.reader.bookstore.event.SearchKeyword;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.router.page.RouteMarker;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.SearchFocusEvent;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class SearchActivity extends BaseActivity implements RouteMarker, View.OnClickListener {
    private ImageView backButton;
    private EditText searchInput;
    private Button searchButton;
    private ImageView clearButton;
    private SearchHistoryFragment historyFragment;
    private SearchSuggestFragment suggestFragment;
    private SearchResultFragment resultFragment;
    /**
     * Replaced by a new transaction on every showFragment call; hideAllFragments works on
     * whichever transaction is current, so it is only called from inside showFragment.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Most-recent-first keyword list, updated by the history fragment through onKeywordsChanged
     * and by saveSearchHistory; null until one of them runs.
     */
    private List<String> historyKeywords;
    /**
     * Defaults to 2 unless the launching intent supplies "searchType"; it reaches the result
     * fragment only when that fragment is first created.
     */
    private int searchType = 2;
    /**
     * Set once a search or history pick fills the input, so the watcher and focus listener stay on
     * results; cleared only by a BlankEvent.
     */
    private boolean suppressSuggest = false;
    /**
     * Item whose name becomes the input hint; startSearch and recordSearch compare keywords
     * against its name.
     */
    private SearchRecommendEntity.DataBean.SearchBarItemBean searchBarItem;

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the trimmed field text rather than s, so input made only of whitespace counts
            // as empty and returns to history.
            String searchText = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(searchText)) {
                // The setText call re-enters this watcher with the shortened text, which passes
                // this check, so the toast shows once per overflow.
                if (searchText.length() > 100) {
                    searchText = searchText.substring(0, 100);
                    searchInput.setText(searchText);
                    String toast = "字符超限，请减少搜索字符个数！";
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), toast);
                }
                clearButton.setVisibility(View.VISIBLE);
                // Suggestions appear only while no search result is being shown for the current
                // text.
                if (!suppressSuggest) {
                    showFragment(3);
                }
            } else {
                clearButton.setVisibility(View.GONE);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                searchInput.setSelection(0);
                // Clears the suggestion fragment's keyword so a hidden suggestion list does not
                // keep the old query.
                refreshSuggestQuery();
                showFragment(1);
            }
            // Uses the possibly truncated text, so the button state matches what stays in the
            // field.
            refreshSearchButton(searchText);
        }
    };

    private void refreshSuggestQuery() {
        if (suggestFragment != null && searchInput != null) {
            suggestFragment.updateKeyword(searchInput.getText().toString().trim());
        }
    }

    /**
     * Hides the keyboard before finishing and replaces the default exit transition with the search
     * fade-out.
     */
    private void exitSearch() {
        KeyboardUtils.hideSoftInput(searchInput, this);
        finish();
        overridePendingTransition(0, R.anim.fade_out_search);
    }

    private void hideAllFragments() {
        if (historyFragment != null) {
            fragmentTransaction.hide(historyFragment);
        }
        if (resultFragment != null) {
            fragmentTransaction.hide(resultFragment);
        }
        if (suggestFragment != null) {
            fragmentTransaction.hide(suggestFragment);
        }
    }

    /**
     * Closes the keyboard only when it is actually showing.
     */
    private void hideInputMethod() {
        if (searchInput != null && KeyboardUtils.isSoftInputShowing((Context) this)) {
            KeyboardUtils.closeSoftInput(this);
        }
    }

    /**
     * showFragment(1) must run before bindListeners because it creates historyFragment, which
     * bindListeners dereferences to set the listener.
     */
    private void setupSearch() {
        refreshSearchButton("");
        showFragment(1);
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(searchTextWatcher);

        historyFragment.setListener(new SearchHistoryFragment.SearchHistoryListener() {
            @Override
            public void onKeywordSelected(String keyword) {
                // Set before setText so the watcher fired by it does not switch to suggestions.
                suppressSuggest = true;
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                showFragment(2);
                // Logged as a history pick (wasHistory true), which selects a different info type
                // in recordSearch.
                recordSearch(keyword, true);
            }

            @Override
            public void onKeywordsChanged(List<String> keywords) {
                historyKeywords = keywords;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                }
                // Returning false leaves the default handling of the editor action in place.
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Returning focus with text already present reopens suggestions, unless a search
                // result is on screen.
                if (hasFocus && !TextUtils.isEmpty(searchInput.getText().toString().trim()) && !suppressSuggest) {
                    showFragment(3);
                }
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recordSearch and SearchFocusEvent make the input non-focusable, so a tap
                // restores focusability before asking for the keyboard.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                InputMethodManager inputMethodManager=(InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchInput, 0);
            }
        });
    }

    private void findViews() {
        backButton = findViewById(R.id.mBackBtn);
        searchInput = findViewById(R.id.mSearchKeyInput);
        searchButton = findViewById(R.id.mSearchBtn);

        clearButton = findViewById(R.id.mClearInputImg);
    }

    private void showKeyboardIfFocused() {
        if (searchInput != null && searchInput.isFocused()) {
            KeyboardUtils.restoreSoftInput(searchInput, SearchActivity.this);
        }
    }

    /**
     * A hint is usable only when the bar item has a name and the user is not a team user. This is
     * the same test as hasSearchBarHint.
     */
    private boolean hasUsableHint() {
        return getSearchBarItem() != null && !StringUtil.isEmpty(getSearchBarItem().getName()) && !UserManager.getInstance().isTeamUser();
    }

    /**
     * Decides whether an empty input can still search with the hint; refreshSearchButton uses it
     * to keep the button enabled.
     */
    public boolean hasSearchBarHint() {
        return searchBarItem != null && !StringUtil.isEmpty(searchBarItem.getName()) && !UserManager.getInstance().isTeamUser();
    }

    /**
     * With typed text, shows results and records the search. With empty input, it uses the hint
     * only when hasUsableHint holds. If the hint equals the bar item name, a jump type other than
     * 29 routes straight to the target and only saves history, with no results shown. For example,
     * an empty input whose hint matches an item of jump type 5 dispatches the jump and returns.
     * Type 29 copies the hint into the input and searches normally.
     */
    public void startSearch() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            if (!hasUsableHint()) {
                return;
            }
            keyword = searchInput.getHint().toString();
            if (StringUtil.isEmpty(keyword)) {
                return;
            }
            if (searchBarItem != null && keyword.equals(searchBarItem.getName())) {
                if (searchBarItem.getJumpType() != 29) {
                    RouteLauncher.dispatchJump(this, searchBarItem.getJumpType(), searchBarItem.getJumpParam());
                    saveSearchHistory(keyword);
                    return;
                }
                // Fills the input through setInputText, so the watcher does not fire for this
                // change.
                setInputText(keyword);
            }
        }
        showFragment(2);
        recordSearch(keyword, false);
    }

    public SearchRecommendEntity.DataBean.SearchBarItemBean getSearchBarItem() {
        return searchBarItem;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exitSearch adds hiding the keyboard and the fade-out transition to the default back
        // handling.
        exitSearch();
    }

    @Override
    public void onClick(View v) {
        if (R.id.mBackBtn == v.getId()) {
            exitSearch();
        } else if (R.id.mSearchBtn == v.getId()) {
            startSearch();
        } else if (R.id.mClearInputImg == v.getId()) {
            // Clearing the text fires the watcher's empty branch, which returns to the history
            // view.
            searchInput.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in_search, R.anim.fade_out);
        setContentView(R.layout.bookstore_activity_search);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras keep the default of 2.
            searchType = bundle.getInt("searchType", 2);
        }
        findViews();
        setupSearch();
    }

    /**
     * Returns to the history view whenever a BlankMarker is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlankMarker event) {
        showFragment(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideInputMethod();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showKeyboardIfFocused();
    }

    /**
     * The button is disabled only when the text is empty and there is no usable hint. For example,
     * empty input with hint "X" leaves it enabled, while empty input with the default hint
     * disables it.
     */
    private void refreshSearchButton(String searchText) {
        if (!hasSearchBarHint() && StringUtil.isEmpty(searchText)) {
            setSearchButtonEnabled(false);
        } else {
            setSearchButtonEnabled(true);
        }
    }

    /**
     * Keeps a most-recent-first list of at most 10 unique keywords. For example, saving "k" into a
     * full list [a…j] puts "k" at the front and drops "j", while saving "c" only moves "c" to the
     * front. The list is written as a JSON array under a per-user key, built the same way as
     * SearchHistoryFragment.historyKey. The history fragment then reloads 200 ms later on the
     * input's message queue.
     */
    public void saveSearchHistory(String keyword) {
        if (historyKeywords == null) {
            historyKeywords = new ArrayList<>();
        }
        if (!historyKeywords.contains(keyword)) {
            historyKeywords.add(0, keyword);
            if (historyKeywords.size() > 10) {
                historyKeywords.remove(historyKeywords.size() - 1);
            }
        } else {
            historyKeywords.remove(keyword);
            historyKeywords.add(0, keyword);
        }
        JSONArray jsonArray = new JSONArray(historyKeywords);
        String userName = UserManager.getInstance().getPin();
        CacheUtils.put(!TextUtils.isEmpty(userName) ? "HotKeySearchHistory_" + userName.hashCode() : "HotKeySearchHistory", jsonArray.toString());
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (historyFragment != null) {
                    historyFragment.loadHistory();
                }
            }
        }, 200L);
    }

    /**
     * Removes the watcher while filling the field, so filling it by code neither switches
     * fragments nor shows the length toast. Empty text leaves the field unchanged and only hides
     * the clear button.
     */
    public void setInputText(String text) {
        if (!StringUtil.isEmpty(text)) {
            searchInput.removeTextChangedListener(searchTextWatcher);
            searchInput.setText(text);
            clearButton.setVisibility(View.VISIBLE);
            searchInput.setSelection(text.length());
            searchInput.addTextChangedListener(searchTextWatcher);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder event) {
        KeyboardUtils.hideSoftInput(searchInput, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlankEvent event) {
        // Re-enables switching to suggestions while typing.
        suppressSuggest = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchKeyword event) {
        saveSearchHistory(event.getKeyword());
    }

    /**
     * Index 1 shows history and opens the keyboard, 2 shows results and hides it, and 3 shows
     * suggestions; any other value just hides everything. Each fragment is created and added with
     * a tag on its first show and only shown after that. Showing results again resets their
     * filters. The commit is skipped when the activity is finishing or destroyed. Exceptions are
     * printed and swallowed.
     */
    private void showFragment(int showIndex) {
        try {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(0, 0);
            hideAllFragments();
            if (1 == showIndex) {
                KeyboardUtils.showSoftInput(searchInput, this);
                if (historyFragment == null) {
                    historyFragment = new SearchHistoryFragment();
                    fragmentTransaction.add(R.id.mContentLayout, historyFragment, "history");
                } else {
                    fragmentTransaction.show(historyFragment);
                }
            } else if (2 == showIndex) {
                KeyboardUtils.hideSoftInput(searchInput, this);
                if (resultFragment == null) {
                    resultFragment = new SearchResultFragment(searchType);
                    fragmentTransaction.add(R.id.mContentLayout, resultFragment, "result");
                } else {
                    resultFragment.resetFilters();
                    fragmentTransaction.show(resultFragment);
                }
            } else if (3 == showIndex) {
                if (suggestFragment == null) {
                    suggestFragment = new SearchSuggestFragment();
                    fragmentTransaction.add(R.id.mContentLayout, suggestFragment, "suggest");
                } else {
                    fragmentTransaction.show(suggestFragment);
                }
                // Sends the current keyword on every show, including the first, so the suggestions
                // always match the field.
                suggestFragment.updateKeyword(searchInput.getText().toString().trim());
            }
            if (isFinishing() || isActivityDestroyed()) {
                return;
            }
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchFocusEvent searchFocusEvent) {
        // Making the input non-focusable stops the focus listener from reopening suggestions; a
        // tap on the input restores focus.
        searchInput.setFocusable(false);
        hideInputMethod();
    }

    private void setSearchButtonEnabled(boolean enabled) {
        if (enabled) {
            searchButton.setEnabled(true);
        } else {
            searchButton.setEnabled(false);
        }
    }

    /**
     * Logs info type 40 for history picks and 42 for typed searches, then overrides it with 43
     * plus the item's jump data when the keyword equals the bar item name. It then saves the
     * keyword to history. The search itself runs only if the result fragment exists, which callers
     * ensure by calling showFragment(2) first.
     */
    private void recordSearch(String keyword, boolean wasHistory) {
        ProductClickLog productClickLog = new ProductClickLog();
        productClickLog.setLogType(2);
        productClickLog.setTimestamp(System.currentTimeMillis());
        productClickLog.setResId(1L);
        productClickLog.setModuleType(6);
        if (wasHistory) {
            productClickLog.setInfoType(40);
        } else {
            productClickLog.setInfoType(42);
        }
        productClickLog.setResName(keyword);
        if (searchBarItem != null && keyword.equals(searchBarItem.getName())) {
            productClickLog.setInfoType(43);
            productClickLog.setJumpType(searchBarItem.getJumpType());
            productClickLog.setJumpParam(searchBarItem.getJumpParam());
            productClickLog.setResPosition(0);
        }
        RequestDispatcher.dispatch(productClickLog);
        saveSearchHistory(keyword);
        if (resultFragment != null) {
            suppressSuggest = true;
            searchInput.setFocusable(false);
            resultFragment.search(keyword);
        }
    }

    public void setSearchBarItem(SearchRecommendEntity.DataBean.SearchBarItemBean searchBarItem) {
        this.searchBarItem = searchBarItem;
    }

    /**
     * Returns early without storing the item when the views are not set up yet. A null or unusable
     * item falls back to the default search_tip hint.
     */
    public void updateSearchHint(SearchRecommendEntity.DataBean.SearchBarItemBean searchBarItem) {
        if (searchInput == null) {
            return;
        }
        setSearchBarItem(searchBarItem);
        if (hasUsableHint()) {
            searchInput.setHint(searchBarItem.getName());
        } else {
            searchInput.setHint(getResources().getString(R.string.search_tip));
        }
        // Refreshes the button only for an empty field, since typed text already enables it
        // whatever the hint is.
        if (StringUtil.isEmpty(searchInput.getText().toString())) {
            refreshSearchButton("");
        }
    }
}
