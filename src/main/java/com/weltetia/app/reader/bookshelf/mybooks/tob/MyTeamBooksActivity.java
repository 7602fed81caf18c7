/*
 * Hosts a team books list fragment under a title bar that can swap into a search bar, plus a
 * drop-down menu for local import and recovering deleted books. onCreate looks up the views,
 * builds the popup menu, adds the fragment, and then wires the search field and click handlers.
 * onClick routes every tap by view id. A submitted keyword is written into the fragment's keyword
 * field before the fragment is asked to refresh, and searchPending records that this happened so
 * that closing the search can reset the list with an empty keyword. menuShowing tracks the popup
 * state across the menu button and the popup's dismiss listener.
 */
package com.weltetia.app.reader.bookshelf.mybooks.tob;

import android.animation.ObjectAnimator;
import android.content.Context;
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

import androidx.fragment.app.FragmentTransaction;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class MyTeamBooksActivity extends BaseActivity implements View.OnClickListener {
    private MyTeamBooksFragment teamBooksFragment;

    private ImageView menuMoreView;
    private RelativeLayout searchLayout;
    private TextView titleView;
    private RelativeLayout rightLayout;
    private RelativeLayout searchCoverLayout;
    private EditText searchEditText;
    private TextView cancelView;
    private ImageView leftImageView;
    private ImageButton searchButton;
    private PopupWindow menuPopupWindow;
    private TextView localImportView;
    private TextView retrieveView;
    /**
     * Flipped on every tap of the menu button and flipped again by the popup's dismiss listener;
     * the menu button only opens the popup while this reads false.
     */
    private boolean menuShowing;// 菜单是否开启

    /**
     * Snapshot of the field's text taken before each edit, so an edit that adds an emoji can be
     * rolled back to it.
     */
    private String previousSearchText;
    private String searchKeyword;
    /**
     * Set once searchBooks has pushed a keyword into the fragment; closeSearch only clears and
     * reloads the list when it is set.
     */
    private boolean searchPending = false;

    /**
     * Restores the title bar, hides the search bar and its cover, then hides the keyboard from
     * whichever view holds focus; with no focused view the keyboard call is skipped.
     */
    private void hideSearchBar() {
        titleView.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "alpha", 1f, 0f);
        animator.setDuration(400);
        animator.start();
        searchCoverLayout.setVisibility(View.GONE);
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initSearchListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousSearchText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the edit introduced an emoji, a throttled toast is shown and the text saved
                // in beforeTextChanged is put back; setText re-enters this watcher with the
                // restored text, and the selection is then moved to the end so the cursor does not
                // jump to the start.
                if (StringUtil.containsEmoji(s.toString())) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                            "不支持输入Emoji表情符号");
                    searchEditText.setText(previousSearchText);
                    Editable editable = searchEditText.getText();
                    if (editable != null && editable instanceof Spannable) {
                        Selection.setSelection(editable, editable.length());
                    }
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Reacts to the keyboard's search action or to a hardware Enter key; event is null
                // for plain IME actions, hence the null check.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Trimmed, so a keyword made only of spaces counts as empty and shows a prompt
                    // toast instead of searching.
                    searchKeyword = searchEditText.getText().toString().trim();

                    if (!TextUtils.isEmpty(searchKeyword)) {
                        KeyboardUtils.hideSoftKeyboard(searchEditText, MyTeamBooksActivity.this);
                        searchBooks(searchKeyword);
                    } else {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                                "请输入搜索内容");
                    }

                    // Both branches consume the action so the field does not also handle Enter
                    // itself; any other action falls through with false.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Creates the list fragment and adds it to the container; searchBooks later writes to this
     * instance, so this must run before any search.
     */
    private void addContentFragment() {
        teamBooksFragment = new MyTeamBooksFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, teamBooksFragment);
        fragmentTransaction.commit();
    }

    private void bindClickListeners() {
        menuMoreView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        searchCoverLayout.setOnClickListener(this);
    }

    private void initMenu() {
        // Inflated with no parent, so the popup window sizes the menu by wrap_content.
        View popupMenuContentView = LayoutInflater.from(this).inflate(R.layout.my_book_menu_layout, null, false);
        localImportView = popupMenuContentView.findViewById(R.id.my_book_menu_local_import_tv);
        retrieveView = popupMenuContentView.findViewById(R.id.my_book_menu_retrieve_tv);
        menuPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopupWindow.setTouchable(true);
        // Focusable together with outside-touchable lets a tap outside the popup or Back close it,
        // which fires the dismiss listener below.
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setOutsideTouchable(true);
        menuPopupWindow.setContentView(popupMenuContentView);
        menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Toggles rather than clears the flag, pairing with the toggle done in onClick.
                menuShowing = !menuShowing;
            }
        });
        localImportView.setOnClickListener(this);
        retrieveView.setOnClickListener(this);
    }

    private void initViews() {
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(getResources().getString(R.string.team_book_title));
        searchEditText = findViewById(R.id.search_edittext);
        menuMoreView = findViewById(R.id.menu_more);
        searchButton = findViewById(R.id.search_textview);
        cancelView = findViewById(R.id.cancel);
        leftImageView = findViewById(R.id.leftImage);
        titleView = findViewById(R.id.title);
        rightLayout = findViewById(R.id.right_layout);
        searchLayout = findViewById(R.id.search_layout);
        searchCoverLayout = findViewById(R.id.search_cover);
    }

    /**
     * Hides the keyboard; if a keyword had been applied, empties the field and reloads the
     * fragment with an empty keyword before restoring the title bar.
     */
    private void closeSearch() {
        KeyboardUtils.hideSoftKeyboard(searchEditText, MyTeamBooksActivity.this);
        if (searchPending) {
            searchPending = false;
            searchEditText.setText("");
            // searchBooks sets searchPending back to true, so each later close repeats this reset.
            searchBooks("");
        }
        hideSearchBar();
    }

    @Override
    public void onClick(View v) {
        // leftImage acts as the back control: the keyboard is hidden before the activity finishes.
        if (v.getId() == R.id.leftImage) {
            KeyboardUtils.hideSoftKeyboard(searchEditText, MyTeamBooksActivity.this);
            finish();
        } else if (v.getId() == R.id.menu_more) {
            if (!menuShowing) {
                // The popup drops below the menu button, shifted left by the dimen_30 size in
                // pixels.
                int width = getResources().getDimensionPixelSize(R.dimen.dimen_30);
                menuPopupWindow.showAsDropDown(menuMoreView, -width, 0);
            }
            menuShowing = !menuShowing;
        } else if (v.getId() == R.id.my_book_menu_retrieve_tv) {
            menuPopupWindow.dismiss();
            Bundle recoverBundle = new Bundle();
            // Recover type 1 is handed to the recover-books screen under this key.
            recoverBundle.putInt("tagRecoverTypeKey", 1);
            ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKSHELF_RECOVER_BOOKS_ACTIVITY, recoverBundle);
        } else if (v.getId() == R.id.my_book_menu_local_import_tv) {
            ActivityLauncher.startActivity(this, ActivityTag.LOCAL_FILE_INPUT_ACTIVITY);
        } else if (v.getId() == R.id.search_textview) {
            // Opening search closes the menu, swaps the title for the search bar, fades it in over
            // 400 ms and shows the cover, whose tap closes the search again.
            menuPopupWindow.dismiss();
            titleView.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "alpha", 0f, 1f);
            animator.setDuration(400);
            animator.start();
            searchCoverLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.showSoftKeyboard(searchEditText, MyTeamBooksActivity.this);
        } else if (v.getId() == R.id.cancel) {
            closeSearch();
        } else if (v.getId() == R.id.search_cover) {
            closeSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tob_teambooks);
        // Views must be found before initMenu, initSearchListeners and bindClickListeners use
        // them, and the fragment is added before any search can reach searchBooks.
        initViews();
        initMenu();
        addContentFragment();
        initSearchListeners();
        bindClickListeners();
    }

    /**
     * Marks the search as applied, hides the cover so the results can be touched, then sets the
     * fragment's keyword field and asks it to refresh its list.
     */
    private void searchBooks(String keyword) {
        searchPending = true;
        searchCoverLayout.setVisibility(View.GONE);
        teamBooksFragment.keyword = keyword;
        teamBooksFragment.refreshList();
    }
}
