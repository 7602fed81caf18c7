/*
 * Full-screen note editor shown over the reader. It shows the selected passage, takes a note of up
 * to 2000 characters with a visibility checkbox, and saves the note through the reader's note
 * manager when the user taps finish. onCreate switches the activity window to resize for the
 * keyboard and shows the system bars; onDestroy undoes both and clears the text selection. Padding
 * follows the keyboard through a global layout listener and follows navigation bar insets through
 * an event subscriber, and both start from the topPadding and bottomPadding captured in
 * onViewCreated. The arguments choose between a note on the current selection and a page-level
 * note built from the current page.
 */
package com.jd.read.engine.menu;

import app.core.base.events.reader.InsetsEvent;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.jni.BookmarkInfo;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuWriteNoteFragment extends BaseFragment {

    private TextView cancelButton;
    private EditText commentEdit;
    private TextView finishButton;
    private TextView commentCountView;
    private TextView contentView;
    /**
     * Taken from the activity in onCreate and used to save, show and later restore the system
     * bars.
     */
    private ReaderMenuManager readerMenu;
    private CheckBox permissionCheckBox;
    /**
     * Set only when attached to an EngineReaderActivity; onCreate and every handler dereference
     * it, so the fragment must be hosted by that activity.
     */
    protected EngineReaderActivity readerActivity;
    /**
     * Baseline bottom padding that comes back when the keyboard closes; captured in onViewCreated
     * and replaced by bottom navigation bar inset events.
     */
    private int bottomPadding;
    private int topPadding;
    /**
     * True when the "write_note_other_tag" argument is set; the note is then built from the
     * current page into bookmarkInfo rather than from the active selection.
     */
    private boolean isOtherNote = false;
    /**
     * Last visible window height seen by the layout listener, so padding is recomputed only on
     * change; it starts at 0, so the first layout pass always runs.
     */
    private int lastVisibleHeight;
    private BookmarkInfo bookmarkInfo;
    /**
     * Kept so onDestroyView can unregister it; stays null when the listener is not installed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system UI state is saved before the bars are forced visible, so restoreSystemUi in
        // onDestroy can put back the earlier state; ADJUST_RESIZE makes the window shrink for the
        // keyboard, which the visible-height check depends on.
        readerMenu = readerActivity.getOrientationHelper();
        readerMenu.saveSystemUiState(readerActivity);
        readerMenu.setSystemBarsVisible(readerActivity, true, false);
        readerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.menu_write_note_layout, container, false);
        initViews(rootView);
        bindListeners(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Reverts the soft input mode and system bars changed in onCreate.
        readerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        readerMenu.restoreSystemUi(readerActivity, false);
        // Clearing the selection is wrapped so that an exception from the note manager cannot skip
        // super.onDestroy.
        try {
            readerActivity.getReadViewManager().getNoteManager().clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The listener must come off the old view tree, or it would keep calling into this
        // fragment after its view is gone.
        if (view != null && keyboardLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        keyboardLayoutListener = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyStatusBarPadding(readerActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InsetsEvent insetsEvent) {
        // Insets are applied only when the decor view lays content out behind the navigation bar;
        // otherwise the view is left as it is.
        if ((readerActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == 0) {

            return;
        }
        // A side bar pads the right edge. A bottom bar pads the bottom and stores the value in
        // bottomPadding, so the keyboard listener later restores this value; for example, an inset
        // of 126 with 0 consumed gives 126 px.
        if (insetsEvent.isNavigationBarOnRight()) {
            getView().setPadding(getView().getPaddingLeft(), getView().getPaddingTop(), insetsEvent.getWindowInset() -
                    insetsEvent.getConsumedInset(), getView().getPaddingBottom());
        } else {
            bottomPadding = insetsEvent.getWindowInset() - insetsEvent.getConsumedInset();
            getView().setPadding(getView().getPaddingLeft(), getView().getPaddingTop(), getView().getPaddingRight(),
                    bottomPadding);

        }
    }

    private void bindListeners(View rootView) {
        // Consuming every touch on the root keeps taps on empty areas from reaching the reading
        // views beneath the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(commentEdit, readerActivity);
                popBackStackIfResumed();
            }
        });

        permissionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPermissionChecked(isChecked);
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 2000 characters is cut to the first 2000. For example, a paste that
                // brings the text to 2005 with the cursor at 2005 is truncated, and the cursor is
                // clamped to 2000. setText re-enters this watcher, but with exactly 2000
                // characters the branch is skipped, so it does not loop.
                if (s != null) {
                    Editable editable = commentEdit.getText();
                    if (editable != null && editable.length() > 2000) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String text = editable.toString();
                        //截取新字符串
                        String newStr = text.substring(0, 2000);
                        commentEdit.setText(newStr);
                        editable = commentEdit.getText();
                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                        ToastUtils.showToast(application, "您输入内容大于2000个字");
                    }
                    // The counter is refreshed on every change, so after truncation it reads
                    // 2000/2000.
                    int num = commentEdit.getText().length();
                    commentCountView.setText(num + "/2000");
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = commentEdit.getText();
                // Empty input is rejected with a toast and the editor stays open; the length check
                // repeats the watcher's limit as a guard before saving.
                if (editable == null || editable.length() < 1) {
                    ToastUtils.showToast(application, "笔记内容不能为空");
                } else if (editable.length() > 2000) {
                    ToastUtils.showToast(application, "您输入内容大于2000个字");
                } else {
                    KeyboardUtils.hideSoftInput(commentEdit, readerActivity);
                    popBackStackIfResumed();
                    // Page-level note: the bookmark prepared in initViews gets the text, a type
                    // code, the current catalog id as section name and the current page. An
                    // unchecked box maps to 1 and a checked box maps to 0, the same as the other
                    // branch.
                    if (isOtherNote) {
                        bookmarkInfo.setStrNote(editable.toString());
                        bookmarkInfo.setiType(211);
                        String tag = readerActivity.getReadViewManager().getCurrentCatalog().getId();
                        bookmarkInfo.setStrsectionName(tag);
                        int page = readerActivity.getReadViewManager().getCurrentPage();
                        readerActivity.getReadViewManager().getNoteManager().saveNewNote(bookmarkInfo, !permissionCheckBox.isChecked() ? 1 : 0, 1,
                                page);
                    } else {
                        // Otherwise the note is attached to the selection currently held by the
                        // note manager.
                        readerActivity.getReadViewManager().getNoteManager().saveNote(editable.toString(), permissionCheckBox.isChecked() ? 0 : 1, false);
                    }
                }

            }
        });
    }


    /**
     * getWindowVisibleDisplayFrame leaves out the area the keyboard covers. On KitKat and later
     * the status bar height (the decor frame top) is added back so the result compares with the
     * full root height; for example, a frame from 72 to 1272 gives 1200 + 72 = 1272.
     */
    private int getVisibleHeight() {
        Rect decorFrame = new Rect();
        Window window = this.readerActivity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(decorFrame);
        int statusBarHeight = decorFrame.top;
        Rect rect = new Rect();
        View fragmentView = this.getView();
        fragmentView.getWindowVisibleDisplayFrame(rect);
        int usableHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            usableHeight = rect.bottom - rect.top + statusBarHeight;
        } else {
            usableHeight = rect.bottom - rect.top;
        }
        return usableHeight;
    }

    // 可见高度变化时，按软键盘高度调整底部内边距
    private void adjustPaddingForKeyboard() {
        int visibleHeight = this.getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            // The keyboard counts as open when the hidden part exceeds a quarter of the root
            // height. With a root of 2000 and a visible height of 1200, 800 > 500, so the bottom
            // padding becomes 800; with a visible height of 1950 only 50 is hidden, so
            // bottomPadding is restored. topPadding keeps the top edge fixed.
            int rootHeight = this.getView().getRootView().getHeight();
            int keypadHeight = rootHeight - visibleHeight;
            if (keypadHeight > rootHeight / 4) {
                this.getView().setPadding(this.getView().getPaddingLeft(),
                        topPadding,
                        this.getView().getPaddingRight(), keypadHeight);
            } else {
                this.getView().setPadding(this.getView().getPaddingLeft(),
                        topPadding,
                        this.getView().getPaddingRight(), bottomPadding);
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The paddings are read after the activity padding and the optional 48dp right padding are
        // applied, so they serve as the baseline for later keyboard and inset adjustments.
        readerActivity.setFragmentPadding(view);
        // Adds right padding only when the menu manager asks for it and no right padding is set
        // yet.
        if (readerMenu.needsRightPadding() && view.getPaddingRight() == 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), ScreenUtils.dip2px(application, 48.0f), view
                .getPaddingBottom());
        }
        bottomPadding = view.getPaddingBottom();
        topPadding = view.getPaddingTop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            readerActivity.getWindow().setNavigationBarColor(Color.BLACK);
        }
        // The keyboard listener is installed only on Android M and later and when the
        // READER_SETTING_SETTING_STATUS preference is false; otherwise the padding stays as
        // captured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SpHelper.getBoolean(readerActivity, SpKey.READER_SETTING_SETTING_STATUS, false)) {
            keyboardLayoutListener = new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getView() != null) {
                        adjustPaddingForKeyboard();
                    }
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    private void setPermissionChecked(boolean isChecked) {
        // setChecked with the current value does not fire the change listener again, so calling
        // this from onCheckedChanged does not recurse; the label follows the state.
        permissionCheckBox.setChecked(isChecked);
        permissionCheckBox.setText(isChecked ? "所有人可见" : "仅自己可见");

    }

    private void initViews(View rootView) {
        cancelButton = rootView.findViewById(R.id.menu_write_note_cancel);
        TextView titleView = rootView.findViewById(R.id.menu_write_note_title);
        finishButton = rootView.findViewById(R.id.menu_write_note_finish);
        contentView = rootView.findViewById(R.id.menu_write_note_content);
        commentEdit = rootView.findViewById(R.id.menu_write_note_comment);
        commentCountView = rootView.findViewById(R.id.menu_write_note_comment_num);
        permissionCheckBox = rootView.findViewById(R.id.menu_write_note_permission);
        View dimmerView = rootView.findViewById(R.id.night_mode_view);
        ViewUtils.setNightMaskVisible(dimmerView, SpHelper.getBoolean(application, SpKey.APP_NIGHT_MODE, false));
        Bundle bundle = getArguments();
        if (bundle != null) {
            String content = bundle.getString("write_note_select_tag");
            String commnet = bundle.getString("write_note_comments_tag");
            isOtherNote = bundle.getBoolean("write_note_other_tag", false);
            if (isOtherNote) {
                // A fresh bookmark is filled for the current page, and its content replaces any
                // selection text passed in.
                bookmarkInfo = new BookmarkInfo();
                int page = readerActivity.getReadViewManager().getCurrentPage();
                readerActivity.getReadViewManager().getDocView().setBookNoteByPageIndex(bookmarkInfo,
                        page, "", "");
                content = bookmarkInfo.getStrContent();
            }
            boolean permission = bundle.getBoolean("write_note_permission_tag", false);
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
            if (!TextUtils.isEmpty(commnet)) {
                commentEdit.setText(commnet);
                // Puts the cursor at the end so typing continues the existing comment.
                commentEdit.setSelection(commentEdit.getText().length());
            }
            // When canNote() is true the permission row is hidden and the box keeps its layout
            // default; otherwise the box starts from the passed permission flag.
            if (UserManager.getInstance().canNote()) {
                rootView.findViewById(R.id.menu_write_note_permission_linearlayout).setVisibility(View.GONE);
            } else {
                setPermissionChecked(permission);
            }
        }
        KeyboardUtils.showSoftInput(commentEdit, readerActivity);
        // initViews runs before bindListeners, so a preset comment does not go through the watcher
        // and the counter is filled here.
        int num = commentEdit.getText() != null ? commentEdit.getText().length() : 0;
        commentCountView.setText(num + "/2000");
    }

    /**
     * Called from onResume, so the status bar fit is reapplied each time the fragment returns to
     * the foreground.
     */
    private void applyStatusBarPadding(Activity activity){
        ScreenUtils.fitStatusBar(activity, getView().findViewById(R.id
                .menu_content), true,false);
    }
}
