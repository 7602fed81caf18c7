/*
 * Shows a PDF book's bookmarks in a list inside the reader's menu, lets the user jump to a
 * bookmark's page, and lets them select and delete bookmarks in an edit mode. reloadBookmarks
 * fetches marks through RequestDispatcher, gives each one a chapter index from the PDF outline,
 * sorts them by the mode saved with SpUtils, and hands them to the inner MarkListAdapter, which
 * groups consecutive marks of one chapter under a title row. The adapter holds the edit flag and
 * the selection, which is keyed by list position. updateSelectionState copies that state into the
 * select-all control, the delete button and the activity's menu title. Views are wired in
 * onViewCreated, so pdfActivity must already have been set by onAttach.
 */
package com.weltetia.app.reader.pdf.menu;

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
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.pdf.R;
import com.weltetia.app.reader.pdf.ui.PDFActivity;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.GetEngineMarkEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.Logger;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PDFBookMarkFragment extends MenuBaseMarkFragment {
    /**
     * Created in bindViews; the listeners use it directly, while reloadBookmarks does nothing
     * while it is still null.
     */
    private MarkListAdapter adapter;
    /**
     * Set only when the host activity is a PDFActivity; listeners and dialogs call it without a
     * null check.
     */
    private PDFActivity pdfActivity;
    /**
     * Current sort order. bindViews and sortMarks reload it from preferences, and the adapter
     * reads it to decide whether chapter title rows appear.
     */
    private int sortMode = JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PDFActivity) {
            this.pdfActivity = (PDFActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        bindListeners(view);
    }

    private void bindListeners(View view) {
        // Returning true consumes every touch on the fragment's root view, so touches on empty
        // space stop here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // Tapping edit only enters edit mode. Edit mode is left through the listener given to the
        // activity in toggleEditMode, or by a successful delete, a reload or a resort.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!adapter.isEditMode()) {
                    toggleEditMode(true);
                }

            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles that row's selection instead of navigating.
                if (adapter.isEditMode()) {
                    adapter.toggleSelection(position, (JDBookMark) adapter.getItem(position));
                    updateSelectionState();
                } else {
                    // Outside edit mode the reader jumps to the mark's PDF page, and the drawer is
                    // closed by a task posted to the main looper 200 ms later.
                    JDBookMark bookMark = (JDBookMark) adapter.getItem(position);
                    pdfActivity.goToPage(bookMark.getPdfPage());
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pdfActivity.setDrawerOpen(false);
                        }
                    }, 200);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press enters edit mode. Returning true consumes the press, so onItemClick
                // does not also fire for it.
                if (!adapter.isEditMode()) {
                    toggleEditMode(true);
                }
                return true;
            }
        });
        // One handler serves both the select-all icon and its label. When the label shows the text
        // that updateSelectionState sets for a partial selection, every row is selected; otherwise
        // the selection is cleared. The label is then refreshed from the new count.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("全选".equals(selectedText.getText().toString())) {
                    adapter.selectAll();
                } else {
                    adapter.clearSelection();
                }
                updateSelectionState();
            }
        };
        selectedImage.setOnClickListener(onClickListener);
        selectedText.setOnClickListener(onClickListener);
        headerOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resorting replaces the adapter's data, so edit mode is left first to drop the
                // position-keyed selection.
                toggleEditMode(false);
                if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                    sortMode = JDBookNoteTag.NOTE_SORT_TIME_MODE;
                    headerOrder.setText("按时间");
                } else {
                    headerOrder.setText("按章节");
                    sortMode = JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;
                }
                // The new mode must be stored before sortMarks runs, because sortMarks rereads the
                // mode from preferences and would otherwise sort by the old one.
                SpUtils.putInt(application, SpKey.READER_MARK_SORT, sortMode);
                List<JDBookMark> list = adapter.getData();
                if (!CollectionUtil.isCollectionEmpty(list)) {
                    // The sorted copy goes through setData, which rebuilds the chapter groups for
                    // the new order and resets the selection.
                    List<JDBookMark> newList = new ArrayList<>(list);
                    sortMarks(newList);
                    adapter.setData(newList);
                }

            }
        });
    }

    /**
     * Compares the selected count with the row count. Equal counts show the all-selected state
     * with the deselect label, and a smaller count shows the select-all label. For example, 3 of 5
     * selected shows the select-all label, puts 3 in the menu title and enables delete. Delete is
     * enabled only when at least one mark is selected.
     */
    private void updateSelectionState() {
        int checkedCount = adapter.getSelectedMarks().size();
        int allCount = adapter.getCount();
        if (checkedCount == allCount) {
            selectedImage.setSelected(true);
            selectedText.setText("取消全选");
        } else {
            selectedImage.setSelected(false);
            selectedText.setText("全选");
        }
        pdfActivity.setMenuTitle("选择书签（" + checkedCount + "）");
        deleteText.setEnabled(checkedCount > 0);
    }

    /**
     * Asks for confirmation in a bottom dialog. The activity's menu is made visible before the
     * dialog shows, and the dismiss listener hides it again.
     */
    private void showDeleteDialog() {
        final BottomDialog dialog = new BottomDialog(pdfActivity, "确认删除？", "确认", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int buttonCode) {
                // Only button code -1 starts a delete; any other code just dismisses the dialog.
                if (buttonCode == -1) {
                    Long[] deleteIds;
                    List<Long> list = new ArrayList<>();
                    // The ids come from the values of the selection map, so their order follows
                    // the HashMap, not the list.
                    for (JDBookMark bookMark : adapter.getSelectedMarks().values()) {
                        list.add(bookMark.getId());
                    }
                    // With nothing selected, a toast is shown and the method returns before
                    // dismiss, so the dialog stays open.
                    if (CollectionUtil.isCollectionEmpty(list)) {
                        ToastUtils.showToastThrottled(application, "您没选中任何书签");
                        return;
                    } else {
                        DataRequest deleteRequest = new DeleteBookMarkEvent((Long[]) list.toArray(deleteIds = new Long[list.size()]));
                        deleteRequest.setCallBack(new DeleteBookMarkEvent.DeleteBookMarkCallback(PDFBookMarkFragment.this) {
                            @Override
                            public void onSuccess(Void data) {
                                // After a successful delete, the whole list is fetched again
                                // rather than rows being removed locally, and edit mode is left.
                                reloadBookmarks();
                                toggleEditMode(false);
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                ToastUtils.showToastThrottled(application, "删除失败");
                            }
                        });
                        RequestDispatcher.dispatch(deleteRequest);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pdfActivity.setMenuVisible(false);
            }
        });
        pdfActivity.setMenuVisible(true);
        dialog.show();
    }

    /**
     * Public refresh entry, which does nothing until both the activity and the adapter exist. Edit
     * mode is left before the request so that selections keyed to old positions are dropped.
     */
    public void reloadBookmarks() {
        if (pdfActivity != null && adapter != null) {
            toggleEditMode(false);
            DataRequest bookMarkRequest = new GetEngineMarkEvent(pdfActivity.getBookRowId(), 1);
            bookMarkRequest.setCallBack(new GetEngineMarkEvent.GetEngineMarkCallback(this) {
                @Override
                public void onSuccess(List<JDBookMark> data) {
                    // Checked again inside the callback, which runs after the request returns.
                    if (pdfActivity != null && adapter != null) {
                        if (!CollectionUtil.isCollectionEmpty(data)) {
                            // Chapter indexes are derived from each mark's PDF page through the
                            // activity's outline lookup. They must be set before sortMarks,
                            // because both the chapter comparator and the adapter's grouping read
                            // them.
                            for (JDBookMark bookMark : data) {
                                int chapterIndex = pdfActivity.getOutlineIndex(bookMark.getPdfPage());
                                bookMark.setChapterIndex(chapterIndex);
                            }
                        }
                        sortMarks(data);
                        adapter.setData(data);
                        // The count header and the empty-state layout follow the adapter's new
                        // count, and the same sorted list is passed on to the menu helper.
                        headerNum.setText("共" + adapter.getCount() + "个书签");
                        nullLayout.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                        pdfActivity.getMenuHelper().updateBookMarks(data);
                    }

                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // On failure the current rows stay, and only the empty-state layout is
                    // updated.
                    nullLayout.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                }
            });
            RequestDispatcher.dispatch(bookMarkRequest);
        }
    }

    /**
     * Creates the adapter with the activity as its context, so onAttach must already have run. The
     * saved sort mode picks the header label, and any unrecognised value is labelled like chapter
     * mode, which matches the fallback in sortMarks.
     */
    private void bindViews(View view) {
        adapter = new MarkListAdapter(pdfActivity);
        listView.setAdapter(adapter);
        sortMode = SpUtils.getInt(application, SpKey.READER_MARK_SORT, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
        if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
            headerOrder.setText("按章节");
        } else if (sortMode == JDBookNoteTag.NOTE_SORT_TIME_MODE) {
            headerOrder.setText("按时间");
        } else {
            headerOrder.setText("按章节");
        }
    }

    /**
     * Sets the adapter's edit flag, which also clears the selection, and hides the edit button
     * while editing. The activity receives a listener that leaves edit mode again.
     * updateSelectionState then refreshes the title and buttons from the now empty selection.
     */
    private void toggleEditMode(boolean enabled) {
        adapter.setEditMode(enabled);
        editText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        pdfActivity.setEditMode(enabled, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode(false);
            }
        });
        pdfActivity.setMenuTitle("选择书签（0）");
        updateSelectionState();
    }

    /**
     * Orders marks by chapter index, then by start paragraph, then by start offset within the
     * paragraph, all ascending. For example, (2,4,10) comes before (2,4,30), which comes before
     * (3,0,0).
     */
    class MarkChapterComparator implements Comparator<JDBookMark> {
        @Override
        public int compare(JDBookMark o1, JDBookMark o2) {
            if (o1.getChapterIndex() < o2.getChapterIndex()) {
                return -1;
            } else if (o1.getChapterIndex() > o2.getChapterIndex()) {
                return 1;
            } else if (o1.getStartParaIndex() < o2.getStartParaIndex()) {
                return -1;
            } else if (o1.getStartParaIndex() > o2.getStartParaIndex()) {
                return 1;
            } else if (o1.getStartOffsetInPara() < o2.getStartOffsetInPara()) {
                return -1;
            } else if (o1.getStartOffsetInPara() > o2.getStartOffsetInPara()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders marks by update time, newest first. Equal times compare as 0 and keep their order,
     * because Collections.sort is stable.
     */
    class MarkTimeComparator implements Comparator<JDBookMark> {
        @Override
        public int compare(JDBookMark o1, JDBookMark o2) {
            if (o1.getUpdateAt() < o2.getUpdateAt()) {
                return 1;
            } else if (o1.getUpdateAt() > o2.getUpdateAt()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sorts in place by the mode stored in preferences and refreshes the sortMode field as it
     * goes. Unknown modes fall back to chapter order, and a null or empty list is left untouched.
     */
    private void sortMarks(List<JDBookMark> list) {
        if (!CollectionUtil.isCollectionEmpty(list)) {
            sortMode = SpUtils.getInt(application, SpKey.READER_MARK_SORT, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
            if (sortMode == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                Collections.sort(list, new MarkChapterComparator());
            } else if (sortMode == JDBookNoteTag.NOTE_SORT_TIME_MODE) {
                Collections.sort(list, new MarkTimeComparator());
            } else {
                Collections.sort(list, new MarkChapterComparator());
            }
        }
    }

    /**
     * Holds the edit flag, the position-keyed selection, and the chapter grouping derived from the
     * current data order. setData recomputes the grouping and resets both the edit state and the
     * selection.
     */
    private class MarkListAdapter extends SimpleListAdapter<JDBookMark> {
        private boolean editing = false;
        /**
         * Field initializers run in declaration order, and chapterTitles needs chapterStarts to be
         * built first.
         */
        private List<Integer> chapterStarts = buildChapterStarts();
        private List<String> chapterTitles = buildChapterTitles();
        /**
         * Keys are row positions, so entries match rows only while the data order stays the same;
         * setData always clears the map.
         */
        private HashMap<Integer, JDBookMark> selectedMarks = new HashMap<>();

        public MarkListAdapter(Context context) {
            super(context, R.layout.menu_book_mark_item);
        }

        /**
         * Records the position of each row whose chapter index differs from the row before it. For
         * example, chapter indexes [2,2,5,5,5,7] give starts [0,2,5]. This relies on marks of one
         * chapter being adjacent, as chapter ordering makes them. Null or empty data gives an
         * empty list.
         */
        private List<Integer> buildChapterStarts() {
            List<Integer> starts = new ArrayList<>();
            List<JDBookMark> data = getData();
            if (data != null && data.size() > 0) {
                int lastTocIndex = data.get(0).getChapterIndex();
                starts.add(0);
                for (int i = 1; i < data.size(); i++) {
                    int currentTocIndex = data.get(i).getChapterIndex();
                    if (currentTocIndex != lastTocIndex) {
                        lastTocIndex = currentTocIndex;
                        starts.add(i);
                    }
                }
            }
            return starts;
        }

        /**
         * Takes the chapter title of the first mark in each group, so titles line up with
         * chapterStarts index for index.
         */
        private List<String> buildChapterTitles() {
            List<String> titles = new ArrayList<>();
            int size = chapterStarts.size();
            for (int i = 0; i < size; i++) {
                JDBookMark bookMark = getData().get(chapterStarts.get(i));
                String title = bookMark.getChapterTitle();
                titles.add(title);
            }
            return titles;
        }

        public HashMap<Integer, JDBookMark> getSelectedMarks() {
            return selectedMarks;
        }

        public boolean isEditMode() {
            return editing;
        }

        /**
         * Puts every position into the map, overwriting any entries already there.
         */
        public void selectAll() {
            List<JDBookMark> data = getData();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                selectedMarks.put(i, data.get(i));
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selectedMarks.clear();
            notifyDataSetChanged();
        }

        /**
         * Removes the position if it is present; otherwise adds it together with its mark.
         */
        public void toggleSelection(int position, JDBookMark bookMark) {
            if (selectedMarks.containsKey(position)) {
                selectedMarks.remove(position);
            } else {
                selectedMarks.put(position, bookMark);
            }
            notifyDataSetChanged();
        }

        public void setEditMode(boolean enabled) {
            this.editing = enabled;
            selectedMarks.clear();
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the starts before the titles, because the titles read the starts. A null list
         * leaves the adapter empty.
         */
        @Override
        public void setData(List<JDBookMark> bookMarks) {
            data.clear();
            if (bookMarks != null) {
                data.addAll(bookMarks);
            }
            chapterStarts = buildChapterStarts();
            chapterTitles = buildChapterTitles();
            editing = false;
            selectedMarks.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns the group number when the position begins a chapter group, and -1 otherwise.
         * With starts [0,2,5], position 5 gives 2 and position 3 gives -1.
         */
        public int findChapterIndex(int position) {
            int found = -1;
            int size = chapterStarts.size();
            for (int i = 0; i < size; i++) {
                if (position == chapterStarts.get(i)) {
                    found = i;
                    break;
                }
            }
            return found;
        }

        @Override
        public void convert(SimpleListAdapter.ViewHolder2 holder, int position, JDBookMark bookMark) {
            View itemView = holder.getItemView();
            // Applies the day or night skin to each row as it is bound.
            new SkinManager(itemView.getContext(), layoutId, itemView).setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
            LinearLayout titleLayout = (LinearLayout) holder.findView(R.id.menu_book_mark_item_name_layout);
            int chapterIndex = findChapterIndex(position);
            // A chapter title row appears only above the first mark of a group, and only in
            // chapter sort mode, because in time order a chapter's marks are not contiguous.
            if (chapterIndex == -1 || sortMode != JDBookNoteTag.NOTE_SORT_CHAPTER_MODE) {
                ViewUtils.setVisible(titleLayout, false);
            } else {
                ViewUtils.setVisible(titleLayout, true);
                if (chapterIndex >= 0 && chapterIndex < chapterTitles.size()) {
                    String name = chapterTitles.get(chapterIndex);
                    ((TextView) holder.findView(R.id.menu_book_mark_item_name)).setText(name);
                }
            }
            TextView contentText = (TextView) holder.findView(R.id.menu_book_mark_item_content);
            TextView timeText = (TextView) holder.findView(R.id.menu_book_mark_item_time);
            ImageView selectImage = (ImageView) holder.findView(R.id.menu_book_mark_item_selected);
            timeText.setText(Logger.formatTime(bookMark.getUpdateAt()));
            String digest = bookMark.getDigest();
            // Rows without a digest show the chapter title instead.
            contentText.setText(TextUtils.isEmpty(digest) ? bookMark.getChapterTitle() : digest);
            // Selection indicators appear only in edit mode, and each one is checked when its
            // position is in the selection map.
            if (editing) {
                selectImage.setVisibility(View.VISIBLE);
                selectImage.setSelected(selectedMarks.containsKey(position));
                return;
            }
            selectImage.setVisibility(View.GONE);
        }
    }
}
