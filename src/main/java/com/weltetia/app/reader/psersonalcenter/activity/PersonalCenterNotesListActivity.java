/*
 * Shows one book's notes, fetched from the server, as a list. The user can filter them by
 * highlight color, order them by chapter position or by update time, and in an edit mode select
 * notes to delete on the server or to export. Export goes to a result tip, to Evernote through
 * ShareSDK, or to a mail page. Notes arrive in loadNotes and are kept in allNotes;
 * refreshColorCounts groups them by color into notesByColor. sortNotes orders them, and
 * buildDisplayList expands them into displayedNotes and the adapter data, adding chapter header
 * rows in chapter mode. Every filter, sort, delete or return from the detail page rebuilds or
 * trims these shared lists together and recomputes the counts. On finishing, the page reports
 * through setResult how many notes were deleted and, after a delete, how many remain.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.request.NotesDeleteEvent;
import com.weltetia.app.reader.psersonalcenter.request.NotesListEvent;
import com.weltetia.app.reader.psersonalcenter.adapter.PersonalCenterNotesListAdapter;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListResultEntity;
import com.weltetia.app.reader.res.dialog.BottomTipsDialog;
import com.weltetia.app.reader.res.dialog.ExportNoteDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.SlidingPopupWindow;
import com.weltetia.app.reader.router.event.personalcenter.StringPair;
import com.weltetia.app.reader.router.sync.ExportNoteTextEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for the back, select-all and export/done title-bar buttons and for
 * the bottom delete and export buttons. The sort label, color label, color buttons, list rows and
 * empty layout get their own listeners in initViews.
 */
