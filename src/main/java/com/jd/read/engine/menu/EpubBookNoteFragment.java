/*
 * Shows a book's notes in the reader drawer as a list that can be sorted by chapter position or by
 * update time, filtered by color, jumped to, and multi-selected for deletion or export. The list
 * is fed by loadNotes, which fetches notes asynchronously, converts them to engine notes with the
 * reader's chapter loader, sorts them and hands them to the inner adapter, while the raw notes go
 * to the color filter popup. Selection is kept by the adapter as a map from list position to note,
 * so any reload, re-sort or filter clears it. bindViews must run before bindListeners because the
 * listeners use the popup and adapter it creates.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jd.app.reader.menu.ui.MenuBaseNoteFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.EngineBookNote;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.ui.NoteColorMenu;
import com.jd.read.engine.util.NoteConverter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.dialog.BottomTipsDialog;
import com.weltetia.app.reader.res.dialog.ExportNoteDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.router.event.personalcenter.StringPair;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.DeleteBookNoteEvent;
import com.weltetia.app.reader.router.book.GetEngineNoteEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.sync.ExportNoteTextEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.TimeUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EpubBookNoteFragment extends MenuBaseNoteFragment {

    /**
     * Raw notes from the last successful load, kept so the color filter popup can filter from the
     * full set rather than the converted list.
     */
    private List<JDBookNote> bookNotes;

    /**
     * 笔记筛选弹窗
     */
    NoteColorMenu notePopup;

    /**
     * 选取笔记相关
     */
    private NoteAdapter noteAdapter;
    /**
     * 笔记的排序标志,默认按章节排序
     */
    private int sortMode = JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;
    /**
     * Book name and author are read once in onViewCreated and only used when building the export
     * request.
     */
    private String bookName;
    private String author;

    /**
     * Set only when the hosting activity is an EngineReaderActivity; every other method uses it as
     * the reader that owns the drawer and the read view.
     */
    protected EngineReaderActivity readerActivity;

    /**
     * Created on the first tap of the export button and reused afterwards.
     */
    private ExportNoteDialog optionDialog;

    @Override
    public void onAttach(Activity activity) {
        // Keeps the host so later callbacks can reach the drawer, the edit mode bar and the read
        // view controller.
        super.onAttach(activity);

        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on onAttach having set readerActivity; an empty author is replaced by the
        // placeholder name before it is used for export.
        bookName = readerActivity.getBookName();
        author = readerActivity.getBookAuthor();
        if (TextUtils.isEmpty(author)) author = "佚名";
        // bindViews creates notePopup and noteAdapter, which bindListeners then attaches listeners
        // to, so this order has to stay.
        bindViews(view);
        bindListeners(view);
    }

    /**
     * Brings the header and bottom bar in line with the adapter's selection: the select-all label
     * flips when every row is selected, delete and export are enabled only for a nonempty
     * selection, and sort and filter are disabled while selecting. With an empty list the counts
     * are both 0, so the label reads as cancel-all.
     */
    private void updateSelectionState() {
        int count = noteAdapter.getSelectedNotes().size();
        int itemCnt = noteAdapter.getCount();
        if (count == itemCnt) {
            selectedImage.setSelected(true);
            selectedText.setText("取消全选");
        } else {
            selectedImage.setSelected(false);
            selectedText.setText("全选");
        }
        readerActivity.setDrawerText("选择笔记（" + count + "）");
        deleteText.setEnabled(count > 0);
        exportText.setEnabled(count > 0);
        boolean isSelectMode = noteAdapter.isSelectMode();
        // Sort and filter would rebuild the list and drop the position-keyed selection, so they
        // are locked while in select mode.
        headerSelect.setEnabled(!isSelectMode);
        headerOrder.setEnabled(!isSelectMode);
    }

    /**
     * Asks for confirmation, then deletes the selected notes by id through a data request; on
     * success it leaves select mode, reloads the list and asks the reader to redraw.
     */
    private void showDeleteConfirm() {
        final BottomDialog bottomDialog = new BottomDialog(readerActivity, "确认删除？", "确认", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    List<Long> list = new ArrayList<>();
                    for (EngineBookNote val : noteAdapter.getSelectedNotes().values()) {
                        list.add(val.getId());
                    }

                    // An empty selection returns before dismiss below, so the dialog stays open
                    // after the toast.
                    if (CollectionUtil.isCollectionEmpty(list)) {
                        ToastUtils.showToastThrottled(application, "您没选中任何笔记");
                        return;
                    }
                    // toArray fills the presized array, giving the Long[] the delete event takes.
                    Long[] params = new Long[list.size()];
                    DataRequest dataRequest = new DeleteBookNoteEvent(list.toArray(params));
                    dataRequest.setCallBack(new DeleteBookMarkEvent.DeleteBookMarkCallback(EpubBookNoteFragment.this) {
                        @Override
                        public void onSuccess(Void result) {
                            // Leaves select mode first so the reload below starts from a plain
                            // list; loadNotes(false) then keeps that mode.
                            setNoteSelectMode(false);
                            loadNotes(false);
                            readerActivity.sendDefaultAction();
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            ToastUtils.showToastThrottled(application, "删除失败");
                        }
                    });
                    RequestDispatcher.dispatch(dataRequest);
                }
                dialog.dismiss();
            }
        });
        // However the dialog closes, the reader menu is hidden and auto-hide is allowed again.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                readerActivity.setMenuVisible(false);
                readerActivity.setSuppressAutoHide(false);
            }
        });
        bottomDialog.show();
    }

    /**
     * Returns true only when it closed a visible export dialog, so a caller can tell whether it
     * consumed the action.
     */
    public boolean dismissOptionDialog() {
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Title and content are parsed as HTML, so the export result text can carry markup into the
     * tip dialog.
     */
    private void showTipDialog(String title, String content) {
        BottomTipsDialog.Builder builder = new BottomTipsDialog.Builder(readerActivity);
        builder.setTitle(Html.fromHtml(title));
        builder.setMessage(Html.fromHtml(content));
        builder.setConfirmText("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void bindListeners(View contentView) {
        // Consuming every touch keeps taps on empty parts of the drawer from reaching the reading
        // view underneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // return true消耗事件
                return true;
            }
        });
        /**
         * 编辑界面相关操作***************************
         */
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noteAdapter.isSelectMode()) {
                    setNoteSelectMode(true);
                }
            }
        });
        //选择导出方式
        exportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener dismisses the chooser before exporting, so only the result UI of
                // the chosen type stays on screen.
                if (optionDialog == null) {
                    optionDialog = new ExportNoteDialog(readerActivity);
                    optionDialog.setExportListener(new ExportNoteDialog.ExportListener() {
                        @Override
                        public void onExportSelected(Dialog dialog, int type) {
                            dialog.dismiss();
                            exportNotes(type);
                        }
                    });
                }

                optionDialog.show();
            }
        });
        //点击切换分类，笔记目前只支持章节和时间切换
        headerOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the color popup is open, a tap on the sort header only closes it and does
                // not change the order.
                if (notePopup != null && notePopup.isShowing()) {
                    notePopup.dismiss();
                    return;
                }
                // Re-sorting moves notes to new positions, which would break the position-keyed
                // selection, so select mode is left first.
                setNoteSelectMode(false);
                if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                    sortMode = JDBookNoteTag.NOTE_SORT_TIME_MODE;
                    headerOrder.setText("按时间");
                } else {
                    headerOrder.setText("按章节");
                    sortMode = JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;
                }
                // The new mode is stored before sortNotes, because sortNotes reads the mode back
                // from preferences rather than from the field.
                SpUtils.putInt(
                        application,
                        SpKey.READER_NOTE_SORT, sortMode);
                List<EngineBookNote> list = noteAdapter.getData();
                if (!CollectionUtil.isCollectionEmpty(list)) {
                    // Sorts a separate list, since setData clears its backing data before copying
                    // from the argument.
                    ArrayList<EngineBookNote> notes = new ArrayList<EngineBookNote>(list);
                    sortNotes(notes);
                    noteAdapter.setData(notes);
                }
            }
        });
        //选择颜色
        headerSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindViews already created the popup, so this branch only matters if the field
                // has been cleared.
                if (notePopup == null) {
                    notePopup = new NoteColorMenu(readerActivity, colorSelectLayout);
                    notePopup.setAnchorView(headerSelect);
                }
                if (notePopup.isShowing()) {
                    notePopup.dismiss();
                } else {
                    notePopup.show();
                }
            }
        });
        //删除选中的笔记
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });

        /**
         * 选择笔记列表点击事件*************************
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's header views, so subtracting them gives the adapter
                // index; a negative value means a header was tapped.
                int i = position - listView.getHeaderViewsCount();
                if (i < 0) {
                    return;
                }
                if (noteAdapter.isSelectMode()) {
                    // In select mode a tap only toggles that row, keyed by its adapter index.
                    noteAdapter.toggleSelection(i, (EngineBookNote) noteAdapter.getItem(i));
                    updateSelectionState();
                } else {
                    //直接跳转到笔记位置
                    BookmarkInfo bookmarkInfo = NoteConverter.toBookmarkInfo(0, (EngineBookNote) noteAdapter.getItem(i));
                    ReaderController readerController = readerActivity.getReadViewManager();
                    readerController.sendMessage(2, new Bundle(), bookmarkInfo);

                    // The drawer is closed 200 ms later on the main thread rather than at once.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            readerActivity.toggleDrawer(false);
                        }
                    }, 200);

                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so the item click handler does not also
                // run for the same gesture.
                if (!noteAdapter.isSelectMode()) {
                    setNoteSelectMode(true);
                }
                return true;
            }
        });
        /**
         * 在选择状态下点击表头
         */
        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text holds the state: "全选" means select all, anything else clears, so
                // changing the label wording in updateSelectionState also changes this branch.
                if ("全选".equals(selectedText.getText().toString())) {
                    noteAdapter.selectAll();
                } else {
                    noteAdapter.clearSelection();
                }
                updateSelectionState();
            }
        };
        selectedImage.setOnClickListener(selectListener);
        selectedText.setOnClickListener(selectListener);

        /**
         * NotePopup选择笔记回调事件
         */
        notePopup.setListener(new NoteColorMenu.NoteFilterListener() {
            @Override
            public void onNotesFiltered(List<JDBookNote> notes) {
                ReaderController controller = readerActivity.getReadViewManager();
                if (controller == null) return;
                List<EngineBookNote> list = NoteConverter.toEngineBookNotes(notes, controller.getChapterLoader());
                int size = CollectionUtil.isCollectionEmpty(list) ? 0 : list.size();
                headerNum.setText("共" + size + "条笔记");
                if (noteAdapter.isSelectMode()) {
                    // setData always leaves select mode, so select mode is switched back on
                    // afterwards to keep the user selecting, with an empty selection.
                    noteAdapter.setData(list);
                    noteAdapter.setSelectMode(true);
                    updateSelectionState();
                } else {
                    noteAdapter.setData(list);
                }
            }
        });

    }

    /**
     * Reloads every note of the current book and refreshes the list, count, empty view and filter
     * popup. With fromSelectNote true the list ends outside select mode; with false the current
     * mode is kept but the selection is still cleared.
     */
    public void loadNotes(final boolean fromSelectNote) {
        if ((readerActivity == null) || readerActivity.isActivityDestroyed()
                || (noteAdapter == null)) {
            return;
        }
        setNoteSelectMode(!fromSelectNote && noteAdapter.isSelectMode());
        //初始化笔记分类
        notePopup.reset();
        DataRequest dataRequest = new GetEngineNoteEvent(readerActivity.getBookRowId());
        dataRequest.setCallBack(new GetEngineNoteEvent.GetEngineNoteCallback(this) {
            @Override
            public void onSuccess(List<JDBookNote> notes) {

                // The callback arrives asynchronously, so the activity and adapter are checked
                // again before the views are touched.
                if ((readerActivity == null) || readerActivity.isActivityDestroyed()
                        || (noteAdapter == null)) {
                    return;
                }
                ReaderController controller = readerActivity.getReadViewManager();
                if (controller == null) return;

                // A null result is treated as an empty book so the conversion and the popup always
                // get a list.
                if (notes == null) {
                    notes = new ArrayList<>();
                }
                bookNotes = notes;
                List<EngineBookNote> notes1 = NoteConverter.toEngineBookNotes(notes, controller.getChapterLoader());
                sortNotes(notes1);
                int size = CollectionUtil.isCollectionEmpty(notes1) ? 0 : notes1.size();
                headerNum.setText("共" + size + "条笔记");
                // An empty list always leaves select mode, whatever fromSelectNote was.
                if (size <= 0) {
                    //任何状态下 若笔记列表变为空 取消选择笔记状态
                    setNoteSelectMode(false);
                    noteAdapter.setNotes(notes1, true);
                } else {
                    noteAdapter.setNotes(notes1, fromSelectNote);
                }
                nullLayout.setVisibility(noteAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                // The popup is given the raw notes, which onNotesFiltered converts again when a
                // filter is applied.
                notePopup.setNotes(bookNotes);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On failure the list is emptied, which also leaves select mode, and the empty
                // view is shown.
                noteAdapter.setData(null);
                nullLayout.setVisibility(noteAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * Sorts in place using the mode stored in preferences, also updating the field; stored values
     * other than the two known modes fall back to chapter order. Empty or null lists are left
     * untouched.
     */
    private void sortNotes(List<EngineBookNote> notes) {
        if (!CollectionUtil.isCollectionEmpty(notes)) {
            sortMode = SpUtils.getInt(application,
                    SpKey.READER_NOTE_SORT, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
            if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                Collections.sort(notes, new NoteChapterComparator());
            } else if (sortMode == JDBookNoteTag.NOTE_SORT_TIME_MODE) {
                Collections.sort(notes, new NoteTimeComparator());
            } else {
                Collections.sort(notes, new NoteChapterComparator());
            }
        }
    }

    /**
     * Builds plain note copies of the selected rows, in the list's current order, and dispatches
     * an export request of the chosen type together with the current sort mode.
     */
    private void exportNotes(final int type) {
        List<JDBookNote> notes = new ArrayList();

        HashMap<Integer, EngineBookNote> selected = noteAdapter.getSelectedNotes();
        List<EngineBookNote> list = noteAdapter.getData();
        if (selected == null || list == null) return;

        EngineBookNote note;
        JDBookNote tmpNote;
        // Walking the list in order rather than the map keeps exported notes in display order; for
        // selected positions {0, 3} in a list of 10, the loop adds two notes and stops at i = 3
        // once the count matches.
        for (int i = 0; i < list.size(); i++) {
            if (selected.containsKey(i)) {
                note = list.get(i);

                // Only chapter, text, comment, time and chapter id are copied; other note fields
                // are not sent to the export.
                tmpNote = new JDBookNote();
                tmpNote.setChapterTitle(note.getChapterTitle());
                tmpNote.setComments(note.getComments());
                tmpNote.setCreateTime(note.getCreateTime());
                tmpNote.setUpdateAt(note.getUpdateAt());
                tmpNote.setDigest(note.getDigest());
                tmpNote.setChapterId(note.getChapterId());

                notes.add(tmpNote);
                if (notes.size() == selected.size()) break;
            }
        }

        ExportNoteTextEvent event = new ExportNoteTextEvent(type, sortMode);
        event.setBookName(bookName);
        // The author string is passed through setExportPath.
        event.setExportPath(author);
        event.setNotes(notes);
        event.setCallBack(new ExportNoteTextEvent.ExportNoteTextCallback(this) {
            @Override
            public void onSuccess(Map<String, String> data) {
                String tipTitle = data.get("TipTitle");
                String tipContent = data.get("TipContent");
                String noteFilePath = data.get("NoteFilePath");
                String noteContent = data.get("NoteContent");
                // Type 0 shows the returned tip, type 1 shares the note file to Evernote, and type
                // 2 opens the mail page; other types do nothing.
                switch (type) {
                    case 0:
                        showTipDialog(tipTitle, tipContent);
                        break;
                    case 1:
                        shareToEvernote(noteFilePath, noteContent);
                        break;
                    case 2:
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_MY_SEND_MAIL_ACTIVITY);
                        // Posted as a sticky event so the mail page can pick up the book name and
                        // note text after it starts.
                        EventBus.getDefault().postSticky(new StringPair(bookName, noteContent));
                        break;
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Shares the exported note text to Evernote through ShareSDK, reporting the result with
     * toasts.
     */
    public void shareToEvernote(final String shareTitle, String shareText) {
        // Without a network connection nothing is shared and only a toast is shown.
        if (!NetWorkUtils.isNetworkConnected(application)) {
            ToastUtils.showToastThrottled(application, "网络不通，请稍后再试。");
            return;
        }

        // The file name becomes the note title without its extension, e.g. "Book.txt" becomes
        // "Book"; a null name stays null.
        final String title = shareTitle != null ? shareTitle.replace(".txt", "") : null;

        Platform evernote = ShareSDK.getPlatform(Evernote.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(shareText);
        evernote.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                        title + "成功导出到印象笔记");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                // An error mentioning the authentication token starts authorization and asks the
                // user to export again rather than reporting a failure.
                if (throwable.getMessage() != null && throwable.getMessage().contains("authenticationToken")) {
                    platform.authorize();
                    ToastUtils.showToastWithInterval(BaseApplication.getBaseApplication(), "请授权后重新导出", 1);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), title + "导出失败");
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        evernote.share(sp);
    }

    /**
     * 初始化笔记筛选弹窗、列表和排序按钮
     */
    private void bindViews(View contentView) {
        // The popup is anchored to the filter header and fills the color selection layout passed
        // in.
        notePopup = new NoteColorMenu(readerActivity, colorSelectLayout);
        notePopup.setAnchorView(headerSelect);

        noteAdapter = new NoteAdapter(readerActivity);
        listView.setAdapter(noteAdapter);

        // Restores the sort label from the stored mode; unknown stored values are shown as chapter
        // order, matching sortNotes.
        sortMode = SpUtils.getInt(application,
                SpKey.READER_NOTE_SORT, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
        if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
            headerOrder.setText("按章节");
        } else if (sortMode == JDBookNoteTag.NOTE_SORT_TIME_MODE) {
            headerOrder.setText("按时间");
        } else {
            headerOrder.setText("按章节");
        }
    }

    /**
     * Switches select mode on or off. The adapter clears its selection in both cases, the edit
     * entry is hidden while selecting, and the reader's edit bar gets a handler that leaves select
     * mode.
     */
    private void setNoteSelectMode(boolean selected) {
        if (readerActivity == null || null == noteAdapter) return;
        noteAdapter.setSelectMode(selected);
        editLayout.setVisibility(selected ? View.GONE : View.VISIBLE);
        readerActivity.setEditMode(selected, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoteSelectMode(false);
            }
        });
        // The title is reset to a zero count, then updateSelectionState writes the real count,
        // which is zero after the clear above.
        readerActivity.setDrawerText("选择笔记（0）");
        updateSelectionState();
    }

    /**
     * 排序比较器
     */
    class NoteChapterComparator implements Comparator<EngineBookNote> {

        @Override
        public int compare(EngineBookNote n1, EngineBookNote n2) {
            if (n1.getChapterIndex() < n2.getChapterIndex()) {
                return -1;
            } else if (n1.getChapterIndex() > n2.getChapterIndex()) {
                return 1;
            } else {
                if (n1.getStartParaIndex() < n2.getStartParaIndex()) {
                    return -1;
                } else if (n1.getStartParaIndex() > n2.getStartParaIndex()) {
                    return 1;
                } else {
                    if (n1.getStartOffsetInPara() < n2.getStartOffsetInPara()) {
                        return -1;
                    } else if (n1.getStartOffsetInPara() > n2.getStartOffsetInPara()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Orders notes by update time, newest first: an update time of 200 sorts before one of 100,
     * and equal times compare as 0.
     */
    class NoteTimeComparator implements Comparator<EngineBookNote> {

        @Override
        public int compare(EngineBookNote n1, EngineBookNote n2) {
            if (n1.getUpdateAt() < n2.getUpdateAt()) {
                return 1;
            } else if (n1.getUpdateAt() > n2.getUpdateAt()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 笔记列表Adapter
     */
    private class NoteAdapter extends SimpleListAdapter<EngineBookNote> {

        private boolean selectMode = false;

        // 笔记列表中，章节段首记录,需要及时维护,起始id的笔记是一个新章节的开始
        private List<Integer> chapterStarts = buildChapterStarts();
        /**
         * Parallel to chapterStarts: entry i is the title of the chapter that starts at
         * chapterStarts.get(i).
         */
        private List<String> chapterTitles = buildChapterTitles();

        /**
         * Keyed by adapter index, so it is only valid for the current data and is cleared whenever
         * the data or the mode changes.
         */
        private HashMap<Integer, EngineBookNote> selectedNotes = new HashMap<Integer, EngineBookNote>();

        public NoteAdapter(Context context) {
            super(context, R.layout.menu_book_note_item);
        }

        /**
         * 获取列表位置对应的章节标题
         */
        private List<String> buildChapterTitles() {
            List<String> titles = new ArrayList<>();
            for (int id : chapterStarts) {
                titles.add(((EngineBookNote) getData().get(id)).getChapterTitle());
            }
            return titles;
        }

        /**
         * 获取列表中每个章节开始位置标志
         */
        private List<Integer> buildChapterStarts() {
            List<Integer> starts = new ArrayList<>();
            List<EngineBookNote> list = getData();
            if (list != null && list.size() > 0) {
                String title = "";
                for (int i = 0; i < list.size(); i++) {
                    EngineBookNote note = list.get(i);
                    String noteStr = note.getChapterIndex() + note.getChapterTitle();
                    if (!title.equals(noteStr)) {
                        starts.add(i);
                        title = noteStr;
                    }
                }
            }
            return starts;
        }

        public HashMap<Integer, EngineBookNote> getSelectedNotes() {
            return selectedNotes;
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        /**
         * Selects every row, replacing any earlier entries for the same indices.
         */
        public void selectAll() {
            List<EngineBookNote> list = getData();
            int cnt = list.size();
            for (int i = 0; i < cnt; i++) {
                selectedNotes.put(i, list.get(i));
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selectedNotes.clear();
            notifyDataSetChanged();
        }

        /**
         * Adds the row when absent and removes it when present, keyed by index.
         */
        public void toggleSelection(int position, EngineBookNote val) {
            if (selectedNotes.containsKey(position)) {
                selectedNotes.remove(position);
            } else {
                selectedNotes.put(position, val);
            }
            notifyDataSetChanged();
        }

        /**
         * Selection is dropped whenever the mode is set, even if the mode does not change.
         */
        public void setSelectMode(boolean selected) {
            selectMode = selected;
            selectedNotes.clear();
            notifyDataSetChanged();
        }

        /**
         * 加载笔记列表，清除已选笔记，需要时退出选择状态
         */
        public void setNotes(List<EngineBookNote> notes, boolean clearSelect) {
            data.clear();
            if (notes != null) {
                data.addAll(notes);
            }
            chapterStarts = buildChapterStarts();
            chapterTitles = buildChapterTitles();
            if (clearSelect) {
                selectMode = false;
            }
            selectedNotes.clear();
            notifyDataSetChanged();
        }

        @Override
        public void setData(List<EngineBookNote> notes) {
            data.clear();
            if (notes != null) {
                data.addAll(notes);
            }
            chapterStarts = buildChapterStarts();
            chapterTitles = buildChapterTitles();
            selectMode = false;
            selectedNotes.clear();
            notifyDataSetChanged();
        }

        /**
         * Linear search of chapterStarts: returns the chapter's index when position starts a
         * chapter, otherwise -1. With starts [0, 2, 5], position 2 gives 1 and position 3 gives
         * -1.
         */
        public int findChapterPosition(int position) {
            int cnt = chapterStarts.size();
            for (int i = 0; i < cnt; i++) {
                if (position == chapterStarts.get(i)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void convert(ViewHolder2 holder, int index, EngineBookNote entity) {
            View view = holder.getItemView();
            SkinManager skin = new SkinManager(view.getContext(), layoutId, view);
            skin.setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
            ImageView imageView = (ImageView) holder.findView(R.id.menu_book_note_item_color);
            //初始化双模式下笔记颜色图标
            int colorImage = nightMode ? R.mipmap.menu_note_color_red_night : R.mipmap.menu_note_color_red;
            // Color types 1, 2 and 3 pick yellow, green and blue icons; any other type keeps the
            // red default set above.
            switch (JDBookNoteTag.getColorType(entity.getNoteColor())) {
                case 1:
                    colorImage = nightMode ? R.mipmap.menu_note_color_yellow_night : R.mipmap.menu_note_color_yellow;
                    break;
                case 2:
                    colorImage = nightMode ? R.mipmap.menu_note_color_green_night : R.mipmap.menu_note_color_green;
                    break;
                case 3:
                    colorImage = nightMode ? R.mipmap.menu_note_color_blue_night : R.mipmap.menu_note_color_blue;
                    break;
            }

            imageView.setImageDrawable(application.getResources().getDrawable(colorImage));


            // 章节表头组件
            LinearLayout nameLayout = (LinearLayout) holder.findView(R.id.menu_book_note_item_name_layout);
            int pos = findChapterPosition(index);
            // Headings are shown only in chapter order; in time order rows from one chapter are
            // not grouped, so the heading is hidden.
            if (pos != -1 && sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                ViewUtils.setVisible(nameLayout, true);

                if (pos >= 0 && pos < chapterTitles.size()) {
                    String title = chapterTitles.get(pos);
                    TextView contentView = (TextView) holder.findView(R.id.menu_book_note_item_name);
                    contentView.setText(title);
                }
            } else {
                ViewUtils.setVisible(nameLayout, false);
            }

            TextView contentView = (TextView) holder.findView(R.id.menu_book_note_item_content);
            String content = entity.getDigest();
            // Newlines become tabs so the digest stays on continuous lines, and the leading spaces
            // indent it like a paragraph.
            content = TextUtils.isEmpty(content) ? "" : content.replaceAll("\\n", "\t");
            content = "      " + content;
            contentView.setText(content);
            //笔记有批注再显示
            contentView = (TextView) holder.findView(R.id.menu_book_note_item_comment);
            if (TextUtils.isEmpty(entity.getComments())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(entity.getComments().replaceAll("\\n", "\t"));
            }
            TextView tagText = (TextView) holder.findView(R.id.menu_book_note_item_private);
            // The public or private tag is shown only when the user cannot note; otherwise it is
            // hidden.
            if (UserManager.getInstance().canNote()) {
                if (tagText.getVisibility() == View.VISIBLE) {
                    tagText.setVisibility(View.GONE);
                }
            } else {
                if (tagText.getVisibility() == View.GONE) {
                    tagText.setVisibility(View.VISIBLE);
                }
                //设置笔记为公开还是私密
                tagText.setText(entity.getIsPrivate() == 1 ? "私密" : "公开");
            }
            // 时间
            TextView timeView = (TextView) holder.findView(R.id.menu_book_note_item_time);
            String dateTime = TimeUtils.formatTime(entity.getUpdateAt());
            timeView.setText(dateTime);
            // 选择标志
            ImageView selectView = (ImageView) holder.findView(R.id.menu_book_note_item_selected);
            // The check mark is shown only in select mode and reflects whether this index is in
            // the selection map.
            if (selectMode) {
                selectView.setVisibility(View.VISIBLE);
                selectView.setSelected(selectedNotes.containsKey(index));
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
    }
}
