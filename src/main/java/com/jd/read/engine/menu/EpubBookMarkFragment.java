/*
 * Shows the open book's manual bookmarks in a reader drawer list and lets the user jump to one,
 * re-sort the list or delete several at once. loadBookMarks dispatches a request for the stored
 * marks, converts the result with the read view's chapter loader, sorts it and hands it to the
 * inner adapter. The adapter owns the shown list, the chapter grouping built from it and a
 * selection map keyed by list position. setEditMode switches between reading mode and selection
 * mode on the adapter and the host activity, and updateSelectionState keeps the select-all label,
 * the drawer title and the delete button in step with the selection.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseMarkFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.EngineBookMark;
import com.jd.read.engine.entity.EngineBookmarkType;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.util.NoteConverter;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.GetEngineMarkEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.TimeUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Needs an EngineReaderActivity host: the drawer text, edit mode, navigation and the bookmark
 * request all go through readerActivity.
 */
public class EpubBookMarkFragment extends MenuBaseMarkFragment {
    private BookMarkAdapter markAdapter;
    protected EngineReaderActivity readerActivity;
    /**
     * Starts as chapter order but is replaced by the stored preference in bindViews and again on
     * every sortMarks call.
     */
    private int sortMode = JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners(view);
    }

    /**
     * The root view returns true from onTouch, so touches on empty space are consumed by the
     * fragment.
     */
    private void setListeners(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //防止事件穿透
                return true;
            }
        });
        // Tapping the sort header leaves selection mode, flips between the two modes, updates the
        // label and stores the new mode before re-sorting. Writing the preference first matters
        // because sortMarks reads the mode back from it.
        this.headerOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);
                if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                    sortMode = JDBookNoteTag.NOTE_SORT_TIME_MODE;
                    headerOrder.setText("按时间");
                } else {
                    headerOrder.setText("按章节");
                    sortMode = JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;
                }
                SpUtils.putInt(application, SpKey.READER_MARK_SORT, sortMode);
                // An empty list only changes the label and the stored mode; the next load will
                // sort with that mode.
                List<EngineBookMark> copy_datas = markAdapter.getData();
                if (CollectionUtil.isCollectionEmpty(copy_datas))
                    return;
                // setData clears the adapter's own list before copying from its argument, so the
                // sorted list has to be a separate copy.
                List<EngineBookMark> data = new ArrayList<EngineBookMark>(
                        copy_datas);

                sortMarks(data);
                markAdapter.setData(data);
            }
        });
        this.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode again while already selecting would clear the current
                // selection, so the tap is ignored.
                if (markAdapter.isSelectMode())
                    return;

                setEditMode(true);
            }
        });
        this.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // In selection mode a tap toggles that position. Otherwise the mark is
                        // converted to the engine's BookmarkInfo and sent to the read view, and
                        // the drawer is closed 200 ms later on the main thread.
                        if (markAdapter.isSelectMode()) {
                            markAdapter.toggleSelection(position, (EngineBookMark) markAdapter.getItem(position));
                            updateSelectionState();
                        } else {
                            BookmarkInfo info = NoteConverter.toBookmarkInfo(
                                    (EngineBookMark) markAdapter.getItem(position));
                            // Message code 2 goes to the read view manager with an empty Bundle
                            // and the bookmark as payload.
                            readerActivity.getReadViewManager().sendMessage(2, new Bundle(), info);

                            //延迟关闭抽屉
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    readerActivity.toggleDrawer(false);
                                }
                            }, 200);

                        }
                    }
                });
        this.listView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Long press always consumes the event, so no item click follows; it only
                        // enters selection mode when not already in it.
                        if (markAdapter.isSelectMode())
                            return true;
                        setEditMode(true);
                        return true;
                    }
                });
        // One listener serves both the select-all icon and its label. It picks the action from the
        // label text, which updateSelectionState sets, so the label and the action stay linked.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = EpubBookMarkFragment.this.selectedText.getText().toString();
                if ("全选".equals(text)) {
                    markAdapter.selectAll();
                } else {
                    markAdapter.clearSelection();
                }
                updateSelectionState();
            }
        };
        this.selectedImage.setOnClickListener(l);
        this.selectedText.setOnClickListener(l);
    }

    /**
     * Compares the number of selected marks with the row count. With an empty list both are 0, so
     * the icon shows selected and the label offers to cancel select-all. The drawer title shows
     * the selected count, and delete stays disabled at zero.
     */
    private void updateSelectionState() {
        int selectedNum = this.markAdapter.getSelectedMarks().size();
        int allNum = this.markAdapter.getCount();
        if (selectedNum == allNum) {
            this.selectedImage.setSelected(true);
            this.selectedText.setText("取消全选");
        } else {
            this.selectedImage.setSelected(false);
            this.selectedText.setText("全选");
        }

        this.readerActivity.setDrawerText("选择书签（" + selectedNum + "）");
        this.deleteText.setEnabled(selectedNum > 0);
    }

    /**
     * Asks for confirmation before deleting the selected marks. The dismiss listener hands menu
     * visibility and auto-hide back to the activity whichever button closed the dialog.
     */
    private void showDeleteConfirm() {
        BottomDialog dialog = new BottomDialog(this.readerActivity, "确认删除？", "确认", "取消", new BottomDialogListener() {

            @Override
            public void onButtonClick(BottomDialogBase dialog, int which) {
                // Only the positive button deletes. The ids are the database ids of the selected
                // marks, taken from the selection map values.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    List<Long> longs = new ArrayList<>();
                    Collection<EngineBookMark> engineMarks = markAdapter.getSelectedMarks().values();
                    for (EngineBookMark mark : engineMarks) {
                        longs.add(mark.getId());
                    }

                    // With no selection a toast is shown and the return skips dialog.dismiss(), so
                    // the dialog stays on screen.
                    if (CollectionUtil.isCollectionEmpty(longs)) {
                        ToastUtils.showToastThrottled(application, "您没选中任何书签");
                        return;
                    }

                    Long[] ary = new Long[longs.size()];
                    DataRequest event = new DeleteBookMarkEvent(longs.toArray(ary));
                    // On success the list is reloaded, the activity gets its default action and
                    // selection mode ends. On failure only a toast appears, and the selection and
                    // edit mode stay as they were.
                    event.setCallBack(new DeleteBookMarkEvent.DeleteBookMarkCallback(EpubBookMarkFragment.this) {
                        @Override
                        public void onSuccess(Void result) {
                            loadBookMarks();
                            readerActivity.sendDefaultAction();
                            setEditMode(false);
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            ToastUtils.showToastThrottled(application, "删除失败");
                        }
                    });
                    RequestDispatcher.dispatch(event);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                readerActivity.setMenuVisible(false);
                readerActivity.setSuppressAutoHide(false);
            }
        });
        dialog.show();
    }

    /**
     * Can be called before the view exists or after the host is gone; the guard makes it a no-op
     * until the adapter has been created in bindViews.
     */
    public void loadBookMarks() {
        EngineReaderActivity readerActivity = this.readerActivity;
        if (readerActivity == null || readerActivity.isActivityDestroyed() || markAdapter == null) {
            return;
        }
        setEditMode(false);
        // Asks only for manual bookmarks of this book, identified by its row id, with the type
        // passed as the enum's ordinal.
        DataRequest event = new GetEngineMarkEvent(readerActivity.getBookRowId(), EngineBookmarkType.BK_MANUALBOOKMARK.ordinal());
        event.setCallBack(new GetEngineMarkEvent.GetEngineMarkCallback(this) {
            @Override
            public void onSuccess(List<JDBookMark> result) {
                CoreActivity activity = EpubBookMarkFragment.this.readerActivity;
                // The host and the adapter are checked again when the result arrives, since they
                // are read at callback time rather than at dispatch.
                if (activity == null || activity.isActivityDestroyed() || markAdapter == null)
                    return;

                if (EpubBookMarkFragment.this.readerActivity.getReadViewManager() == null) {
                    return;
                }

                // The chapter loader supplies the chapter data used by the conversion, so a
                // missing read view manager drops the result above.
                List<EngineBookMark> marks = NoteConverter.toEngineBookMarks(result,
                        EpubBookMarkFragment.this.readerActivity.getReadViewManager().getChapterLoader());
                sortMarks(marks);
                markAdapter.setData(marks);
                headerNum.setText("共" + markAdapter.getCount() + "个书签");
                nullLayout.setVisibility(markAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(int errorCode, String message) {
                // On failure the previous list is kept, and only the empty placeholder is
                // refreshed from its count.
                nullLayout.setVisibility(markAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Runs from onViewCreated, so listView, headerOrder and the other inherited views must already
     * be bound by the base class.
     */
    private void bindViews(View view) {
        // The adapter takes readerActivity as its context, so it depends on onAttach having run
        // with an EngineReaderActivity.
        this.markAdapter = new BookMarkAdapter(this.readerActivity);
        this.listView.setAdapter(this.markAdapter);
        // A stored value that matches neither mode shows the chapter label, which agrees with
        // sortMarks falling back to chapter order.
        this.sortMode = SpUtils.getInt(application, SpKey.READER_MARK_SORT, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
        if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
            this.headerOrder.setText("按章节");
        } else if (sortMode == JDBookNoteTag.NOTE_SORT_TIME_MODE) {
            this.headerOrder.setText("按时间");
        } else {
            this.headerOrder.setText("按章节");
        }
    }

    /**
     * Shared entry point for entering and leaving selection mode. The adapter's selection is
     * cleared in both directions, so every mode change starts with nothing selected.
     */
    private void setEditMode(boolean isEdit) {
        if (this.readerActivity == null || this.markAdapter == null) {
            return;
        }
        this.markAdapter.setSelectMode(isEdit);
        this.editText.setVisibility(!isEdit ? View.VISIBLE : View.GONE);
        // The activity receives a listener that calls back here with false, so its own exit
        // control leaves selection mode through the same path.
        this.readerActivity.setEditMode(isEdit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);
            }
        });

        this.readerActivity.setDrawerText("选择书签（0）");
        this.updateSelectionState();
        // The sort header stays disabled while selecting, because the selection is keyed by list
        // position and re-sorting would move marks under those positions.
        this.headerOrder.setEnabled(!isEdit);

    }

    /**
     * Sorts in place. An empty or null list is left untouched, and the mode is re-read from
     * preferences so it matches what the header last stored.
     */
    private void sortMarks(List<EngineBookMark> data) {
        if (!CollectionUtil.isCollectionEmpty(data)) {
            this.sortMode = SpUtils.getInt(application, SpKey.READER_MARK_SORT, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
            if (this.sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                Collections.sort(data, new BookMarkChapterComparator());
            } else if (this.sortMode == JDBookNoteTag.NOTE_SORT_TIME_MODE) {
                Collections.sort(data, new BookMarkUpdateTimeComparator());
            } else {
                Collections.sort(data, new BookMarkChapterComparator());
            }
        }
    }

    /**
     * Orders marks by position in the book: chapter index, then start paragraph, then offset in
     * that paragraph, each ascending. For example, (2,5,10) comes before (2,5,40), which comes
     * before (3,0,0).
     */
    class BookMarkChapterComparator implements Comparator<EngineBookMark> {

        @Override
        public int compare(EngineBookMark o1, EngineBookMark o2) {
            if (o1.getChapterIndex() < o2.getChapterIndex())
                return -1;
            else if (o1.getChapterIndex() > o2.getChapterIndex())
                return 1;

            if (o1.getStartParaIndex() < o2.getStartParaIndex())
                return -1;
            else if (o1.getStartParaIndex() > o2.getStartParaIndex())
                return 1;

            if (o1.getStartOffsetInPara() < o2.getStartOffsetInPara())
                return -1;
            else if (o1.getStartOffsetInPara() > o2.getStartOffsetInPara())
                return 1;

            return 0;
        }

    }

    /**
     * Newest first: a larger update time yields -1. For example, times 300, 100 and 200 sort to
     * 300, 200, 100, and equal times keep their input order because Collections.sort is stable.
     */
    class BookMarkUpdateTimeComparator implements Comparator<EngineBookMark> {

        @Override
        public int compare(EngineBookMark o1, EngineBookMark o2) {
            if (o1.getUpdateAt() < o2.getUpdateAt())
                return 1;
            else if (o1.getUpdateAt() > o2.getUpdateAt())
                return -1;
            return 0;
        }

    }

    /**
     * Keeps derived state in step with its list. setData rebuilds the chapter grouping and resets
     * selection, and convert uses the grouping to show a chapter title only above the first mark
     * of each chapter.
     */
    private class BookMarkAdapter extends SimpleListAdapter<EngineBookMark> {
        private boolean selectMode = false;
        /**
         * List positions where a new chapter index begins, parallel to chapterTitleList by index.
         */
        private List<Integer> chapterStartIndexes;
        private List<String> chapterTitleList;
        /**
         * Keys are list positions, not mark ids, so the map is only valid for the current order
         * and is cleared whenever the data or the mode is reset.
         */
        private HashMap<Integer, EngineBookMark> selectedMarks;

        public BookMarkAdapter(Context context) {
            super(context, R.layout.menu_book_mark_item);
            // Order matters here: buildChapterTitles reads chapterStartIndexes, so the indexes
            // must be built first.
            chapterStartIndexes = buildChapterStartIndexes();
            chapterTitleList = buildChapterTitles();
            selectedMarks = new HashMap<>();
        }

        /**
         * Takes each group's title from the mark at that group's start position, so it only stays
         * in range while chapterStartIndexes was built from the current data.
         */
        private List<String> buildChapterTitles() {
            List<String> titles = new ArrayList<>();
            for (int i = 0, count = this.chapterStartIndexes.size(); i < count; i++) {
                EngineBookMark mark = this.getData().get(this.chapterStartIndexes.get(i));
                titles.add(mark.getChapterTitle());
            }

            return titles;
        }

        /**
         * Records position 0 and then every position whose chapter index differs from the previous
         * mark's. Chapter indexes 3,3,5,5,5,7 give starts 0,2,5. The grouping only reflects whole
         * chapters when the list is in chapter order.
         */
        private List<Integer> buildChapterStartIndexes() {
            List<Integer> startIndexes = new ArrayList<>();
            List<EngineBookMark> data = this.getData();
            if (data != null && data.size() > 0) {
                int curIndex = data.get(0).getChapterIndex();
                startIndexes.add(0, 0);
                for (int i = 1; i < data.size(); i++) {
                    int index = data.get(i).getChapterIndex();
                    if (index != curIndex) {
                        startIndexes.add(i);
                        curIndex = index;
                    }
                }
            }

            return startIndexes;
        }

        public HashMap<Integer, EngineBookMark> getSelectedMarks() {
            return this.selectedMarks;
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        /**
         * Keys each mark by its position, so after this the map size equals getCount() and
         * updateSelectionState shows the cancel label.
         */
        public void selectAll() {
            List<EngineBookMark> data = this.getData();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                this.selectedMarks.put(i, data.get(i));
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            this.selectedMarks.clear();
            notifyDataSetChanged();
        }

        /**
         * Toggles by position. The mark passed in is stored as the value so deletion can read its
         * id later.
         */
        public void toggleSelection(int position, EngineBookMark mark) {
            if (this.selectedMarks.containsKey(position)) {
                this.selectedMarks.remove(position);
            } else {
                this.selectedMarks.put(position, mark);
            }
            notifyDataSetChanged();
        }

        public void setSelectMode(boolean isSelectMode) {
            this.selectMode = isSelectMode;
            this.selectedMarks.clear();
            notifyDataSetChanged();
        }

        /**
         * Replacing the data always leaves selection mode and empties the selection without
         * touching the fragment's header or drawer views, which is why the fragment resets edit
         * mode itself around loads.
         */
        @Override
        public void setData(List<EngineBookMark> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            // The grouping is rebuilt after the new data is in place, with indexes first and
            // titles second, for the same reason as in the constructor.
            this.chapterStartIndexes = buildChapterStartIndexes();
            this.chapterTitleList = buildChapterTitles();
            this.selectMode = false;
            this.selectedMarks.clear();
            notifyDataSetChanged();
        }

        /**
         * Linear search: returns the group number if the position starts a chapter group,
         * otherwise -1. With starts 0,2,5, position 2 gives 1 and position 3 gives -1.
         */
        public int findChapterPosition(int position) {
            for (int i = 0, count = this.chapterStartIndexes.size(); i < count; i++) {
                if (position == this.chapterStartIndexes.get(i)) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Binds one row. A new SkinManager applies the day or night skin from nightMode on every
         * bind, because rows are recycled between the two modes.
         */
        @Override
        public void convert(ViewHolder2 holder, int position, EngineBookMark item) {
            View itemView = holder.getItemView();
            SkinManager skinManager = new SkinManager(itemView.getContext(), this.layoutId, itemView);
            skinManager.setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
            LinearLayout nameLayout = (LinearLayout) holder.findView(R.id.menu_book_mark_item_name_layout);
            // Chapter headers are only shown in chapter sort mode. In time order the grouping
            // follows a mixed sequence, so the header is hidden even at group starts.
            int chapterIndex = findChapterPosition(position);
            if (chapterIndex != -1 && sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                ViewUtils.setVisible(nameLayout, true);
                if (chapterIndex >= 0 && chapterIndex < chapterTitleList.size()) {
                    String title = chapterTitleList.get(chapterIndex);
                    TextView titleText = (TextView) holder.findView(R.id.menu_book_mark_item_name);
                    titleText.setText(title);
                }
            } else {
                ViewUtils.setVisible(nameLayout, false);
            }

            TextView contentText = (TextView) holder.findView(R.id.menu_book_mark_item_content);
            TextView timeText = (TextView) holder.findView(R.id.menu_book_mark_item_time);
            ImageView selectView = (ImageView) holder.findView(R.id.menu_book_mark_item_selected);

            timeText.setText(TimeUtils.formatTime(item.getUpdateAt()));
            String digest = item.getDigest();
            // A mark without a digest falls back to its chapter title, so the row is never left
            // blank by an empty digest.
            contentText.setText(TextUtils.isEmpty(digest) ? item.getChapterTitle() : digest);

            // The check mark is hidden outside selection mode. Inside it, the check state comes
            // from the position-keyed map, so it follows toggleSelection and selectAll after each
            // notifyDataSetChanged.
            if (selectMode) {
                selectView.setVisibility(View.VISIBLE);
                selectView.setSelected(selectedMarks.containsKey(position));
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
    }
}