public class PersonalCenterNotesListActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Covers the list with the loading, no-network or no-data state, and is set to HIDE whenever a
     * non-empty list is shown.
     */
    private EmptyLayout emptyLayout;

    //笔记列表的适配器,获取到的笔记都统一添加到这个列表中
    private PersonalCenterNotesListAdapter adapter;

    private TextView notesCountTv;//显示笔记列表一共有多少条笔记的标签
    /**
     * 用于显示某种颜色的笔记，点击选择颜色，如果没有点击任何一个颜色章节，则默认将所有的笔记显示
     * 如果点击了某个颜色标记，则显示对应颜色标签的笔记
     */
    private TextView colorSelectTv;
    private TextView sortSelectTv;//用于标记笔记的排序方式：按时间排序或者按章节排序，默认按章节排序
    private TextView exportTv;//列表底部的导出笔记按钮

    private LinearLayout bottomLayout;//底部的布局，点击编辑进入可以看到
    private TextView deleteTv;//删除笔记标签
    private TextView leftTv;//点击导出笔记标签后出现的顶部全部选择按钮
    private TextView rightTv;//TopBar的导出按钮，点击导出笔记后，该按钮变为完成按钮
    private TextView titleTv;//显示标题，点击导出笔记按钮前，显示书名；点击导出笔记后，显示已选择的笔记数目
    private ImageView backIv;//退出列表的按钮

    /**
     * Flipped only by applyEditModeUi. While true, a tap on a row toggles its selection instead of
     * opening the detail page, and the color and sort labels ignore taps.
     */
    private boolean editMode;//当前是否处于编辑模式

    /**
     * Kept in step with each item's beenSelected flag by toggleNoteSelection, selectAllNotes and
     * clearSelection. The delete and export buttons act on exactly this list.
     */
    private List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> selectedNotes = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();//所有选中的笔记列表，用于记录
    /**
     * Holds only real notes from the last successful load, without the chapter header rows made by
     * buildDisplayList. It is the source for color grouping and for the unfiltered list.
     */
    private List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> allNotes = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();//所有的笔记列表
    /**
     * Notes plus chapter header rows in display order. The adapter is created on this list, but
     * later setNewData calls hand the adapter a separate list built from the same items, so
     * removals are done on both.
     */
    private List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> displayedNotes  = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();//显示的笔记列表

    //获取某本书或者所有笔记需要的参数
    private long bookId;

    private String bookName;//书的名字

    /**
     * Read from the launch intent, defaulting to -1, and passed on to the list, delete and detail
     * requests.
     */
    private long documentId;

    private String bookAuthor;//书的作者

    // ------------------------------------------第一次获取笔记需要的参数-----------------
    private static final int FIRST_PAGE = 1;//获取笔记的时候第一次请求时的页码index
    private static final int DEFAULT_PAGE_SIZE = 20;//获取笔记的时候每页显示的笔记条数
    /**
     * Reset to FIRST_PAGE by loadNotes and incremented after each appendNotes. appendNotes
     * compares it with totalPage to decide whether load-more has ended.
     */
    private int pageIndex = FIRST_PAGE;//用于记录目前获取的页数
    private int pageSize = DEFAULT_PAGE_SIZE;//用于记录每次请求时显示的条目数
    /**
     * Taken from the list response in loadNotes.
     */
    private int totalPage;//用于记录接口返回的笔记列表一共有多少页
    /**
     * Set to the server total after a load and to the size of the filtered list after
     * filterByColor. It is lowered after each delete and is the number shown in notesCountTv.
     */
    private int totalCount;//记录笔记一共有多少条
    /**
     * Set equal to totalCount after a load and lowered on deletes. exitPage returns it to the
     * caller as the remaining count.
     */
    private int bookNotesCount;//本书剩余的笔记条数，不受颜色过滤影响

    /**
     * Each key joins a chapter itemref with its chapter name. buildDisplayList adds one header per
     * unseen key, so this set must be cleared before any full rebuild, or headers for chapters
     * already seen would be left out.
     */
    private HashSet<String> chapterKeys = new HashSet<String>();//记录当前已经添加到列表中的章节

    private boolean allSelected = false;//是否已经全选

    static {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JDReader/NoteBook/";
    }

    /**
     * Overwritten with the book name from the intent. The page finishes if that name is empty, and
     * the value is used as the export title and the mail subject pair.
     */
    private String myBookName = "佚名";//导出笔记时使用的书名

    private boolean notesDeleted;//记录笔记是否有删除的

    private int deletedCount = 0;//记录本次有多少条笔记删除了

    /**
     * Created once in initViews. Only its confirm button starts deleteSelectedNotes.
     */
    private BottomDialog deleteDialog;//删除dialog
    /**
     * Built on the first export click and reused afterwards. exitPage dismisses it first when it
     * is showing.
     */
    private ExportNoteDialog exportDialog;

    /**
     * Maps a JDBookNoteTag.NOTE_COLORS value to the notes of that color. refreshColorCounts
     * rebuilds it from allNotes, and filterByColor and applySort read it with colorFilter as the
     * key.
     */
    private Map<Integer, List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>> notesByColor = new HashMap<>();

    private PersonalCenterNotesListResultEntity.DataBean.ItemsBean currentNote;//用户点击的当前笔记

    /**
     * 笔记排序方式：0 按章节排序，1 按时间排序
     */
    private int sortMode;

    /**
     * Holds the NOTE_COLORS value of the chosen color, or 0 once a repeated pick clears the
     * filter. applySort uses it to re-sort only the filtered group.
     */
    private int colorFilter;//记录并过滤不同颜色的笔记

    /**
     * While true, onClick shows a wait message and ignores every button routed through it. It is
     * set when the request is sent and cleared in showDeleteResult.
     */
    private boolean deleting;//当前是否处于删除状态
    /**
     * Snapshot of the selection taken when the request is sent, so handleDeleteSuccess removes
     * exactly the notes that went to the server.
     */
    private List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> deletingNotes = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();//本次删除请求中的笔记

    private PopupWindow colorPopup;//颜色按钮弹出窗口
    /**
     * Flipped by each tap on the color label and again by the popup's dismiss listener. The popup
     * is only shown when it reads false at the time of the tap.
     */
    private boolean popupShowing;//该弹出窗口是否在显示

    /**
     * Inflated from the popup layout in initViews, so refreshColorCounts and updateColorButtons
     * need initViews to have run first.
     */
    protected TextView redTv,yellowTv,greenTv,blueTv;//弹出窗口中的颜色按钮




    /**
     * 按颜色对全部笔记分组，并更新每个颜色按钮上的笔记数量
     */
    public void refreshColorCounts() {

        // Groups are rebuilt from scratch on each call, so a deleted note leaves its group and an
        // emptied color loses its key.
        notesByColor.clear();

        // Same list object as the allNotes field, read through the getter.
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> allNotes = getAllNotes();

        if(allNotes != null) {
            for(PersonalCenterNotesListResultEntity.DataBean.ItemsBean item : allNotes) {

                int color = item.getMarkColor();
                // For example, a mark color of 5 or -1 is counted under index 0, the first color
                // group.
                if(color < 0 || color > 3) {//颜色必须是有效值，否则设置为默认颜色
                    color = 0;
                }

                // Groups are keyed by the NOTE_COLORS value rather than by the index 0 to 3,
                // matching the keys that filterByColor and applySort look up.
                List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items = notesByColor.get(JDBookNoteTag.NOTE_COLORS[color]);
                if(items == null) {
                    items = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();
                    notesByColor.put(JDBookNoteTag.NOTE_COLORS[color], items);
                }
                items.add(item);

            }
        }

        // A color with no notes has no key, so get returns null, which the lines below treat as
        // zero notes.
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> redItems = notesByColor.get(JDBookNoteTag.NOTE_COLORS[0]);
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> yellowItems = notesByColor.get(JDBookNoteTag.NOTE_COLORS[1]);
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> greenItems = notesByColor.get(JDBookNoteTag.NOTE_COLORS[2]);
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> blueItems = notesByColor.get(JDBookNoteTag.NOTE_COLORS[3]);

        redTv.setSelected(false);
        // A color without notes is disabled, so it cannot be picked as an empty filter.
        redTv.setEnabled(redItems != null && redItems.size() > 0);//不可用时为灰色
        redTv.setText(redItems == null ? 0 + "条笔记" : redItems.size() + "条笔记");



        yellowTv.setSelected(false);
        yellowTv.setEnabled(yellowItems != null && yellowItems.size() > 0);//不可用时为灰色
        yellowTv.setText(yellowItems == null ? 0 + "条笔记" : yellowItems.size() + "条笔记");



        greenTv.setSelected(false);
        greenTv.setEnabled(greenItems != null && greenItems.size() > 0);//不可用时为灰色
        greenTv.setText(greenItems == null ? 0 + "条笔记" : greenItems.size() + "条笔记");

        blueTv.setSelected(false);
        blueTv.setEnabled(blueItems != null && blueItems.size() > 0);//不可用时为灰色
        // The label shows the group size, for example three notes of this color give "3条笔记".
        blueTv.setText(blueItems == null ? 0 + "条笔记" : blueItems.size() + "条笔记");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views, adapter and dialogs must exist before loadNotes sends a request
        // whose callback writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_notes_list);

        // readIntentExtras may call finish, but the rest of onCreate still runs, because finish
        // only ends the activity afterwards.
        readIntentExtras();
        initViews();
        setupTitleBar();
        setupRefresh();

        // Loads only when online. Otherwise the no-network state is shown, and its retry tap in
        // initViews calls loadNotes later.
        if(NetWorkUtils.isNetworkConnected(PersonalCenterNotesListActivity.this)) {
            loadNotes(false);
        } else {
            //如果网络连接有问题，弹出一个小灰条提示
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                    getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);//设置无网络图标并显示
        }
    }

    //读取启动页面时传入的书籍信息和排序方式
    private void readIntentExtras() {
        editMode = false;
        if (getIntent() != null) {
            // An ebookId of -1, the default when the extra is missing, closes the page.
            bookId = getIntent().getLongExtra("ebookId", -1L);
            if (bookId == -1L) {
                finish();
            }
            bookName = getIntent().getStringExtra("ebookName");
            myBookName = bookName;
            if (TextUtils.isEmpty(myBookName)) {
                finish();
            }
            bookAuthor = getIntent().getStringExtra("ebookAutor");
            // The same "documnetId" key is used when starting the detail page, so both places must
            // keep the same spelling.
            documentId = getIntent().getLongExtra("documnetId", -1L);
        }
        // Restores the sort mode saved by applySort, defaulting to chapter order.
        sortMode = SpUtils.getInt(BaseApplication.getJDApplication(), SpKey.READER_NOTE_SORT, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reacts only to the detail page started with request code 20002 from a row tap, and only
        // when it returns RESULT_OK with data.
        if(resultCode == RESULT_OK && requestCode == 20002) {
            if(data != null) {
                handleDetailResult(data);
            }
        }
    }

    //更新笔记数量标签
    private void updateNotesCount() {
        // Shows totalCount, which after filterByColor is the filtered count rather than the size
        // of allNotes.
        if(getAllNotes() != null) {
            notesCountTv.setText(String.format(getResources().getString(R.string.notes_count_format), totalCount));
        }
    }


    //更新排序标签
    private void updateSortLabel() {
        if(sortMode == 0) {
            sortSelectTv.setText("按章节");
        } else if(sortMode == 1) {
            sortSelectTv.setText("按时间");
        }
    }


    //切换编辑模式
    private void toggleEditMode() {
        // applyEditModeUi flips editMode first, so the top bar, adapter and bottom bar updates
        // that follow all read the new mode.
        applyEditModeUi();
        updateTopBar();
        refreshAdapterEditMode();
        updateBottomBar();
    }

    //更新底部栏，显示或隐藏
    private void updateBottomBar() {
        if (isEditMode()) {
            bottomLayout.setVisibility(View.VISIBLE);
            updateBottomButtons();
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    //适配器置于编辑模式并刷新
    private void refreshAdapterEditMode() {
        // The adapter gets the new mode, and a full notify redraws every row, for example to show
        // or hide the selection boxes.
        adapter.setEditMode(isEditMode());
        adapter.notifyDataSetChanged();
    }

    //更新顶部栏的布局
    private void updateTopBar() {
        // The title starts at zero on entry because each earlier exit from edit mode cleared the
        // selection in applyEditModeUi.
        if (isEditMode()) {
            backIv.setVisibility(View.GONE);
            leftTv.setVisibility(View.VISIBLE);
            rightTv.setText("完成");
            updateSelectedTitle(0);
        } else {
            backIv.setVisibility(View.VISIBLE);
            leftTv.setVisibility(View.GONE);
            rightTv.setText("导出");
            titleTv.setText(bookName);
        }
    }

    //进入编辑模式的UI方面的操作
    private void applyEditModeUi() {
        // 编辑状态，切换状态设置
        editMode = !editMode;

        if(isEditMode()) {//进入编辑模式

            // 50dp of bottom padding keeps the last row visible above the bottom bar shown in edit
            // mode.
            recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_50dp));

            //禁用下拉刷新
            swipeRefreshLayout.setEnabled(false);
            // Pull-to-refresh and load-more are off while selecting, so the list cannot change
            // under the selection.
            adapter.setEnableLoadMore(false);

            final Drawable rightDrawable = getResources().getDrawable(R.drawable.res_arrow_down_unable);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            colorSelectTv.setCompoundDrawables(null, null, rightDrawable, null);
            colorSelectTv.setEnabled(false);//在编辑模式下禁用选择颜色标签的按钮

            sortSelectTv.setEnabled(false);//编辑模式下禁用选择排序方式的按钮

        } else {//退出编辑模式，按钮变为导航

            recyclerView.setPadding(0, 0, 0, 0);

            // Clears the beenSelected flags before leaving, so rows show unchecked when edit mode
            // is entered again.
            clearSelection();
            // Load-more also stays off after leaving edit mode.
            adapter.setEnableLoadMore(false);
            setAllSelected(false);
            // Resets the left button text to the select-all label after allSelected is cleared.
            updateSelectAllText(isAllSelected());

            final Drawable rightDrawable = getResources().getDrawable(R.drawable.res_arrow_down);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            colorSelectTv.setCompoundDrawables(null, null, rightDrawable, null);
            //设置颜色选择按钮可用
            colorSelectTv.setEnabled(true);
            sortSelectTv.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open export dialog, then leaves edit mode, and only then finishes
        // with a result.
        exitPage(false);
    }

    @Override
    public void onClick(View v) {

        // This guard covers every button routed here while a delete request is pending.
        if (deleting) {
            ToastUtils.showToastThrottled(getBaseApplication(), "正在删除,请稍候");
            return;
        }


        int id = v.getId();
        if (id == R.id.toolBar_back_iv) {
            exitPage(false);
        } else if (id == R.id.toolBar_left_tv) {
            // Each tap flips between selecting every note row in the adapter data and clearing
            // them; header rows are skipped in selectAllNotes.
            allSelected = !allSelected;
            selectAllNotes(allSelected);
            updateSelectAllText(allSelected);
            updateBottomBar();
        } else if (id == R.id.toolBar_right_tv) {
            toggleEditMode();
        } else if (id == R.id.personalcenter_notes_list_bottom_delete_tv) {

            // Delete is a server request, so it needs the network before the confirm dialog is
            // offered.
            if(!NetWorkUtils.isNetworkConnected(application)) {
                ToastUtils.showToastThrottled(application, application.getResources().getString(R.string.network_connect_error));
                return;
            }

            boolean noSelectedNotes = getSelectedNotes() == null || getSelectedNotes().size() == 0;
            if(noSelectedNotes) {
                ToastUtils.showToastThrottled(getBaseApplication(), "请选择要删除的笔记！");
                return;
            }
            // Nothing is deleted yet; the request is sent only from the dialog's confirm button.
            deleteDialog.show();
        } else if (id == R.id.personalcenter_notes_list_bottom_export_tv) {

            if(getSelectedNotes() != null && getSelectedNotes().size() != 0) {
                if(exportDialog == null) {
                    exportDialog = new ExportNoteDialog(this);
                    exportDialog.setExportListener(new ExportNoteDialog.ExportListener() {
                        @Override
                        public void onExportSelected(Dialog clickDialog, int which) {
                            clickDialog.dismiss();
                            // which is the option chosen in the dialog: 0 shows the result tip, 1
                            // shares to Evernote, 2 opens the mail page, as handled in
                            // exportNotes.
                            exportNotes(which);
                        }
                    });
                }
                exportDialog.show();
            } else {
                ToastUtils.showToastThrottled(getBaseApplication(), "请选择要导出的笔记！");
            }
        }
    }

    /**
     * Builds an ExportNoteTextEvent from the current selection, sort mode and book name, then
     * dispatches it. The callback returns a map of strings whose keys are read below, and which
     * then decides what happens with them.
     */
    private void exportNotes(final int which) {

        ExportNoteTextEvent event = new ExportNoteTextEvent(which, sortMode);
        event.setBookName(myBookName);
        event.setExportPath(bookAuthor);
        event.setNotes(buildExportNotes());
        event.setCallBack(new ExportNoteTextEvent.ExportNoteTextCallback(this) {
            @Override
            public void onSuccess(Map<String, String> map) {
                // A null map ends the export quietly, with no message.
                if(map == null) {
                    return;
                }
                String tipTitle = map.get("TipTitle");
                String tipContent = map.get("TipContent");
                String noteFilePath = map.get("NoteFilePath");
                String noteContent = map.get("NoteContent");

                switch (which) {
                    case 0:
                        showNoteDialog(tipTitle, tipContent);
                        break;
                    case 1:
                        //导出到印象笔记
                        shareToEvernote(noteFilePath, noteContent);
                        break;
                    case 2:
                        //使用邮件发送
                        ActivityLauncher.startActivity(PersonalCenterNotesListActivity.this,
                                ActivityTag.JD_MY_SEND_MAIL_ACTIVITY);
                        // Posted as a sticky event, so the mail page receives the book name and
                        // note text even if it subscribes after the post.
                        EventBus.getDefault().postSticky(new StringPair(
                                myBookName, noteContent
                        ));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(int errorId, String errorMsg) {

            }
        });

        RequestDispatcher.dispatch(event);
    }



    //构建可导出的笔记对象列表
    //将选中的笔记对象转成可导出的JDBookNote对象
    private List<JDBookNote> buildExportNotes() {
        // Returns an empty list, never null, when nothing is selected.
        List<JDBookNote> notes = new ArrayList<JDBookNote>();

        if(CollectionUtil.isCollectionEmpty(selectedNotes)) {
            return notes;
        }

        // Notes are copied in the order they were added to selectedNotes; the sort mode goes
        // separately with the event.
        for(PersonalCenterNotesListResultEntity.DataBean.ItemsBean item : selectedNotes) {

            JDBookNote note = new JDBookNote();
            note.setNoteColor(item.getMarkColor());
            note.setDigest(item.getQuoteText());
            note.setComments(item.getContent());
            note.setChapterTitle(item.getChapterName());
            note.setUpdateAt(item.getUpdatedAt());
            note.setChapterId(item.getChapterItemref());
            notes.add(note);
        }
        return notes;
    }

    /**
     * Shares the text as an Evernote note through ShareSDK. The title is noteTitle with every
     * ".txt" removed, for example "notes.txt" becomes "notes". Success and failure are only
     * reported by toasts from the listener.
     */
    public void shareToEvernote(String noteTitle, String noteContent) {
        if(!NetWorkUtils.isNetworkConnected(application)) {
            ToastUtils.showToastThrottled(application, "网络不通，请稍后再试。");
            return;
        }

        // A null title stays null instead of failing on replace.
        final String shareTitle = noteTitle != null ? noteTitle.replace(".txt", "") : null;

        Platform platform = ShareSDK.getPlatform(Evernote.NAME);
        Platform.ShareParams imageParams = new Platform.ShareParams();
        imageParams.setTitle(shareTitle);
        imageParams.setText(noteContent);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), shareTitle + "成功导出到印象笔记");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                //授权失败，则重新授权
                if(throwable.getMessage() != null && throwable.getMessage().contains(
                        "authenticationToken")) {
                    platform.authorize();
                    ToastUtils.showToastWithInterval(BaseApplication.getBaseApplication(), "请授权后重新导出。", 1);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), shareTitle + "导出失败");
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        // Runs asynchronously; the listener above reports the result.
        platform.share(imageParams);
    }

    //显示导出笔记后弹出框的信息，包括已经把笔记导出到哪个文件路径
    private void showNoteDialog(String tipTitle, String tipContent) {
        // Title and message are parsed as HTML, so the tip strings from the export result can
        // carry markup.
        BottomTipsDialog.Builder builder = new BottomTipsDialog.Builder(this);
        builder.setTitle(Html.fromHtml(tipTitle));
        builder.setMessage(Html.fromHtml(tipContent));
        builder.setConfirmText("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    //更新编辑模式下的删除和导出按钮
    private void updateBottomButtons() {

        //选择的笔记列表里有内容
        if(getSelectedNotes().size() > 0) {
            //设置文字为可点
            deleteTv.setTextColor(getResources().getColor(R.color.main_text_color));
            // With at least one note selected, both buttons take their active colors and accept
            // taps.
            deleteTv.setClickable(true);
            exportTv.setTextColor(getResources().getColor(R.color.tomato));
            exportTv.setClickable(true);
        } else if(getSelectedNotes().size() == 0) {
            //设置文字为不可点
            deleteTv.setTextColor(getResources().getColor(R.color.color_BFBFBF));
            // With nothing selected, both buttons turn grey and stop accepting taps.
            deleteTv.setClickable(false);
            exportTv.setTextColor(getResources().getColor(R.color.color_BFBFBF));
            exportTv.setClickable(false);
        }

        // The title follows the selection, for example four selected notes fill the format string
        // with 4.
        updateSelectedTitle(getSelectedNotes().size());
    }

    //更新顶部栏上已经选中的笔记的数量
    private void updateSelectedTitle(int count) {
        titleTv.setText(String.format(getResources().getString(R.string.select_note_format_str), count));
    }

    //退出页面的方法，可能是编辑模式完成按钮点击后，或者返回按钮点击后
    private void exitPage(boolean forceExport) {
        // The checks run in order: an open export dialog is only dismissed, edit mode is left
        // unless forced, and otherwise the page finishes with a result.
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.dismiss();
        } else if (editMode && !forceExport) {
            toggleEditMode();
        } else {
            Intent intent = new Intent();
            if (forceExport) {
                // 10002 is sent when a caller forces the exit after the last note is gone.
                intent.putExtra("KEY_NOTES_GO_BACK_DELETE_RESULT", 10002);
            } else {
                if (isNotesDeleted()) {
                    // 10001 and the remaining count are sent on a normal exit only after a delete.
                    intent.putExtra("KEY_NOTES_GO_BACK_DELETE_RESULT", 10001);
                    intent.putExtra("KEY_NOTES_GO_BACK_DELETED_RESIDUAL", bookNotesCount);
                }
            }
            // deletedCount only grows in handleDeleteSuccess, so a note removed through the detail
            // page is not counted here.
            intent.putExtra("KEY_NOTES_GO_BACK_DELETED_COUNT", deletedCount);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //从笔记详情页面返回时的处理：如果用户在详情页面删除了笔记，这里直接删除笔记列表页面上的该笔记，
    //不会再去执行删除任务；如果修改了私密状态，则同步更新
    private void handleDetailResult(Intent data) {
        // Any exception from the local update is printed and ignored, leaving the lists as they
        // were at that point.
        try {
            int goBackOperation = data.getIntExtra("KEY_NOTES_DETAIL_GO_BACK_OPERATION", -1);
            if (goBackOperation == 10004) {//笔记已经删除

                // The detail page reports that the note was already deleted, so it is only removed
                // locally and no delete request is sent.
                removeCurrentNote();

            }
            // -1 means the private flag did not change; any other value is copied onto the
            // matching row.
            int isPrivate = data.getIntExtra("KEY_NOTES_DETAIL_GO_BACK_PRIVATE_MODIFIED", -1);
            if (isPrivate != -1) {
                updatePrivateState(isPrivate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该方法为了删除列表中的当前笔记
     * 逻辑过程：首先判断笔记列表是否存在，然后从所有列表中删除该笔记，随后再从显示列表中删除该笔记，然后再判断显示列表中
     * 是否只剩一个项并且该项为章节类型的条目，如果是则说明列表中已经没有剩余笔记，退出笔记界面
     * 如果显示列表有不止一个条目，显示列表中删除了当前笔记，如果当前笔记所在的章节下笔记已经全部删除
     * 则隐藏掉该章节条目，并在adapter的数据列表中删除该章节条目
     */
    private void removeCurrentNote() throws Exception
    {
        // Relies on currentNote, which is set by the last row tap outside edit mode.
        if(currentNote != null) {

            if(getAllNotes() != null && getAllNotes().contains(currentNote)) {//从allNotes中删除当前笔记
                getAllNotes().remove(currentNote);
            }

            if(getDisplayedNotes() != null && getDisplayedNotes().contains(currentNote)) {
                getDisplayedNotes().remove(currentNote);

                if(getDisplayedNotes() != null && getDisplayedNotes().size() == 1 && getDisplayedNotes().get(0).
                        getItemType() == 2) {
                    //没有一条笔记，需要退出笔记列表界面
                    exitPage(true);
                    // Returning skips the count updates below, because the page is finishing.
                    return;
                }
            }

            List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> removedItems = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();
            // Collects every displayed row with the same chapter name, header included, before
            // anything is removed. If only the header matches, that chapter has no notes left.
            int size = getDisplayedNotes().size();
            for(int i = 0; i < size; i++) {
                PersonalCenterNotesListResultEntity.DataBean.ItemsBean temp = getDisplayedNotes().get(i);
                if(TextUtils.equals(currentNote.getChapterName(), temp.getChapterName())) {
                    removedItems.add(temp);
                }
            }
            //防止对当前列表进行循环遍历的同时remove列表元素而引发的异常
            if(removedItems.size() == 1 && removedItems.get(0).getItemType() == 2) {//如果某章节的内容全部删除完毕
                PersonalCenterNotesListResultEntity.DataBean.ItemsBean chapterItem = removedItems.get(0);//取出章节items
                if(getAllNotes().contains(chapterItem)) {
                    getAllNotes().remove(chapterItem);
                }

                if(getDisplayedNotes().contains(chapterItem)) {
                    getDisplayedNotes().remove(chapterItem);
                }

                // Adapter data can be a different list from displayedNotes after setNewData, so
                // the header is removed from it as well.
                if(adapter.getData().contains(chapterItem)) {
                    adapter.getData().remove(chapterItem);
                }
            }
            removedItems.clear();

            // The notes-deleted flag is set only when the note was found in the adapter data.
            if(adapter.getData() != null && adapter.getData().contains(currentNote)) {
                adapter.getData().remove(currentNote);
                adapter.notifyDataSetChanged();
                setNotesDeleted(true);
            }

            totalCount--;//笔记总条数减1
            bookNotesCount--;
        }
        // The label and color groups are refreshed even when currentNote is null.
        updateNotesCount();
        refreshColorCounts();
    }

    /**
     * Finds the row whose id equals currentNote's id, stops at the first match, sets its private
     * flag and redraws the list.
     */
    private void updatePrivateState(int isPrivate) {

        if(currentNote != null) {
            if(adapter.getData() != null && adapter.getData().size() > 0) {
                for(int i = 0, size = adapter.getData().size(); i < size; i++) {
                    PersonalCenterNotesListResultEntity.DataBean.ItemsBean item = adapter.getData().get(i);
                    if(item.getId() == currentNote.getId()) {
                        item.setCanPrivate(isPrivate);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    //点击某个颜色标签显示按照该颜色过滤的笔记列表
    public void filterByColor(int color) {

        // Indexes outside 0 to 3 fall back to index 0, the same rule refreshColorCounts uses.
        if(color < 0 || color > 3) {
            color = 0;
        }

        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items;

        // Picking the active color again clears the filter and shows all notes, for example
        // tapping the same color twice returns to the full list.
        if(colorFilter == JDBookNoteTag.NOTE_COLORS[color]) {
            colorFilter = 0;//置0
            items = getAllNotes();
        } else {
            colorFilter = JDBookNoteTag.NOTE_COLORS[color];
            items = notesByColor.get(colorFilter);
        }

        if(items != null) {
            // Sorting a copy leaves the lists in notesByColor and allNotes in their own order.
            items = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>(items);
            sortNotes(items);
        }

        updateColorButtons(colorFilter);
        // Export becomes tappable once a list is shown.
        rightTv.setClickable(true);

        // totalCount now holds the filtered size, which updateNotesCount will also show later.
        totalCount = items != null ? items.size() : 0;
        notesCountTv.setText(String.format(getResources().getString(R.string.notes_count_format), totalCount));

        // Headers are rebuilt from scratch, so displayedNotes and chapterKeys must be empty before
        // buildDisplayList runs.
        if(getDisplayedNotes() != null) {
            getDisplayedNotes().clear();
        }
        if(getChapterKeys() != null) {
            getChapterKeys().clear();
        }

        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> temp = buildDisplayList(items);
        if(getDisplayedNotes() != null) {
            getDisplayedNotes().addAll(temp);
        }

        // The adapter receives temp, while displayedNotes holds the same rows in its own list.
        adapter.setNewData(temp);

        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);

        if (colorPopup != null) {
            colorPopup.dismiss();
        }
    }


    private void deleteSelectedNotes() {

        // Blocks all routed buttons until showDeleteResult clears the flag.
        updateDeletingState(true);

        List<Long> ids = new ArrayList<Long>();
        deletingNotes = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>(getSelectedNotes());

        // Only ids are sent; the server request carries the book and document ids with them.
        for(int i = 0, size = getSelectedNotes().size(); i < size; i++) {
            ids.add(getSelectedNotes().get(i).getId());
        }

        NotesDeleteEvent notesDeleteEvent = new NotesDeleteEvent(bookId, documentId, ids);
        notesDeleteEvent.setCallBack(new NotesDeleteEvent.NotesDeleteCallback(this) {
            @Override
            public void onSuccess(Object response) {

                // Callbacks that arrive after the page is destroyed are dropped.
                if(isActivityDestroyed()) {
                    return;
                }
                // The success tip is shown and the deleting flag is cleared before the lists are
                // trimmed.
                showDeleteResult(true, "");
                handleDeleteSuccess();
            }

            @Override
            public void onFail(int errId, String errorMsg) {

                if(isActivityDestroyed()) {
                    return;
                }
                showDeleteResult(false, errorMsg);
            }
        });
        RequestDispatcher.dispatch(notesDeleteEvent);
    }

    //刷新删除后的列表
    /**
     * 逻辑：列表中的笔记应该从 getSelectedNotes 列表中移除
     * 从getAllNotes列表中移除
     * 从adapter数据的列表中移除
     * displayedNotes中移除
     * 如果移除后当前章节下没有笔记，则需要从列表中删除该章节标签
     * 如果选中的笔记就是全部笔记，则说明该书或者该颜色下的所有笔记都已经删除，退出页面
     */
    private void handleDeleteSuccess() {

        //记录数据列表中当前item所在的chapterName下的所有Items，用于判断该chapterName下是否还有笔记了
        //如果没有，移除adapter列表中的该chapterName
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> removeItems = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();

        // Added once per confirmed request; the sum is returned to the caller on exit.
        deletedCount += deletingNotes.size();

        // Compares with allNotes, which can hold more notes than the color filter shows, so
        // deleting every note of one color keeps the page open.
        if(deletingNotes.size() < getAllNotes().size()) {//没有删除全部列表中的笔记

            //从allNotes 和 getDisplayedNotes 中删除相应选择的笔记
            for(int i = 0; i < deletingNotes.size(); i++) {
                PersonalCenterNotesListResultEntity.DataBean.ItemsBean item = deletingNotes.get(i);

                if(getDisplayedNotes().contains(item)) {
                    getDisplayedNotes().remove(item);
                }

                if(getAllNotes().contains(item)) {
                    getAllNotes().remove(item);
                }

                // Adapter data is trimmed separately because it can be a different list from
                // displayedNotes.
                if(adapter.getData().contains(item)) {
                    adapter.getData().remove(item);
                }

                //遍历adapter的数据列表
                for(int x = 0, size = adapter.getData().size(); x < size; x++) {
                    PersonalCenterNotesListResultEntity.DataBean.ItemsBean temp = adapter.getData().get(x);
                    if(item.getChapterName().equals(temp.getChapterName())) {//寻找到同一个chapterName下的所有Item
                        removeItems.add(temp);
                    }
                }

                if(removeItems.size() == 1 && removeItems.get(0).getItemType() == 2) {//该章节下没有笔记了
                    item = removeItems.get(0);//取出章节items
                    if(getAllNotes().contains(item)) {
                        getAllNotes().remove(item);
                    }

                    if(getDisplayedNotes().contains(item)) {
                        getDisplayedNotes().remove(item);
                    }

                    if(adapter.getData().contains(item)) {
                        adapter.getData().remove(item);
                    }
                }
                // Cleared for each deleted note, so matches from one chapter do not mix with the
                // next.
                removeItems.clear();
            }

            setNotesDeleted(true);
            // This uses the size of the batch sent in the delete request. For
            // example, 30 notes with 3 selected leaves 27.
            totalCount = totalCount - deletingNotes.size();//剩余笔记
            // The remaining count is lowered by the same batch size as totalCount.
            bookNotesCount = bookNotesCount - deletingNotes.size();

            getSelectedNotes().removeAll(deletingNotes);//移除已删除的选中笔记
            adapter.notifyDataSetChanged();//刷新列表数据

            // Refreshes the button states and the selection title after the selection shrank.
            updateBottomBar();//更新底部按钮的可点击状态

        } else if(deletingNotes.size() == getAllNotes().size()) {// 删除全部列表中的笔记

            //没有笔记了，退出该页面
            if(getTotalPage() < getPageIndex()){
                exitPage(true);
            } else {
                exitPage(true);
            }
        }
        // Runs in both branches, so the label and color groups match the lists left behind.
        updateNotesCount();
        refreshColorCounts();
    }

    //显示接口返回的笔记删除结果
    private void showDeleteResult(boolean flag, String desc) {

        // Clears deleting for both success and failure.
        updateDeletingState(false);

        StringBuilder tipBuilder = new StringBuilder();
        if(flag) {
            tipBuilder.append("删除成功");
        } else {
            // On failure the message from the request is shown as it is.
            tipBuilder.append(desc);
        }

        ToastUtils.showToastThrottled(getBaseApplication(), tipBuilder.toString());
    }

    //设置选中笔记的数据的可选中状态为false
    private void clearSelection() {
        // Resets the flag on each selected item so rows draw unchecked, then empties the list.
        if (getSelectedNotes() != null && getSelectedNotes().size() > 0) {
            for(int i = 0, size = getSelectedNotes().size(); i < size; i++) {
                getSelectedNotes().get(i).setBeenSelected(false);
            }
            getSelectedNotes().clear();
        }
    }

    /**
     * Each button passes its index 0 to 3, which filterByColor maps to a NOTE_COLORS value.
     */
    public void bindColorClicks() {
        redTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByColor(0);
            }
        });
        yellowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByColor(1);
            }
        });
        greenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByColor(2);
            }
        });
        blueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByColor(3);
            }
        });
    }

    /**
     * Marks only the button whose NOTE_COLORS value equals color.
     */
    private void updateColorButtons(int color) {
        redTv.setSelected(color == JDBookNoteTag.NOTE_COLORS[0]);
        yellowTv.setSelected(color == JDBookNoteTag.NOTE_COLORS[1]);
        greenTv.setSelected(color == JDBookNoteTag.NOTE_COLORS[2]);
        blueTv.setSelected(color == JDBookNoteTag.NOTE_COLORS[3]);
    }

    /**
     * Must run before anything uses the views, the adapter, the delete dialog or the color
     * buttons.
     */
    private void initViews() {
        backIv = (ImageView) findViewById(R.id.toolBar_back_iv);
        titleTv = (TextView) findViewById(R.id.toolBar_title_tv);
        leftTv = (TextView) findViewById(R.id.toolBar_left_tv);
        rightTv = (TextView) findViewById(R.id.toolBar_right_tv);
        notesCountTv = (TextView) findViewById(R.id.personalcenter_notes_list_notes_total_tv);
        colorSelectTv = (TextView) findViewById(R.id.personalcenter_notes_list_color_show_selection_tv);
        sortSelectTv = (TextView) findViewById(R.id.personalcenter_notes_list_sort_show_selection_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        bottomLayout = (LinearLayout)findViewById(R.id.personalcenter_notes_list_bottom_layout);
        deleteTv = (TextView) findViewById(R.id.personalcenter_notes_list_bottom_delete_tv);
        exportTv = (TextView) findViewById(R.id.personalcenter_notes_list_bottom_export_tv);

        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        // A retry from the empty layout reloads only when online; otherwise it shows the
        // no-network state again.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                if(!NetWorkUtils.isNetworkConnected(getBaseContext())) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources()
                            .getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                    loadNotes(false);
                }
            }
        });
        // When DeviceUtils.isInkMode() is true, the color label is hidden, so no color filtering
        // is offered.
        if(DeviceUtils.isInkMode()) {
            colorSelectTv.setVisibility(View.GONE);
        } else {
            // The color guide overlay is shown only once: the flag is written false as soon as it
            // appears, and a tap hides it.
            if (SpUtils.getBoolean(this, SpKey.READER_NOTE_COLOR_GUIDE, true)) {
                final View guideLayout = findViewById(R.id.personal_note_list_guide_layout);
                ImageView guideImg = (ImageView) findViewById(R.id.personal_note_list_guide_img);
                guideImg.setImageDrawable(getResources().getDrawable(R.mipmap.personal_note_guide));
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideLayout.setVisibility(View.GONE);
                    }
                });
                SpUtils.putBoolean(this, SpKey.READER_NOTE_COLOR_GUIDE, false);
            }
        }
        // Pull-to-refresh starts disabled.
        swipeRefreshLayout.setEnabled(false);
        backIv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        deleteTv.setOnClickListener(this);
        exportTv.setOnClickListener(this);
        bottomLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The adapter starts on displayedNotes itself; later setNewData calls give it other list
        // objects.
        adapter = new PersonalCenterNotesListAdapter(getDisplayedNotes());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // In edit mode a row tap changes selection; outside it, a tap opens the detail
                // page.
                if(editMode) { //编辑模式下点击笔记
                    PersonalCenterNotesListResultEntity.DataBean.ItemsBean item = (PersonalCenterNotesListResultEntity.DataBean.ItemsBean)adapter.getData().get(position);

                    // Header rows can be neither selected nor opened.
                    if (item.getItemType() == 2) {//标签不可点
                        return;
                    }
                    // The tapped row's checkbox is set straight from the new flag, with no full
                    // list refresh.
                    toggleNoteSelection(item);
                    ((CheckBox)view.findViewById(R.id.item_my_notes_list_edit_select_cb)).setChecked(item.getBeenSelected());
                } else {//非编辑模式下，点击笔记


                    //点击某个笔记后启动进入笔记详情页面
                    if(position < 0 || position >= adapter.getItemCount()) {
                        // Guards against a stale position that is no longer in the adapter.
                        return;
                    }

                    //记录获取当前的点击笔记，当从详情页面返回时，如果笔记已经被删除了，可根据该值进行数据的删除，详细看onActivityResult回调函数
                    currentNote = (PersonalCenterNotesListResultEntity.DataBean.ItemsBean) adapter.getData().get(position);

                    if(currentNote.getItemType() == 1)//只有笔记条目才进入详情
                    {
                        Intent intent = new Intent(PersonalCenterNotesListActivity.this, PersonalCenterNoteDetailActivity.class);
                        intent.putExtra("noteId", currentNote.getId());//笔记的唯一标识
                        intent.putExtra("ebookId", bookId);
                        intent.putExtra("documnetId", documentId);
                        // Request code 20002 is the one matched in onActivityResult.
                        startActivityForResult(intent, 20002);
                    }
                }
            }
        });

        // A tap on the checkbox itself comes here and updates selection the same way; the checkbox
        // redraws its own checked state.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_my_notes_list_edit_select_cb) {
                    Object object = adapter.getData().get(position);
                    PersonalCenterNotesListResultEntity.DataBean.ItemsBean item = (PersonalCenterNotesListResultEntity.DataBean.ItemsBean) object;

                    if (item.getItemType() == 2) {//标签不可点
                        return;
                    }
                    toggleNoteSelection(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // In this listener -1 starts the delete and -2 only closes the dialog.
        deleteDialog = new BottomDialog(this, "确认删除？", "确认", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int button) {
                switch (button) {
                    case -2: {
                        dialog.dismiss();
                    }
                    break;
                    case -1: {
                        // The request is sent before the dialog closes; its result arrives later
                        // through the delete callback.
                        deleteSelectedNotes();
                        dialog.dismiss();
                    }
                    break;
                    default:
                        break;
                }
            }
        });


        //按颜色过滤的弹窗
        View popupView = LayoutInflater.from(this).inflate(R.layout.menu_note_color_pop_layout, null, false);
        redTv = (TextView) popupView.findViewById(R.id.menu_note_red);
        yellowTv = (TextView) popupView.findViewById(R.id.menu_note_yellow);
        greenTv = (TextView) popupView.findViewById(R.id.menu_note_green);
        blueTv = (TextView) popupView.findViewById(R.id.menu_note_blue);

        //给颜色标签添加点击事件
        bindColorClicks();

        // The popup is 162 by 208 dp.
        colorPopup = new SlidingPopupWindow(ScreenUtils.dpToPx(application, 162.0F), ScreenUtils.dpToPx(application, 208.0F));
        colorPopup.setTouchable(true);
        colorPopup.setFocusable(true);
        colorPopup.setOutsideTouchable(true);
        colorPopup.setContentView(popupView);
        colorPopup.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));//点击屏幕其他地方关闭
        colorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Flips popupShowing and puts the down arrow back on the color label.
                popupShowing = !popupShowing;//记录当前弹出框是否在显示
                final Drawable rightDrawable = getResources().getDrawable(R.drawable.res_arrow_down);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                colorSelectTv.setCompoundDrawables(null, null, rightDrawable, null);
            }
        });



        //选择笔记排序方式的监听事件
        sortSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting is locked in edit mode so the selection keeps its order.
                if(editMode)
                {//编辑模式下不能切换排序方式
                    return;
                }

                //接口返回时才可切换
                if(swipeRefreshLayout.isRefreshing()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "获取笔记中，请稍后！");
                    return;
                }
                //笔记排序显示方式
                if(sortMode == 0) {
                    sortMode = 1;
                } else {
                    sortMode = 0;
                }

                // Re-sorts only the notes already loaded; no request is made.
                applySort();
            }
        });

        // Cleared here, then filled with the count once a load, filter or sort succeeds.
        notesCountTv.setText("");

        colorSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(editMode) {//在编辑模式下选择颜色无效
                    return;
                }

                // When showing, the arrow switches to up and the popup drops below the label.
                if(!popupShowing) {
                    final Drawable rightDrawable = getResources().getDrawable(R.drawable.res_arrow_up);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    colorSelectTv.setCompoundDrawables(null, null, rightDrawable, null);

                    int paddingWidth = getResources().getDimensionPixelSize(R.dimen.dimen_30);
                    // Offset to the left by the dimen_30 size.
                    colorPopup.showAsDropDown(colorSelectTv, -paddingWidth, 0);
                }
                popupShowing = !popupShowing;
            }
        });

        // Shows the label for the sort mode read from preferences.
        updateSortLabel();
    }

    /**
     * Rebuilds the list from local notes in the new order. It keeps the current color filter, and
     * the count is not recomputed because sorting does not change how many notes are shown.
     */
    private void applySort() {
        notesCountTv.setText("");
        // Saved so that readIntentExtras restores this order next time.
        SpUtils.putInt(BaseApplication.getJDApplication(), SpKey.READER_NOTE_SORT, sortMode);
        updateSortLabel();
        colorPopup.dismiss();

        // When colorFilter has no group in notesByColor, the whole of allNotes is used.
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items = notesByColor.get(colorFilter);

        ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> temp;
        if (items == null) {
            temp = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>(getAllNotes());
        } else {
            temp = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>(items);
        }
        sortNotes(temp);

        // displayedNotes and chapterKeys are emptied so buildDisplayList recreates every header in
        // the new order.
        if(getDisplayedNotes() != null) {
            getDisplayedNotes().clear();
        }

        if(getChapterKeys() != null) {
            getChapterKeys().clear();
        }

        rightTv.setClickable(true);
        notesCountTv.setText(String.format(getResources().getString(R.string.notes_count_format), totalCount));

        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> build = buildDisplayList(temp);
        if(getDisplayedNotes() != null) {
            getDisplayedNotes().addAll(build);
        }
        adapter.setNewData(build);
        pageIndex++;
        //设置正在显示笔记非为加载状态
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
    }

    /**
     * Sorts in place. Chapter mode orders by chapter id, then paragraph index, then offset in the
     * paragraph; for example (2,5,10) comes before (2,5,30), which comes before (3,0,0). Time mode
     * puts the latest update time first.
     */
    private void sortNotes(List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items) {
        if(sortMode == 0) {//按章节排序
            Collections.sort(items, new Comparator<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>() {
                @Override
                public int compare(PersonalCenterNotesListResultEntity.DataBean.ItemsBean lhs, PersonalCenterNotesListResultEntity.DataBean.ItemsBean rhs) {
                    if (lhs.getChapterId() < rhs.getChapterId()) {
                        return -1;
                    } else if (lhs.getChapterId() > rhs.getChapterId()) {
                        return 1;
                    }
                    if (lhs.getFromParaIndex() < rhs.getFromParaIndex()) {
                        return -1;
                    } else if (lhs.getFromParaIndex() > rhs.getFromParaIndex()) {
                        return 1;
                    } else if (lhs.getFromOffsetInPara() < rhs.getFromOffsetInPara()) {
                        return -1;
                    } else if (lhs.getFromOffsetInPara() > rhs.getFromOffsetInPara()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } else {//按时间排序
            Collections.sort(items, new Comparator<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>() {
                @Override
                public int compare(PersonalCenterNotesListResultEntity.DataBean.ItemsBean lhs, PersonalCenterNotesListResultEntity.DataBean.ItemsBean rhs) {
                    // The comparison is inverted so larger update times come first.
                    if (lhs.getUpdatedAt() < rhs.getUpdatedAt()) {
                        return 1;
                    } else if (lhs.getUpdatedAt() > rhs.getUpdatedAt()) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> getSelectedNotes() {
        return selectedNotes;
    }


    public int getTotalPage() {
        return totalPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> getAllNotes() {
        return allNotes;
    }

    public List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> getDisplayedNotes() {
        return displayedNotes;
    }

    public HashSet<String> getChapterKeys() {
        return chapterKeys;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setNotesDeleted(boolean notesDeleted) {
        this.notesDeleted = notesDeleted;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public boolean isNotesDeleted() {
        return notesDeleted;
    }

    /**
     * Export stays untappable until a load, filter or sort shows notes.
     */
    private void setupTitleBar() {
        titleTv.setText(bookName);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("导出");
        rightTv.setClickable(false);//刚进页面时TopBar的导出按钮不可点
        leftTv.setVisibility(View.GONE);
        leftTv.setText(R.string.personal_center_notes_list_select_all_str);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without the network the spinner is stopped right away.
                if (!checkNetwork()) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                loadNotes(true);
            }
        });
    }

    /**
     * 从第一页开始请求笔记列表
     * @param refreshData 是否显示下拉刷新状态
     */
    private void loadNotes(final boolean refreshData) {
        // Always asks for the first page with the current page size and sort mode. Load-more is
        // switched off, and the spinner shows only for a pull-to-refresh.
        swipeRefreshLayout.setRefreshing(refreshData);
        //只刷新，不加载更多，从第一页请求
        setPageIndex(FIRST_PAGE);
        adapter.setEnableLoadMore(false);
        NotesListEvent notesListEvent = new NotesListEvent(getPageIndex(), pageSize, bookId, documentId, sortMode);
        notesListEvent.setCallBack(new NotesListEvent.NotesListCallback(this) {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSuccess(PersonalCenterNotesListResultEntity.DataBean data) {
                //如果是刷新，关闭刷新状态
                if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if(isActivityDestroyed()) {
                    return;
                }
                // A page with items or a positive total counts as having notes; && binds tighter
                // than || in the test below.
                List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items = data.getItems();
                //处理返回的结果，将结果添加到adapter数据列表中
                if(items != null && items.size() > 0 || data.getTotal() > 0) {

                    // A successful load replaces everything, so the lists and chapter keys start
                    // empty.
                    if(getDisplayedNotes() != null) {
                        getDisplayedNotes().clear();
                    }

                    if(getAllNotes() != null) {
                        getAllNotes().clear();
                    }

                    if(getChapterKeys() != null) {
                        getChapterKeys().clear();
                    }

                    rightTv.setClickable(true);
                    totalCount = data.getTotal();
                    // The remaining count starts at the server total.
                    bookNotesCount = totalCount;
                    notesCountTv.setText(String.format(getResources().getString(R.string.notes_count_format), totalCount));
                    setTotalPage(data.getTotalPage());
                    // The page is sorted locally with the same comparators that later re-sorts
                    // use, so notes of a chapter sit next to each other before headers are added.
                    sortNotes(items);
                    // true makes appendNotes replace the adapter data instead of appending.
                    appendNotes(true, items);
                    //设置正在显示笔记非为加载状态
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                    // Color groups and button counts follow the new allNotes.
                    refreshColorCounts();
                } else {//没有笔记，显示空页面

                    //清空列表中已有的数据
                    if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // With no notes, the export button is hidden rather than only disabled.
                    rightTv.setVisibility(View.GONE);
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                            R.mipmap.nodata_image_review, "还没写过什么笔记");
                }
            }

            @Override
            public void onFail(int errorId, String errorMsg) {
                if(isActivityDestroyed()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);

                //设置正在显示笔记为错误界面
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(notesListEvent);
    }

    private void updateDeletingState(boolean state) {
        setDeleting(state);
    }


    /**
     * 将获取的笔记添加到列表中
     */
    private void appendNotes(boolean fillList, List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items) {

        // Counts the items before building rows, so an empty page is not appended to the adapter.
        int size = items == null ? 0 : items.size();

        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> build = buildDisplayList(items);

        if (getDisplayedNotes() != null) {
            getDisplayedNotes().addAll(build);
        }

        if (getAllNotes() != null) {
            // Raw notes without headers go to allNotes.
            getAllNotes().addAll(items);
        }

        // fillList replaces the adapter data; otherwise only non-empty pages are added to the end.
        if (fillList) {
            adapter.setNewData(build);
        } else if (size > 0) {
            adapter.addData(build);
        }

        // When the page just loaded is the last one, load-more is marked finished; for example, a
        // totalPage of 1 after loading page 1 ends it.
        if(getPageIndex() == getTotalPage()) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }

        // The increment comes after the comparison, so the check uses the page just loaded.
        pageIndex++;
    }

    /**
     * Turns sorted notes into rows. In chapter mode a header row, type 2 and carrying only the
     * chapter name, goes before the first note of each unseen chapter key, and every note is
     * marked type 1. For example, notes in chapters A, A, B give header A, note, note, header B,
     * note.
     */
    private List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> buildDisplayList(List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items) {
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> result = new ArrayList<PersonalCenterNotesListResultEntity.DataBean.ItemsBean>();
        if(items == null || items.size() == 0) {
            return result;
        }

        for(int i = 0; i < items.size(); i++) {
            PersonalCenterNotesListResultEntity.DataBean.ItemsBean item = items.get(i);
            //该代码段用于显示章节标签
            String chapterKey = item.getChapterItemref() + item.getChapterName();
            // The key joins itemref and name, so two chapters with the same name but different
            // itemrefs get separate headers; the bookId branch and the else branch handle headers
            // the same way.
            if(bookId > 0) {
                //单本书的笔记信息
                if(getChapterKeys() != null && !getChapterKeys().contains(chapterKey)) {
                    //如果此章节名不在列表中出现，添加到列表中
                    //只有是按章节排序的时候才会显示标题（章节）条目，而按时间排序的时候不显示标题条目
                    if(sortMode == 0) {//按章节排序
                        // A fresh item is used as the header, so headers never appear in allNotes
                        // or notesByColor.
                        PersonalCenterNotesListResultEntity.DataBean.ItemsBean chapterHeader = new PersonalCenterNotesListResultEntity.DataBean.ItemsBean();
                        chapterHeader.setChapterName(item.getChapterName());//记录当前笔记所在的章节
                        chapterHeader.setType(2);
                        result.add(chapterHeader);
                        getChapterKeys().add(chapterKey);
                    }
                }
            } else {
                if(getChapterKeys() != null && !getChapterKeys().contains(chapterKey)) {
                    //如果此章节名不在列表中出现，添加到列表中
                    //只有是按章节排序的时候才会显示标题（章节）条目，而按时间排序的时候不显示标题条目
                    if(sortMode == 0) {
                        PersonalCenterNotesListResultEntity.DataBean.ItemsBean chapterHeader = new PersonalCenterNotesListResultEntity.DataBean.ItemsBean();
                        chapterHeader.setChapterName(item.getChapterName());
                        chapterHeader.setType(2);
                        result.add(chapterHeader);
                        getChapterKeys().add(chapterKey);
                    }
                }
            }

            // Every note row is marked type 1, which row taps and selection use to tell notes from
            // headers.
            item.setType(1);
            result.add(item);
        }

        return result;
    }

    //更新选择状态
    private void toggleNoteSelection(PersonalCenterNotesListResultEntity.DataBean.ItemsBean entity) {
        // Flips the item's flag and adds it to or removes it from selectedNotes without
        // duplicates, then updates the select-all text and the bottom bar.
        boolean selected = !entity.getBeenSelected();
        entity.setBeenSelected(selected);
        if (selected) {
            if(!getSelectedNotes().contains(entity)) {
                getSelectedNotes().add(entity);
            }
        } else if (getSelectedNotes().contains(entity)) {
            getSelectedNotes().remove(entity);
        }
        updateLoadMoreState();
        updateBottomButtons();
    }

    //更新全选状态下的状态改变
    private void updateSelectAllText(boolean selected) {
        if (selected) {
            leftTv.setText(R.string.cancel);
        } else {
            leftTv.setText(R.string.personal_center_notes_list_select_all_str);
        }
    }
    //根据选中数量更新全选状态
    private void updateLoadMoreState() {
        if(getSelectedNotes() == null || adapter == null) {
            return;
        }

        int totalCount = 0;
        // Counts the non-header rows currently in the adapter data.
        for(PersonalCenterNotesListResultEntity.DataBean.ItemsBean item : adapter.getData()) {
            if(item.getItemType() != 2) {
                totalCount++;
            }
        }
        // The page counts as all selected when selectedNotes holds at least that many rows; for
        // example, five notes with five selected switch the left button to the cancel text.
        if(getSelectedNotes().size() >= totalCount) {
            setAllSelected(true);
        } else if(getSelectedNotes().size() < totalCount) {
            setAllSelected(false);
        }
        updateSelectAllText(isAllSelected());
    }

    //选择全部笔记，包括可见范围内的和不可见范围内的
    private void selectAllNotes(boolean selected) {
        // Covers every row in the adapter data, on screen or not, but only rows already loaded
        // that pass the color filter.
        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items = adapter.getData();
        if(items != null && items.size() > 0) {
            for(int i = 0, size = items.size(); i < size; i++) {
                PersonalCenterNotesListResultEntity.DataBean.ItemsBean item = items.get(i);
                if(item.getItemType() == 2) {//标签不能被选择
                    continue;
                }
                item.setBeenSelected(selected);
                if(selected) {
                    if(!getSelectedNotes().contains(item)) {
                        getSelectedNotes().add(item);
                    }
                } else {//取消全选
                    if(getSelectedNotes().contains(item)) {
                        getSelectedNotes().remove(item);
                    }
                }
            }
        }
        // A full refresh redraws every checkbox from its item's flag.
        adapter.notifyDataSetChanged();
    }
}
