/*
 * Shows one reading note fetched by its id and lets its owner delete it or flip its public/private
 * flag. onCreate binds the views and reads the intent extras. It then dispatches a NoteDetailEvent
 * through DataRouter, and EmptyLayout shows loading until the callback fills the screen from the
 * returned DataBean or switches to the no-network state. Delete and privacy requests also go
 * through DataRouter, and each callback re-enables the button that was disabled while the request
 * ran. Tapping the quoted passage looks up the local book and, if its file exists, opens a reader
 * at the note's start position. Leaving by back or after a deletion returns RESULT_OK with extras
 * that tell the caller what changed.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.jdreadershare.common.NoteShareView;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNoteDetailResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.NoteDetailEvent;
import com.weltetia.app.reader.psersonalcenter.request.NotesAttributeEvent;
import com.weltetia.app.reader.psersonalcenter.request.NotesDeleteEvent;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.BaseDataEvent;
import com.weltetia.app.reader.router.data.DataRouter;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.event.ReaderOpenEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 我的笔记-笔记详情
 */
public class PersonalCenterNoteDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private RoundedImageView headPhotoIv;
    private TextView noteContentTv;
    private TextView quoteTextTv;
    private ImageView bookCoverIv;
    private TextView bookNameTv;
    private TextView bookAuthorTv;
    private RelativeLayout quoteLayout;
    private RelativeLayout bookInfoLayout;
    private TextView writtenTimeTv;
    private TextView deleteTv;
    private TextView privateTv;
    private ImageView vipMarkIv;
    private TextView levelMarkTv;
    private TextView shareTv;
    private TextView titleTv;
    private TextView nicknameTv;

    /**
     * Becomes true only after a successful privacy toggle; finishWithResult checks it to decide
     * whether to hand the final canPrivate value back to the caller.
     */
    private boolean privateModified;

    /**
     * Read from the "noteId" extra, defaulting to -1 when absent, in which case readIntent
     * finishes the activity.
     */
    private long noteId;
    private EmptyLayout emptyLayout;
    /**
     * Both ids default to -1 when their extras are missing; both are sent with the delete request,
     * and one of them is chosen as the local book id when the quote is tapped.
     */
    private long ebookId;
    private long documentId;
    /**
     * True when ebookId is positive or documentId is not positive. For example ebookId -1 with
     * documentId 55 gives false (a document note), while -1 and -1 gives true.
     */
    private boolean isEbookNote;
    /**
     * Built once in initViews and shown again on every delete tap.
     */
    private BottomDialog deleteDialog;
    /**
     * Stays null until the first successful load, so togglePrivate and shareNote return early
     * before then.
     */
    private PersonalCenterNoteDetailResultEntity.DataBean noteDetail;
    /**
     * When true, the delete and privacy buttons stay hidden through readIntent, the load callback
     * and refreshPrivateButton.
     */
    private boolean isOtherNote = false;


    public PersonalCenterNoteDetailResultEntity.DataBean getNoteDetail() {
        return noteDetail;
    }

    public long getNoteId() {
        return noteId;
    }

    public boolean isPrivateModified() {
        return privateModified;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setNoteDetail(PersonalCenterNoteDetailResultEntity.DataBean noteDetail) {
        this.noteDetail = noteDetail;
    }

    public void setPrivateModified(boolean privateModified) {
        this.privateModified = privateModified;
    }

    /**
     * Re-enables the delete button that deleteNote disabled. On success it shows a fixed toast and
     * finishes with the deleted flag; on failure it shows the server message and stays on screen.
     */
    private void onDeleteResult(boolean reuslt, String info) {
        deleteTv.setClickable(true);
        StringBuilder sb = new StringBuilder();
        if (reuslt) {
            sb.append("删除成功");
            ToastUtils.showToastThrottled(getBaseApplication(), sb.toString());
            finishWithResult(true);
        } else {
            sb.append(info);
            ToastUtils.showToastThrottled(getBaseApplication(), sb.toString());
        }
    }

    /**
     * On success it flips the local canPrivate between 1 and 0 instead of reloading (for example 1
     * becomes 0), then relabels the button. It also marks privateModified so the new value is
     * returned when the screen closes.
     */
    private void onPrivateResult(boolean reuslt, String info) {
        privateTv.setClickable(true);
        StringBuilder sb = new StringBuilder();
        if (reuslt) {
            setPrivateModified(true);
            getNoteDetail().setCanPrivate(getNoteDetail().getCanPrivate() == 1 ? 0 : 1);
            updatePrivateText(getNoteDetail().getCanPrivate());
            sb.append("修改成功!");
        } else {
            sb.append(info);
        }
        ToastUtils.showToastThrottled(getBaseApplication(), sb.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_notes_detail_layout);
        initViews();
        readIntent();
        initTitle();
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadNoteDetail();
    }

    private void readIntent() {
        if (getIntent() != null) {
            setNoteId(getIntent().getLongExtra("noteId", -1));
            ebookId = getIntent().getLongExtra("ebookId", -1);
            // The key has to match the caller's extra key exactly as written here.
            documentId = getIntent().getLongExtra("documnetId", -1);
            // finish() only schedules the close, so the rest of this method still runs.
            if (getNoteId() == -1) {
                finish();
            }
            //ebookId>0, 表示是 ebook笔记，否则是document笔记
            isEbookNote = (ebookId > 0 || documentId <= 0);
            isOtherNote = getIntent().getBooleanExtra("isOtherNote", false);
            if (isOtherNote) {
                ViewUtils.setVisible(deleteTv, false);
                ViewUtils.setVisible(privateTv, false);
            }
            // Applies the experience-user and other-note rules to the privacy button before any
            // data arrives.
            refreshPrivateButton();
        }
    }

    private void initViews() {
        backIv = (ImageView) findViewById(R.id.toolBar_back_iv);
        titleTv = (TextView) findViewById(R.id.toolBar_title_tv);
        shareTv = (TextView) findViewById(R.id.toolBar_right_tv);
        // Hidden until a load succeeds; updateShareVisibility then decides whether it appears.
        shareTv.setVisibility(View.GONE);
        shareTv.setBackgroundResource(R.drawable.res_navbar_share_selector);
        headPhotoIv = (RoundedImageView) findViewById(R.id.personalcenter_notes_detail_user_head_photo_iv);
        nicknameTv = (TextView) findViewById(R.id.personalcenter_notes_detail_user_nikename_tv);
        noteContentTv = (TextView) findViewById(R.id.personalcenter_my_comments_content_tv);
        quoteTextTv = (TextView) findViewById(R.id.personalcenter_notes_detail_books_content_for_wrote_notes_tv);
        quoteLayout = (RelativeLayout) findViewById(R.id.personalcenter_notes_detail_books_quotation_for_wrote_notes_layout);
        ImageView iv_quotation = (ImageView) findViewById(R.id.personalcenter_notes_detail_books_quotation_for_wrote_notes_iv);
        TextView v_separator = (TextView) findViewById(R.id.personalcenter_notes_detail_books_content_for_wrote_notes_separator_tv);
        bookCoverIv = (ImageView) findViewById(R.id.personalcenter_notes_detail_books_cover_iv);
        bookNameTv = (TextView) findViewById(R.id.personalcenter_notes_detail_books_name_tv);
        bookAuthorTv = (TextView) findViewById(R.id.personalcenter_notes_detail_books_author_tv);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.personalcenter_notes_detail_books_content_for_wrote_notes_layout);
        bookInfoLayout = (RelativeLayout) findViewById(R.id.personalcenter_notes_detail_books_info_layout);
        writtenTimeTv = (TextView) findViewById(R.id.personalcenter_notes_detail_time_for_wrote_notes_tv);
        deleteTv = (TextView) findViewById(R.id.personalcenter_notes_detail_delete_notes_tv);
        privateTv = (TextView) findViewById(R.id.personalcenter_notes_detail_set_private_tv);
        vipMarkIv = (ImageView) findViewById(R.id.vip_mark_iv);
        levelMarkTv = (TextView) findViewById(R.id.level_mark_tv);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // A tap on the error view shows loading again and repeats the same request.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                loadNoteDetail();
            }
        });
        backIv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        headPhotoIv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        privateTv.setOnClickListener(this);
        bookCoverIv.setOnClickListener(this);
        bookInfoLayout.setOnClickListener(this);
        quoteTextTv.setOnClickListener(this);

        // The positive button starts the deletion and then closes the dialog; the negative button
        // only closes it.
        deleteDialog = new BottomDialog(this, "确认删除？", "确认", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(final BottomDialogBase customDialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    customDialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteNote();
                    customDialog.dismiss();
                }
            }
        });

        // Long-pressing copies the displayed text. Returning true consumes the event, so the quote
        // view's click handler does not also fire after a long press.
        noteContentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = noteContentTv.getText().toString();
                copyToClipboard(text);
                return true;
            }
        });
        quoteTextTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = quoteTextTv.getText().toString();
                copyToClipboard(text);
                return true;
            }
        });
    }

    /**
     * Both callbacks check isActivityDestroyed before touching views. A failure switches to the
     * no-network state, whose error click calls this method again.
     */
    private void loadNoteDetail() {
        BaseDataEvent noteDetailEvent = new NoteDetailEvent(this.noteId);
        noteDetailEvent.setCallBack(new NoteDetailEvent.NoteDetailCallback(this) {
            @Override
            public void onFail(int errId, String errorMessage) {
                if (!isActivityDestroyed()) {

                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }
            }

            @Override
            public void onSuccess(PersonalCenterNoteDetailResultEntity.DataBean dataBean) {
                if (!isActivityDestroyed()) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                    setNoteDetail(dataBean);
                    bindNoteDetail(dataBean);
                    updateShareVisibility(dataBean);
                    // The buttons are revealed only when the returned note has a nonzero id and is
                    // not someone else's note.
                    if (dataBean != null && dataBean.getNoteId() != 0 && !isOtherNote) {
                        privateTv.setVisibility(View.VISIBLE);
                        deleteTv.setVisibility(View.VISIBLE);
                    }

                    // Runs after the lines above so that an experience user loses the privacy
                    // button again, even though it was just made visible.
                    refreshPrivateButton();
                }
            }
        });
        DataRouter.dispatch(noteDetailEvent);
    }

    private void refreshPrivateButton() {
        // Experience users never get the privacy toggle; for any other user it is made visible
        // here unless the note belongs to someone else.
        if (UserManager.getInstance().isExperienceUser()) {
            privateTv.setVisibility(View.GONE);
        } else if (!isOtherNote) {
            privateTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables the button until a callback arrives. The request carries a one-element id list
     * together with both book ids.
     */
    private void deleteNote() {
        deleteTv.setClickable(false);
        List<Long> list = new ArrayList<Long>();
        list.add(getNoteId());

        BaseDataEvent notesDeleteEvent = new NotesDeleteEvent(ebookId, documentId, list);
        notesDeleteEvent.setCallBack(new NotesDeleteEvent.NotesDeleteCallback(this) {

            @Override
            public void onFail(int errId, String errorMessage) {
                if (!isActivityDestroyed()) {
                    onDeleteResult(false, errorMessage);
                }
            }

            @Override
            public void onSuccess(Object successObject) {
                if (!isActivityDestroyed()) {
                    onDeleteResult(true, "");
                }
            }
        });
        DataRouter.dispatch(notesDeleteEvent);
    }

    /**
     * 笔记公开/私密调用
     */
    private void togglePrivate() {
        // The requested status is the opposite of the current one: canPrivate 1 requests 0, and
        // any other value requests 1.
        if (getNoteDetail() == null) {
            return;
        }
        privateTv.setClickable(false);
        int status = getNoteDetail().getCanPrivate() == 1 ? 0 : 1;
        BaseDataEvent notesAttributeEvent = new NotesAttributeEvent(getNoteId(), status);
        notesAttributeEvent.setCallBack(new NotesAttributeEvent.NotesAttributeCallback(this) {
            @Override
            public void onFail(int errId, String errorMessage) {
                if (!isActivityDestroyed()) {
                    onPrivateResult(false, errorMessage);
                }
            }

            @Override
            public void onSuccess(Object successObject) {
                if (!isActivityDestroyed()) {
                    onPrivateResult(true, "");
                }
            }
        });
        DataRouter.dispatch(notesAttributeEvent);
    }


    /**
     * Empty nickname, book name or author leaves the layout's own text in place. Empty content
     * hides the note text, and an empty quote hides the whole quote layout.
     */
    private void bindNoteDetail(PersonalCenterNoteDetailResultEntity.DataBean detail_result_data) {
        //头像
        ImageLoader.display(headPhotoIv, detail_result_data.getAvatar(), DefaultImages.headPhotoConfig(), null);

        //用户名
        if (!TextUtils.isEmpty(detail_result_data.getNickname())) {
            nicknameTv.setText(detail_result_data.getNickname());
        }
        //笔记内容
        if (!TextUtils.isEmpty(detail_result_data.getContent())) {
            noteContentTv.setText(detail_result_data.getContent());
        } else {
            noteContentTv.setVisibility(View.GONE);
        }

        //VIP
        if (detail_result_data.isVip() && !SoftwareEdition.isTob()) {
            vipMarkIv.setVisibility(View.VISIBLE);
        } else {
            vipMarkIv.setVisibility(View.GONE);
        }
        //level
        if (detail_result_data.getExpLevel() > 0 && !SoftwareEdition.isTob()) {
            levelMarkTv.setVisibility(View.VISIBLE);
            // A level of 3, for example, is shown as "LV3".
            levelMarkTv.setText("LV" + detail_result_data.getExpLevel());
        } else {
            levelMarkTv.setVisibility(View.GONE);
        }

        //书的摘要
        if (!TextUtils.isEmpty(detail_result_data.getQuoteText())) {
            // The run of leading spaces indents the first line of the quoted passage.
            quoteTextTv.setText("         " + detail_result_data.getQuoteText());
        } else {
            quoteLayout.setVisibility(View.GONE);
        }
        //书的封面
        ImageLoader.display(bookCoverIv, detail_result_data.getImageUrl(), DefaultImages.bookCoverConfig(), null);

        //书名
        if (!TextUtils.isEmpty(detail_result_data.getName())) {
            bookNameTv.setText(detail_result_data.getName());
        }
        //作者
        if (!TextUtils.isEmpty(detail_result_data.getAuthor())) {
            bookAuthorTv.setText(detail_result_data.getAuthor());
        }


        // 记录的时间
        String notesTime = detail_result_data.getWrittenAt();
        // An empty time leaves the label untouched. Otherwise the time is parsed to milliseconds
        // and formatted relative to now, and if parsing throws, the raw string is shown instead.
        if (!TextUtils.isEmpty(notesTime)) {
            try {
                long timeMillis = DateUtils.parseDateTimeMillis(notesTime);
                notesTime = DateUtils.formatTimeAgo(System.currentTimeMillis(), timeMillis);
                writtenTimeTv.setText(notesTime);
            } catch (Exception e) {
                e.printStackTrace();
                writtenTimeTv.setText(notesTime);
            }
        }

        // Sets the toggle label from the loaded flag so that it matches the note's current state.
        updatePrivateText(detail_result_data.getCanPrivate());
    }

    /**
     * Share is shown when the note has a positive ebook or document id. INVISIBLE keeps the
     * button's space in the toolbar.
     */
    private void updateShareVisibility(PersonalCenterNoteDetailResultEntity.DataBean data) {
        if (data.getEbookId() <= 0 && data.getDocumentId() <= 0) {
            shareTv.setVisibility(View.INVISIBLE);
        } else {
            shareTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 笔记公开设置调用
     */
    private void updatePrivateText(int status) {
        // Status 1 shows the set-public string and 0 the set-private string; any other value
        // leaves the current text unchanged.
        if (status == 1) {
            privateTv.setText(getString(R.string.personal_center_detail_set_public_des_str));
        } else if (status == 0) {
            privateTv.setText(getString(R.string.personal_center_detail_set_private_des_str));
        }
    }

    private void copyToClipboard(String content) {

        // The system clipboard is taken from the application context. API levels from HONEYCOMB up
        // use ClipData; older ones use the text ClipboardManager. Both paths end with the same
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager copy =
                    (ClipboardManager) BaseApplication.getJDApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setPrimaryClip(ClipData.newPlainText("JDReader", content));
        } else {
            android.text.ClipboardManager copy =
                    (android.text.ClipboardManager) BaseApplication.getJDApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(content);
        }
        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "已复制");
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * Always sets RESULT_OK. A deletion adds the operation extra with a fixed code, and a privacy
     * change adds the current canPrivate value, so the caller tells outcomes apart by which extras
     * are present.
     */
    private void finishWithResult(boolean isNoteDeleted) {
        Intent intent = new Intent();
        if (isNoteDeleted) {
            intent.putExtra("KEY_NOTES_DETAIL_GO_BACK_OPERATION", 10004);
        }
        if (isPrivateModified()) {
            intent.putExtra("KEY_NOTES_DETAIL_GO_BACK_PRIVATE_MODIFIED", noteDetail.getCanPrivate());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initTitle() {
        titleTv.setText("笔记详情");
    }

    @Override
    public void onClick(View v) {
        // Routes every registered click by view id.
        int id = v.getId();
        if (id == R.id.toolBar_back_iv) {
            finishWithResult(false);
        } else if (id == R.id.toolBar_right_tv) {
            // Sharing needs network access and a passing check from the inherited presenter's
            // canClick.
            if (!checkNetwork()) {
                return;
            }
            if (!presenter.canClick()) {
                return;
            }
            shareNote(getNoteDetail());
        } else if (id == R.id.personalcenter_notes_detail_user_head_photo_iv) {
            // 头像点击无操作
        } else if (id == R.id.personalcenter_notes_detail_books_info_layout
                || id == R.id.personalcenter_notes_detail_books_cover_iv) {
            // Only ebook notes open the book detail page, using ebookId; taps on a document note's
            // book do nothing.
            if (isEbookNote) {
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", ebookId);
                ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
            }
        } else if (id == R.id.personalcenter_notes_detail_delete_notes_tv) {
            if (!checkNetwork()) {
                return;
            }
            deleteDialog.show();
        } else if (id == R.id.personalcenter_notes_detail_set_private_tv) {
            if (!checkNetwork()) {
                return;
            }
            togglePrivate();
        } else if (id == R.id.personalcenter_notes_detail_books_content_for_wrote_notes_tv) {// 原文
            // Repeated fast taps are dropped. The book id is ebookId for ebook notes and
            // documentId otherwise.
            if (RapidClickGuard.isRapidClick()) {
                return;
            }
            final long bookId = isEbookNote ? ebookId : documentId;
            BaseDataEvent getJDBookEvent = new GetJDBookEvent(bookId);
            getJDBookEvent.setCallBack(new GetJDBookEvent.GetJDBookObserver(this) {
                @Override
                public void onSuccess(JDBook data) {
                    // The book counts as downloaded only when a record comes back with a non-empty
                    // path to a file that exists. A missing record, an empty path, a missing file
                    // or a failed lookup all end in the same download toast.
                    boolean isBookDownloaded = false;
                    if (data != null) {
                        String path = data.getBookPath();
                        if (!TextUtils.isEmpty(path)) {
                            File filePath = new File(path);
                            isBookDownloaded = filePath.exists();
                        }
                    }
                    if (isBookDownloaded) {
                        OpenBookEvent openBookEvent = new OpenBookEvent("" + bookId);
                        // The bookmark copies the note's chapter, starting paragraph and offset,
                        // so the reader opens at the quoted passage.
                        JDBookMark bookMark = new JDBookMark();
                        bookMark.setChapterId(getNoteDetail().getChapterItemref());
                        bookMark.setStartParaIndex(getNoteDetail().getFromParaIndex());
                        bookMark.setStartOffsetInPara(getNoteDetail().getFromOffsetInPara());
                        openBookEvent.setBookMark(bookMark);
                        openBookEvent.setCallBack(new OpenBookEvent.OpenBookCallback(PersonalCenterNoteDetailActivity.this) {
                            @Override
                            public void onSuccess(RouteTarget tag) {
                                // 通知除将打开的阅读器以外的其他阅读器
                                if (ActivityTag.JD_EPUB_READER_ACTIVITY == tag.getActivityTag())
                                {
                                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.PDF_READER));
                                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.COMICS_READER));
                                } else if (ActivityTag.JD_PDF_ACTIVITY == tag.getActivityTag())
                                {
                                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.EPUB_READER));
                                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.COMICS_READER));
                                } else if (ActivityTag.JD_COMICS_ACTIVITY == tag.getActivityTag())
                                {
                                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.EPUB_READER));
                                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.PDF_READER));
                                }
                                // A tag that matches none of the three readers posts no event. The
                                // isFinishing check stops a reader from being launched by a screen
                                // that is already closing.
                                if (!isFinishing()) {
                                    ActivityLauncher.startActivity(PersonalCenterNoteDetailActivity.this, tag.getActivityTag(), tag.getBundle());
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errorMsg);
                            }
                        });
                        DataRouter.dispatch(openBookEvent);
                    } else {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "书内查看请先下载书籍");
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "书内查看请先下载书籍");
                }
            });
            DataRouter.dispatch(getJDBookEvent);
        }
    }

    /**
     * Creates the share view on first use and reuses it afterwards, passing the note's book and
     * text fields, the current time and a dismiss listener that does nothing.
     */
    private void shareNote(PersonalCenterNoteDetailResultEntity.DataBean data) {
        if (data == null) {
            return;
        }
        if (noteShareView == null) {
            noteShareView = new NoteShareView(this);
        }
        noteShareView.shareNote(isEbookNote, 4, data.getEbookId(), data.getName(), data.getAuthor(), data.getImageUrl(), data.getQuoteText(), data.getContent(), System.currentTimeMillis(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Null until the first share; after that, one instance serves every share tap.
     */
    private NoteShareView noteShareView;
}
