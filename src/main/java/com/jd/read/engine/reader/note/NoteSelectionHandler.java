/*
 * Builds and positions two floating overlays on top of the reader activity. One is a selection
 * menu with highlight colors, comment, delete, copy, dictionary and share actions, plus a
 * dictionary panel with encyclopedia links. The other is a popup that shows an existing note's
 * comment. Both views are inflated on first show, added to the activity's content and reused
 * afterwards; each later show resets state, re-skins for day, night or ink mode, and recomputes a
 * top margin from the selection's vertical bounds, the screen height and the page item height.
 * User actions go to NoteManager, which supplies the selected text and note text and does the
 * saving, deleting, copying and sharing, while dictionary display passes through ensureDictionary
 * and may first offer a download dialog.
 */
package com.jd.read.engine.reader.note;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.menu.MenuWriteNoteFragment;
import com.jd.read.engine.ui.BookReadView;
import com.jd.read.engine.ui.NetworkConfirmDialog;
import com.jd.read.engine.ui.WordMeansView;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.JDHorizontalScrollView;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.util.Waiter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NoteSelectionHandler {
    private EngineReaderActivity activity;
    private NoteManager noteManager;
    /**
     * waiter gates the three encyclopedia links: each of their click handlers continues only when
     * waiter.isCancelled() returns true, and returns without doing anything otherwise.
     */
    protected Waiter waiter = new IntervalTimer();

    // Selection menu views
    private View menuView;
    private RelativeLayout menuLayout;
    private JDHorizontalScrollView scrollLayout;
    private ImageView arrowIcon;
    private ImageView color1View;
    private ImageView color2View;
    private ImageView color3View;
    private ImageView color4View;
    private TextView commentButton;
    private TextView deleteButton;
    private TextView copyButton;
    private TextView dictionaryButton;
    private TextView shareButton;
    private LinearLayout newSelectLayout;
    private TextView newSelectButton;
    private TextView newCommentButton;
    private TextView newCopyButton;
    private TextView newDictionaryButton;
    private TextView newShareButton;
    private RelativeLayout dictLayout;
    private TextView markContentView;
    private WordMeansView wordMeansView;
    private TextView encyclopediaView;

    // Comment popup views
    private View commentView;
    private FrameLayout commentRootLayout;
    private FrameLayout commentLayout;
    private TextView commentText;
    private CheckBox permissionCheckBox;
    private ImageView editImage;
    private ImageView deleteImage;

    // Menu state
    private SkinManager menuSkin;
    private SkinManager commentSkin;
    private WordSearcher wordSearcher;

    /**
     * expandAnimator moves the left margins of color1View, color2View and color3View from
     * tinyMargin to sideMargin. collapseAnimator is built alongside it. Their end callbacks set
     * expanded to true and false respectively.
     */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * expanded decides whether a color tap picks a color or first spreads the options. atEnd
     * records whether the scroll strip sits at its right end, so the arrow button knows which way
     * to scroll.
     */
    private boolean expanded = false;
    private boolean atEnd = false;
    /**
     * Screen size in pixels, used to clamp the selection bounds and to place both popups. It is
     * given to the constructor and replaced through setScreenSize.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel sizes converted from dp in the constructor. tinyMargin and sideMargin are the
     * collapsed and spread swatch margins. The others reserve vertical room when the menu or
     * comment card is placed next to a selection.
     */
    private int tinyMargin;
    private int sideMargin;
    private int arrowSpace;
    private int commentMinHeight;
    private int menuMinHeight;
    private int verticalGap;
    /**
     * When true, the nerdMode flag passed to showMenu chooses between newSelectLayout and
     * menuLayout. When false, newSelectLayout is always shown, and bindMenuViews gives its
     * dictionary button a layout weight of 1.
     */
    private boolean newStyleMenu = true;

    /**
     * Only stores references and converts the fixed dp sizes to pixels for this device. No views
     * exist until showMenu or showCommentPopup runs, so the visibility checks treat null views as
     * hidden.
     */
    public NoteSelectionHandler(NoteManager manager, EngineReaderActivity activity,
                                BookReadView bookReadView, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.noteManager = manager;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        tinyMargin = ScreenUtils.dp2px(activity, 6.5f);
        sideMargin = ScreenUtils.dp2px(activity, 35.0f);
        arrowSpace = ScreenUtils.dp2px(activity, 45.0f);
        commentMinHeight = ScreenUtils.dp2px(activity, 160.0f);
        menuMinHeight = ScreenUtils.dp2px(activity, 182.0f);
        verticalGap = ScreenUtils.dp2px(activity, 17.0f);
    }

    /**
     * Runs once, right after the comment layout is first inflated. The scrolling movement method
     * lets a long comment scroll inside commentText rather than stretching the card past its
     * placed position.
     */
    private void bindCommentViews(View contentView){
        commentRootLayout = contentView.findViewById(R.id.show_note_comment_root_layout);
        commentLayout = contentView.findViewById(R.id.show_note_comment_layout);
        commentText = contentView.findViewById(R.id.show_note_comment_text);
        View commentLine = contentView.findViewById(R.id.show_note_comment_line);
        permissionCheckBox = (CheckBox) contentView.findViewById(R.id.reader_show_note_comment_permission);
        editImage = (ImageView) contentView.findViewById(R.id.reader_show_note_comment_edit_img);
        deleteImage = (ImageView) contentView.findViewById(R.id.reader_show_note_comment_delete_img);
        ImageView topImage = (ImageView) contentView.findViewById(R.id.show_note_comment_top_arrow);
        ImageView bottomImage = (ImageView) contentView.findViewById(R.id.show_note_comment_bottom_arrow);
        commentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Wired once per inflated commentView. Tapping the root area around the card closes the popup
     * and hands control back to read mode through NoteManager.
     */
    private void bindCommentListeners(){
        commentRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideComment();
                noteManager.returnToReadMode();
            }
        });

        // The empty listener still makes commentText clickable, so taps on the text are consumed
        // there and never reach the root layout's dismiss handler.
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Closes the popup before opening the write-note fragment. The fragment gets the checkbox
        // state, the selected text and the current note text, so the editor starts from what the
        // popup was showing.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideComment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("write_note_permission_tag", permissionCheckBox.isChecked());
                bundle.putString("write_note_select_tag", noteManager.getContentText());
                bundle.putString("write_note_comments_tag", noteManager.getNoteText());
                activity.showFragmentWithArgs(MenuWriteNoteFragment.class,
                        MenuWriteNoteFragment.class.getName(), true, bundle);
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideComment();
                noteManager.deleteNote();
            }
        });

        // Saves on every toggle. Checked maps to permission 0 and unchecked to 1, the same mapping
        // showCommentPopup reads back when it sets the checkbox. The existing note text is passed
        // through unchanged, so only the permission changes.
        permissionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = permissionCheckBox.isChecked();
                permissionCheckBox.setText(isChecked ? "公开" : "私密");
                String noteText = noteManager.getNoteText();
                noteManager.saveNote(noteText, isChecked ? 0 : 1, true);
            }
        });
    }

    /**
     * Launches the plugin activity with the dictionary plugin type in the bundle, so that screen
     * can offer the download.
     */
    private void openDictPlugin(){
        Bundle bundle = new Bundle();
        bundle.putLong("download_plugin_name_tag", JDPluginTag.plugin_Dictionary_Type);
        ActivityLauncher.startActivity(activity, ActivityTag.JD_PLUGIN_ACTIVITY, bundle);
    }

    /**
     * Outside touches cannot cancel this dialog, so it closes only through one of its two buttons.
     */
    private void showDictDownloadDialog(){
        BottomDialog bottomDialog = new BottomDialog(activity,"词典下载",
                "悦览词典功能全面升级，中文释义由现代汉语词典提供，内容更精准，下载后不受网络限制，随时随地都可以查词典。",
                16,"后台下载(22MB)","使用在线词典(以后可在插件管理中下载)",
                new BottomDialogListener() {
                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int which) {
                        // Both branches clear the preference flag, so after any button press
                        // ensureDictionary stops offering this dialog.
                        if(which == DialogInterface.BUTTON_NEGATIVE) {
                            SpUtils.putBoolean(activity, SpKey.SHOW_DICT_DOWNLOAD_POP_WINDOW, false);
                        }else{
                            SpUtils.putBoolean(activity, SpKey.SHOW_DICT_DOWNLOAD_POP_WINDOW, false);
                            // With no connection it shows a throttled toast and returns before
                            // dialog.dismiss, so the dialog stays open and the user can retry or
                            // pick the online option.
                            if(!NetWorkUtils.isConnected(activity)) {
                                ToastUtils.showToastThrottled(activity.getBaseApplication(), activity.getResources().getString(R.string.network_connect_error));
                                return;
                            }else if(NetWorkUtils.isWifiConnected(activity.getBaseApplication())) {
                                openDictPlugin();

                            }else if(NetWorkUtils.isMobileConnected(activity.getBaseApplication())) {
                                // On mobile data the plugin opens only after a second
                                // confirmation. Auto-hide is suppressed while that dialog is
                                // showing; on dismiss it is restored and the activity menu is
                                // hidden.
                                final NetworkConfirmDialog networkDialog = new NetworkConfirmDialog(activity);
                                networkDialog.setAutoDownload(true);
                                networkDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        networkDialog.dismissIfShowing();
                                        openDictPlugin();
                                    }
                                });
                                networkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        activity.setMenuVisible(false);
                                        activity.setSuppressAutoHide(false);
                                    }
                                });
                                activity.setSuppressAutoHide(true);
                                networkDialog.showIfHidden();
                            }
                        }
                        dialog.dismiss();
                    }
                });
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.show();
    }

    /**
     * Fills the dictionary panel with the selected text and starts a lookup through a WordSearcher
     * that is created on first use and reused. A null or empty selection returns false without
     * touching the views, which tells callers not to enable the dictionary.
     */
    private boolean showDictContent() {
        String text = noteManager.getContentText();
        if(!TextUtils.isEmpty(text)){
            if (wordSearcher == null) {
                wordSearcher = new WordSearcher(activity, wordMeansView);
            }
            markContentView.setText(text);
            wordSearcher.search(text);
            return true;
        }
        return false;
    }

    public void hideMenu(){
        if(isMenuVisible()){
            menuView.setVisibility(View.GONE);
        }
    }

    /**
     * While the preference flag is still true, its default, an installed dictionary simply clears
     * the flag; otherwise the download dialog is shown. The panel is filled either way because the
     * dialog does not block, so the result only reports whether there was text to look up.
     */
    public boolean ensureDictionary() {
        if (SpUtils.getBoolean(activity, SpKey.SHOW_DICT_DOWNLOAD_POP_WINDOW, true)) {
            if (WordSearcher.isDictInstalled(activity.getBaseApplication())) {
                SpUtils.putBoolean(activity, SpKey.SHOW_DICT_DOWNLOAD_POP_WINDOW, false);
            } else {
                showDictDownloadDialog();
            }
        }
        return showDictContent();
    }

    public boolean isCommentVisible(){
        return commentView != null && commentView.getVisibility() == View.VISIBLE;
    }

    /**
     * Later calls reuse the inflated view and only refresh its layout params, keeping 20dp side
     * margins. Permission 0 shows the checkbox checked; any other value shows it unchecked.
     */
    public void showCommentPopup(BookmarkInfo info, int selTop, int selBottom, int permission){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = ScreenUtils.dp2px(activity, 20.0f);
        layoutParams.setMargins(margin, 0, margin, 0);
        if (commentView == null) {
            commentView = LayoutInflater.from(activity).inflate(R.layout.reader_show_note_comment_layout, (ViewGroup) null);
            activity.addContentView(commentView, layoutParams);
            bindCommentViews(commentView);
            bindCommentListeners();
        } else {
            commentView.setLayoutParams(layoutParams);
        }
        if (commentSkin == null) {
            commentSkin = new SkinManager(activity, R.layout.reader_show_note_comment_layout, commentView);
        }
        SkinManager.Skin skinId = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        if (DeviceUtils.isInkMode()) {
            skinId = SkinManager.Skin.INK;
        }
        commentSkin.setSkin(skinId);
        commentText.setText(info.strNote);
        boolean checked = permission == 0;
        permissionCheckBox.setChecked(checked);
        permissionCheckBox.setText(checked ? "公开" : "私密");
        // Orders the two bounds so that selTopy is the smaller one, then clamps them to 0 and
        // screenHeight. For example, a top of 900 and a bottom of 800 become 800 and 900.
        int selBottomy = selBottom > selTop ? selBottom : selTop;
        int selTopy = selTop > selBottom ? selBottom : selTop;
        selTopy = Math.max(0, selTopy);
        selBottomy = Math.min(screenHeight, selBottomy);
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) commentLayout.getLayoutParams();
        rootLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int itemHeight = activity.getReaderPageInfo().getItemHeight();
        // Free space above and below the selection after the vertical gap; one extra item height
        // is taken from the space below.
        int topHeight = selTopy - verticalGap;
        int bottomHeight = (screenHeight - selBottomy - verticalGap) - itemHeight;
        // Below the selection if there is room, else above it, else between its edges
        if (bottomHeight > commentMinHeight) {
            // With itemHeight 50, screenHeight 2000, verticalGap 51, commentMinHeight 480 and a
            // selection from 800 to 900, bottomHeight is 2000-900-51-50 = 999. That exceeds 480,
            // so the card starts at 900 + 100 = 1000.
            rootLayoutParams.topMargin = selBottomy + itemHeight * 2;
        } else if (topHeight > commentMinHeight) {
            rootLayoutParams.topMargin = (selTopy - commentMinHeight) - (itemHeight / 2);
        } else {
            // The fallback reuses selBottomy to hold half the selection height, so the card's top
            // lands on the selection's midpoint. A selection from 300 to 1800 gives 750 + 300 =
            // 1050.
            selBottomy = (selBottomy - selTopy) / 2;
            rootLayoutParams.topMargin = selBottomy + selTopy;
        }
        // A negative margin is replaced by twenty item heights. A card that would leave less than
        // commentMinHeight below it is pulled up to end half an item above the bottom, for example
        // (2000-480) - 25 = 1495.
        if (rootLayoutParams.topMargin < 0) {
            rootLayoutParams.topMargin = itemHeight * 20;
        } else if (screenHeight - rootLayoutParams.topMargin < commentMinHeight) {
            rootLayoutParams.topMargin = (screenHeight - commentMinHeight) - (itemHeight / 2);
        }
        // In landscape the card is inset by a sixth of the width on each side and spans the middle
        // two thirds. Portrait sets the insets back to 0, so none carry over from an earlier
        // landscape show.
        if (isLandscape()) {
            rootLayoutParams.leftMargin = screenWidth / 6;
            rootLayoutParams.rightMargin = screenWidth / 6;
        } else {
            rootLayoutParams.leftMargin = 0;
            rootLayoutParams.rightMargin = 0;
        }
        commentLayout.setLayoutParams(rootLayoutParams);
        commentView.setVisibility(View.VISIBLE);
    }

    public void hideComment(){
        if(isCommentVisible()){
            commentView.setVisibility(View.GONE);
        }
    }

    public boolean isMenuVisible(){
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a line of three link labels for the current selection. The separators at indexes 7
     * and 18 take the divider color. Each clickable span starts one space before its
     * four-character label: 0 to 5, 10 to 15, and 21 to the end.
     */
    private void setupEncyclopediaLinks(boolean isNight) {
        int color = isNight ? activity.getResources().getColor(R.color.reader_menu_note_dict_color_night)
                : activity.getResources().getColor(R.color.reader_menu_note_dict_color);
        int lineColor = isNight ? activity.getResources().getColor(R.color.reader_menu_note_divide_color_night)
                : activity.getResources().getColor(R.color.reader_menu_note_divide_color);
        SpannableString spannableString = new SpannableString("百度百科   |   互动百科   |   有道词典");
        spannableString.setSpan(new ForegroundColorSpan(lineColor), 7, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(lineColor), 18, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each label gets its own ClickableSpan. updateDrawState replaces the default link look with
        // the theme colour and no underline.
        spannableString.setSpan(new ClickableSpan() {
            // Opens the search for the UTF-8 encoded selection in the in-app web view activity,
            // with a title label and the common request parameters turned off.
            public void onClick(View widget) {
                if(!waiter.isCancelled()) {
                    return;
                }
                String word = null;
                try {
                    word = URLEncoder.encode(noteManager.getContentText(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = String.format("https://baike.baidu.com/search/word?word=%s", word);
                Bundle bundle = new Bundle();
                bundle.putString("title_name", "百度百科");
                bundle.putString("url", url);
                bundle.putBoolean("addCommonParams", false);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
            }
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            // Same flow as the first link, but the encoded text goes into the URL path rather than
            // into a query parameter.
            public void onClick(View widget) {
                if(!waiter.isCancelled()) {
                    return;
                }
                String word = null;
                try {
                    word = URLEncoder.encode(noteManager.getContentText(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = String.format("https://www.baike.com/cwiki/%s&fr=mjtq", word);
                Bundle bundle = new Bundle();
                bundle.putString("title_name", "互动百科");
                bundle.putString("url", url);
                bundle.putBoolean("addCommonParams", false);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 10, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                if(!waiter.isCancelled()) {
                    return;
                }
                // Here the text is encoded only when it is not empty. An encoding failure leaves
                // the raw text in the query.
                String word = noteManager.getContentText();
                if(!TextUtils.isEmpty(word)) {
                    try {
                        word = URLEncoder.encode(word, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String url = "https://m.youdao.com/dict?q=" + word;
                Bundle bundle = new Bundle();
                bundle.putString("title_name", "有道词典");
                bundle.putString("url", url);
                bundle.putBoolean("addCommonParams", false);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
            }
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 21, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to each span's onClick. The transparent
        // highlight color hides the press background that would otherwise flash over a tapped
        // span.
        encyclopediaView.setHighlightColor(Color.TRANSPARENT);
        encyclopediaView.setText(spannableString);
        encyclopediaView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wired once per inflated menuView. The handlers read from NoteManager at click time, so they
     * always act on the current selection rather than the one present at binding.
     */
    private void bindMenuListeners(){
        scrollLayout.setScrollViewListener(new JDHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(HorizontalScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The arrow rotates back to 0 at the left edge. It rotates to 180 when scrollX
                // plus the visible width equals the content width, meaning the strip is fully
                // scrolled right. Positions between the two ends leave atEnd and the arrow
                // unchanged.
                if(scrollX == 0){
                    atEnd = false;
                    ObjectAnimator oa = ObjectAnimator.ofFloat(arrowIcon, "rotation",
                            new float[] { 180f, 0f });
                    oa.setDuration(280);
                    oa.start();
                }else if((scrollX + scrollView.getWidth() == scrollView.getChildAt(0).getWidth())){
                    atEnd = true;
                    ObjectAnimator oa = ObjectAnimator.ofFloat(arrowIcon, "rotation",
                            new float[] { 0f, 180f });
                    oa.setDuration(280);
                    oa.start();
                }
            }
        });

        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the opposite end of the strip; the scroll listener above then updates
                // atEnd and rotates the arrow.
                if(atEnd){
                    scrollLayout.fullScroll(ScrollView.FOCUS_LEFT);
                }else {
                    scrollLayout.fullScroll(ScrollView.FOCUS_RIGHT);
                }
            }
        });

        // Color indices 0 to 3 match updateColorSelection and the range that showMenu accepts for
        // noteColor.
        color1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNoteColor(0);
            }
        });

        color2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNoteColor(1);
            }
        });

        color3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNoteColor(2);
            }
        });

        color4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNoteColor(3);
            }
        });

        // Unlike the comment popup's edit button, this takes the permission flag from NoteManager
        // rather than from a checkbox.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("write_note_select_tag", noteManager.getContentText());
                bundle.putString("write_note_comments_tag", noteManager.getNoteText());
                bundle.putBoolean("write_note_permission_tag", noteManager.isNotePublic());
                activity.showFragmentWithArgs(MenuWriteNoteFragment.class,
                        MenuWriteNoteFragment.class.getName(), true, bundle);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteManager.deleteNote();
            }
        });

        // Copy and share hide the menu after acting; delete and the color taps do not hide it
        // here.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteManager.copyContent();
                hideMenu();
            }
        });

        // A tap while the panel is visible turns it off. Otherwise it is turned on only if
        // canShowDictionary found selected text, and that call may also show the download dialog.
        // The first argument is false for this button and true for the matching button in the
        // new-style layout.
        dictionaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dictLayout.getVisibility() == View.VISIBLE) {
                    noteManager.setDictEnabled(false,false);
                }else if(canShowDictionary()){
                    noteManager.setDictEnabled(false,true);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteManager.shareNote();
                hideMenu();
            }
        });

        newSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteManager.finishNoteSave("", -1, false, true);
            }
        });

        // This variant puts no permission flag in the bundle.
        newCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("write_note_select_tag", noteManager.getContentText());
                bundle.putString("write_note_comments_tag", noteManager.getNoteText());
                activity.showFragmentWithArgs(MenuWriteNoteFragment.class,
                        MenuWriteNoteFragment.class.getName(), true, bundle);
            }
        });

        newCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteManager.copyContent();
                hideMenu();
            }
        });

        newDictionaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dictLayout.getVisibility() == View.VISIBLE) {
                    noteManager.setDictEnabled(true, false);
                }else if(canShowDictionary()){
                    noteManager.setDictEnabled(true, true);
                }
            }
        });

        newShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteManager.shareNote();
                hideMenu();
            }
        });

        // Returning true consumes every touch on the menu, including gaps between buttons, so
        // those touches are not dispatched to the views behind it.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Delegates to ensureDictionary, so it has the same side effects: it may show the download
     * dialog and may fill the panel.
     */
    public boolean canShowDictionary(){
        return ensureDictionary();
    }

    public boolean isLandscape(){
        int ori = activity.getResources().getConfiguration().orientation;
        return (ori == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Runs once after the first inflation. It caches the children and applies fixed visibility:
     * ink mode hides all four color swatches, and the share buttons with their divider lines show
     * only when getBookFrom() returns 0.
     */
    private void bindMenuViews(View contentView){
        menuLayout = (RelativeLayout) contentView.findViewById(R.id.note_menu_layout);
        arrowIcon = (ImageView) contentView.findViewById(R.id.note_arrow_icon);
        scrollLayout = (JDHorizontalScrollView) contentView.findViewById(R.id.note_menu_scroll_layout);
        color1View = (ImageView) contentView.findViewById(R.id.note_select_color_1);
        color2View = (ImageView) contentView.findViewById(R.id.note_select_color_2);
        color3View = (ImageView) contentView.findViewById(R.id.note_select_color_3);
        color4View = (ImageView) contentView.findViewById(R.id.note_select_color_4);
        commentButton = (TextView) contentView.findViewById(R.id.note_comment_text);
        deleteButton = (TextView) contentView.findViewById(R.id.note_delete_text);
        copyButton = (TextView) contentView.findViewById(R.id.note_copy_text);
        dictionaryButton = (TextView) contentView.findViewById(R.id.note_dictionary_text);
        shareButton = (TextView) contentView.findViewById(R.id.note_share_text);
        newSelectLayout = (LinearLayout) contentView.findViewById(R.id.note_new_select_layout);
        newSelectButton = (TextView) contentView.findViewById(R.id.note_new_select_text);
        View newSelectLine = contentView.findViewById(R.id.note_new_select_line);
        newCommentButton = (TextView) contentView.findViewById(R.id.note_new_comment_text);
        View newCommentLine = contentView.findViewById(R.id.note_new_comment_line);
        newCopyButton = (TextView) contentView.findViewById(R.id.note_new_copy_text);
        View newCopyLine = contentView.findViewById(R.id.note_new_copy_line);
        newDictionaryButton = (TextView) contentView.findViewById(R.id.note_new_dictionary_text);
        newShareButton = (TextView) contentView.findViewById(R.id.note_new_share_text);
        dictLayout = (RelativeLayout) contentView.findViewById(R.id.reader_note_menu_dict_layout);
        ImageView settingView = (ImageView) contentView.findViewById(R.id.reader_note_menu_dict_setting);
        markContentView = (TextView) contentView.findViewById(R.id.reader_note_menu_mark_content);
        wordMeansView = (WordMeansView) contentView.findViewById(R.id.reader_note_menu_dict_content);
        encyclopediaView = (TextView) contentView.findViewById(R.id.reader_note_menu_encyclopedia);
        View shareLineView = contentView.findViewById(R.id.note_share_line);
        View newShareLine = contentView.findViewById(R.id.note_new_share_line);
        boolean isShareVisible = activity.getBookFrom() == 0;
        if(DeviceUtils.isInkMode()){
            color1View.setVisibility(View.GONE);
            color2View.setVisibility(View.GONE);
            color3View.setVisibility(View.GONE);
            color4View.setVisibility(View.GONE);
        }
        ViewUtils.setVisible(shareButton, isShareVisible);
        ViewUtils.setVisible(newShareButton, isShareVisible);
        ViewUtils.setVisible(shareLineView, isShareVisible);
        ViewUtils.setVisible(newShareLine, isShareVisible);

        if(!newStyleMenu){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newDictionaryButton.getLayoutParams();
            params.weight = 1.0f;
            newDictionaryButton.setLayoutParams(params);
        }

        // Only three swatches are animated, in the order color3, color2, color1; color4View keeps
        // the margin from its layout.
        bindAnimators(color3View, color2View, color1View);
    }

    /**
     * Affects only later placement; views already on screen keep their current margins until they
     * are shown again.
     */
    public void setScreenSize(int width, int height){
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Both animators write the same left margin to every target view on each frame. The targets
     * must sit in a RelativeLayout because their params are cast to RelativeLayout.LayoutParams.
     */
    private void bindAnimators(final View... targets){
        expandAnimator = ValueAnimator.ofInt(tinyMargin, sideMargin);
        expandAnimator.setDuration(500);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                for(int i = 0; i < targets.length; i++) {
                    View view = targets[i];
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(value, 0, 0, 0);
                    view.setLayoutParams(layoutParams);
                }
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        int[] values = {sideMargin, sideMargin};
        collapseAnimator = ValueAnimator.ofInt(values);
        collapseAnimator.setDuration(500);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                for(int i = 0; i < targets.length; i++) {
                    View view = targets[i];
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(value, 0, 0, 0);
                    view.setLayoutParams(layoutParams);
                }
            }
        });
        // The end callback of collapseAnimator sets expanded back to false, so the next color tap
        // spreads the swatches again instead of picking a color.
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * One swatch is marked selected for a value from 0 to 3; any other value clears all four.
     */
    private void updateColorSelection(int sel) {
        color1View.setSelected(sel == 0);
        color2View.setSelected(sel == 1);
        color3View.setSelected(sel == 2);
        color4View.setSelected(sel == 3);
    }

    /**
     * Runs when an existing menu is shown again, so it opens collapsed. color1View to color3View
     * return to tinyMargin, expanded and atEnd clear, and the strip and arrow go back to their
     * start. Without this a spread or scrolled menu would carry over into the next selection.
     */
    private void resetMenuState(){
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) color1View.getLayoutParams();
        layoutParams1.setMargins(tinyMargin, 0, 0, 0);
        color1View.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) color2View.getLayoutParams();
        layoutParams2.setMargins(tinyMargin, 0, 0, 0);
        color2View.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) color3View.getLayoutParams();
        layoutParams3.setMargins(tinyMargin, 0, 0, 0);
        color3View.setLayoutParams(layoutParams3);
        expanded = false;
        atEnd = false;
        scrollLayout.scrollTo(0, 0);
        arrowIcon.setRotation(0);
    }

    /**
     * Taps during either animation are ignored, so a color cannot be picked while the swatches are
     * still moving.
     */
    private void selectNoteColor(int type) {
        if(expandAnimator.isRunning() || collapseAnimator.isRunning()){
            return;
        }
        // The first tap spreads the color options out, later taps pick a color
        if(expanded) {
            // Saves the chosen type as the default that showMenu falls back to when it is given an
            // out-of-range noteColor.
            SpUtils.putInt(activity, SpKey.READER_NOTE_COLOR_TYPE, type);
            noteManager.changeNoteColor(type);
            updateColorSelection(type);
        }else{
            expandAnimator.start();
        }
    }

    /**
     * Inflates the menu on the first call and resets it on later ones. It then applies the skin,
     * the layout choice, the dictionary state and the selected color before computing the vertical
     * position. top and bottom are the selection's screen bounds in either order, and dictBelow
     * decides whether the space below the selection is tried first.
     */
    public void showMenu(boolean nerdMode,
                         int noteColor, boolean showDict, int top, int bottom, boolean dictBelow) {
        int side = (int) activity.getResources().getDimension(R.dimen.reader_note_menu_width);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(side, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An out-of-range color such as -1 falls back to the last saved color, or to 3 if none was
        // saved.
        if (noteColor < 0 || noteColor > 3) {
            noteColor = SpUtils.getInt(activity, SpKey.READER_NOTE_COLOR_TYPE, 3);
        }
        if (menuView == null) {
            menuView = LayoutInflater.from(activity).inflate(R.layout.reader_note_menu_layout, null);
            activity.addContentView(menuView, layoutParams);
            bindMenuViews(menuView);
            bindMenuListeners();
        } else {
            menuView.setLayoutParams(layoutParams);
            resetMenuState();
        }
        if (menuSkin == null) {
            menuSkin = new SkinManager(activity, R.layout.reader_note_menu_layout, menuView);
        }
        boolean isNight = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skinId = isNight ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        if(DeviceUtils.isInkMode()){
            skinId = SkinManager.Skin.INK;
        }
        menuSkin.setSkin(skinId);
        // The encyclopedia links are rebuilt on every show so that their colors follow the current
        // night-mode setting.
        int color = isNight ?
                activity.getResources().getColor(R.color.reader_menu_text_white_color_night) :
                activity.getResources().getColor(R.color.reader_menu_text_white_color);
        wordMeansView.setTextColor(color);
        setupEncyclopediaLinks(isNight);
        if(newStyleMenu) {
            ViewUtils.setVisible(newSelectLayout, nerdMode);
            ViewUtils.setVisible(menuLayout, !nerdMode);
        }else{
            ViewUtils.setVisible(newSelectLayout, true);
            ViewUtils.setVisible(menuLayout, false);
        }
        dictLayout.setVisibility(showDict ? View.VISIBLE : View.GONE);
        dictionaryButton.setSelected(showDict);
        newDictionaryButton.setSelected(showDict);
        // Only when getBookFrom() is not 0 does the new dictionary button swap its background to
        // match the selected state.
        if(activity.getBookFrom() != 0) {
            if (showDict) {
                newDictionaryButton.setBackgroundResource(R.drawable.reader_text_dict_bg_select_shape);
            } else {
                newDictionaryButton.setBackgroundResource(R.drawable.reader_text_dict_bg_shape);
            }
        }
        updateColorSelection(noteColor);
        int selTopy = top;
        int selBottomy = bottom;
        // The bounds are ordered only when both lie within the screen. A top beyond screenHeight
        // becomes 0, and the bottom is clamped to screenHeight. With screenHeight 2000, a top of
        // 2500 and a bottom of 1200 become 0 and 1200.
        if(selTopy <= screenHeight && selBottomy <= screenHeight){
            selTopy = top > bottom ? bottom : top;
            selBottomy = bottom > top ? bottom : top;
        }
        if (selTopy > screenHeight) {
            selTopy = 0;
        }
        selBottomy = Math.min(screenHeight, selBottomy);
        FrameLayout.LayoutParams rootLayoutParams =
                (FrameLayout.LayoutParams) menuView.getLayoutParams();
        rootLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int itemHeight = activity.getReaderPageInfo().getItemHeight();
        // With the dictionary panel visible in landscape, the menu is pinned just below the first
        // item whatever the selection.
        if (dictLayout.getVisibility() == View.VISIBLE && isLandscape()) {
            rootLayoutParams.topMargin = itemHeight + verticalGap;
        } else if (dictLayout.getVisibility() == View.VISIBLE) {
            int topHeight =
                    selTopy - verticalGap - itemHeight - (itemHeight / 3);
            int bottomHeight =
                    screenHeight - selBottomy - verticalGap - itemHeight * 2;
            if (dictBelow) {
                if(bottomHeight > arrowSpace + menuMinHeight) {
                    rootLayoutParams.topMargin = selBottomy + (int) (itemHeight * 1.5);
                }else if(topHeight > arrowSpace + menuMinHeight){
                    // Puts the menu's top far enough above the selection to fit its reserved
                    // height plus one and a third item heights.
                    rootLayoutParams.topMargin =
                            selTopy - (arrowSpace + menuMinHeight) - itemHeight - (itemHeight / 3);
                }else{
                    // When neither side has room, the menu overlaps the selection and starts three
                    // item heights below its top.
                    rootLayoutParams.topMargin = selTopy + itemHeight * 3;
                }
            } else {
                if (topHeight > arrowSpace + menuMinHeight) {
                    rootLayoutParams.topMargin =
                            selTopy - (arrowSpace + menuMinHeight) - itemHeight - (itemHeight / 3);
                } else if(bottomHeight > arrowSpace + menuMinHeight){
                    rootLayoutParams.topMargin = selBottomy + (int) (itemHeight * 1.5);
                }else{
                    rootLayoutParams.topMargin = selTopy + itemHeight * 3;
                }
            }
        } else {
            // Without the panel only arrowSpace of free room is needed. If neither side has it,
            // the menu's top goes to (screenHeight - arrowSpace) / 2, for example (2000-135)/2 =
            // 932.
            int topHeight = selTopy - verticalGap;
            int bottomHeight =
                    screenHeight - selBottomy - verticalGap - itemHeight;
            if (dictBelow) {
                if(bottomHeight > arrowSpace) {
                    rootLayoutParams.topMargin = selBottomy + (int) (itemHeight * 1.5);
                }else if(topHeight > arrowSpace){
                    rootLayoutParams.topMargin = selTopy - arrowSpace;
                }else{
                    int offset = (screenHeight - arrowSpace) / 2;
                    rootLayoutParams.topMargin = offset;
                }
            } else {
                if (topHeight > arrowSpace) {
                    rootLayoutParams.topMargin = selTopy - arrowSpace;
                } else if(bottomHeight > arrowSpace){
                    rootLayoutParams.topMargin = selBottomy + (int) (itemHeight * 1.5);
                }else{
                    int offset = (screenHeight - arrowSpace) / 2;
                    rootLayoutParams.topMargin = offset;
                }
            }
        }
        // Same side insets as the comment card: a sixth of the width on each side in landscape,
        // none in portrait.
        if (isLandscape()) {
            rootLayoutParams.leftMargin = screenWidth / 6;
            rootLayoutParams.rightMargin = screenWidth / 6;
        } else {
            rootLayoutParams.leftMargin = 0;
            rootLayoutParams.rightMargin = 0;
        }
        menuView.setLayoutParams(rootLayoutParams);
        menuView.setVisibility(View.VISIBLE);
    }

}
