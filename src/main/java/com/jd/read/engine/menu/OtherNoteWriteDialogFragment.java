/*
 * Full-width note dialog anchored to the bottom of the reader, for writing a note at a position
 * the caller supplies through setPageIndex and setOffset before sending. onCreate saves the system
 * UI state, shows the bars and sets the activity to resize for the keyboard, and onDismiss
 * restores the saved state. The text box is capped at 2000 characters with a remaining-count
 * label, and a day or night skin follows the night-mode preference. Send passes the text, a
 * visibility flag, the page index and the offset to the note manager, then dismisses the dialog.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class OtherNoteWriteDialogFragment extends DialogFragment {
    /**
     * Set only when hosted by an EngineReaderActivity; onCreate and the listeners dereference it.
     */
    private EngineReaderActivity readerActivity;
    private TextView remainCountView;
    private EditText contentEdit;
    private CheckBox permissionCheckBox;
    private TextView sendButton;
    private ReaderMenuManager readerMenu;
    protected SkinManager skinManager;
    protected boolean isNightMode;

    /**
     * Note position supplied by the caller; stays 0 if setOffset is never called.
     */
    private int offset;
    private int pageIndex;

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Restores the system UI state saved in onCreate once the dialog is dismissed.
        super.onDismiss(dialog);
        readerMenu.restoreSystemUi(readerActivity, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.common_dialog_style);
        readerMenu = readerActivity.getOrientationHelper();
        // Saved before the bars are forced visible, so onDismiss can restore the earlier state.
        readerMenu.saveSystemUiState(readerActivity);
        readerMenu.setSystemBarsVisible(readerActivity, true, false);
        readerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Dialog window setup: no title, a grey background, keyboard resize, and bottom gravity so
        // the dialog sits just above the keyboard.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(readerActivity, R.color
                .gray_night)));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
        View root = inflater.inflate(R.layout.reader_other_notes_write_layout, container);
        // Bound to this layout and root; the actual skin is chosen in onViewCreated once the view
        // exists.
        skinManager = new SkinManager(inflater.getContext(), R.layout.reader_other_notes_write_layout, root);

        initViews(root);
        bindListeners();
        return root;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, where the dialog window exists, so the dialog spans the full width
        // and is only as tall as its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The night-mode preference picks the NIGHT or DAY skin and defaults to day.
        isNightMode = SpHelper.getBoolean(view.getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = isNightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private void initViews(View view) {
        contentEdit = view.findViewById(R.id.other_note_write_text);
        remainCountView = view.findViewById(R.id.other_note_write_text_remain);
        permissionCheckBox = view.findViewById(R.id.other_note_write_permission);
        sendButton = view.findViewById(R.id.other_note_write_send);
        contentEdit.findFocus();
        // Asks for the keyboard right away so the user can start typing.
        KeyboardUtils.showSoftInput(contentEdit, readerActivity);
    }

    private void bindListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    Editable editable = contentEdit.getText();
                    // Input over 2000 characters is cut to the first 2000 and the cursor is
                    // clamped to the new end. setText re-enters the watcher with exactly 2000
                    // characters, which skips this branch, so it does not loop.
                    if (editable != null && editable.length() > 2000) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String text = editable.toString();
                        //截取新字符串
                        String newStr = text.substring(0, 2000);
                        contentEdit.setText(newStr);
                        editable = contentEdit.getText();
                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                        ToastUtils.showToast(readerActivity.getBaseApplication(), "您输入内容大于2000个字");
                    }
                    int num = contentEdit.getText().length();
                    // Shows how many characters are left; 1500 typed gives 500, and the limit
                    // gives 0.
                    remainCountView.setText("还能再输入" + (2000 - num) + "个字");
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; the watcher already caps the length, so no upper
                // check is needed here.
                if (TextUtils.isEmpty(contentEdit.getText())) {
                    ToastUtils.showToast(readerActivity.getBaseApplication(), "笔记不能为空！");
                    return;
                }

                String noteText = contentEdit.getText().toString();
                // A checked box maps to 0 and an unchecked box to 1; pageIndex and offset come
                // from the setters.
                readerActivity.getReadViewManager().getNoteManager().addNewNote(noteText, permissionCheckBox.isChecked() ? 0 : 1,
                        pageIndex, offset);
                getDialog().dismiss();
            }
        });
    }
}
