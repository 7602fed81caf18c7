/*
 * Drives the header of one folder view on the bookshelf: a select-all toggle and a name that
 * switches between a label and an editor. bind must run before any listener or applyFolderName,
 * since it supplies the folder, the selection map keyed by book id, the views, both adapters and
 * the folder's row position. The two click listeners add or remove every book of the folder in
 * that map, report to the callback and redraw both adapters. updateSelectAllState then works out
 * whether every book is selected and swaps the toggle's label and listener to match.
 * applyFolderName opens the editor, or validates and commits a new name and sends a rename event.
 */
package com.weltetia.app.reader.bookshelf;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.anarchy.classify.adapter.BaseMainAdapter;
import com.anarchy.classify.adapter.BaseSubAdapter;
import com.weltetia.app.reader.bookshelf.cover.FolderNameUtils;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.RenameFolderEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FolderRenameMode extends SelectionListener {

    final SelectionCallback callback;
    ShelfItem.ShelfItemFolder folder;
    TextView selectAllView;
    TextView nameView;
    EditText nameEdit;
    /**
     * bind stores the caller's map itself, not a copy, so the listeners' puts and removes change
     * the caller's selection directly.
     */
    Map<Long, ShelfItem.ShelfItemBook> selectedBooks;
    BaseSubAdapter subAdapter;
    BaseMainAdapter mainAdapter;
    /**
     * Index of this folder in the main adapter; each notifyItemChanged call uses it to redraw only
     * this folder's row.
     */
    int position;
    /**
     * The value last pushed to the toggle; an unforced updateSelectAllState compares against it so
     * the view is only touched when the state flips.
     */
    boolean allSelected;
    View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<ShelfItem.ShelfItemBook> books = folder.getShelfItemBookList();
            // Only this folder's books are added; entries already in the map are kept as they are.
            for (int i = 0, size = books.size(); i < size; ++i) {
                ShelfItem.ShelfItemBook item = books.get(i);
                if (!selectedBooks.containsKey(item.getJdBook().getId())) {
                    selectedBooks.put(item.getJdBook().getId(), item);
                }
            }
            // The callback hears true after selecting all; then the sub list and this folder's row
            // in the main list are redrawn.
            callback.onModeChanged(true);
            subAdapter.notifyDataSetChanged();
            mainAdapter.notifyItemChanged(position);
        }
    };
    View.OnClickListener cancelAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<ShelfItem.ShelfItemBook> books = folder.getShelfItemBookList();
            for (int i = 0, size = books.size(); i < size; ++i) {
                ShelfItem.ShelfItemBook item = books.get(i);
                // Only this folder's books are removed, so selections of books outside the folder
                // survive.
                if (selectedBooks.containsKey(item.getJdBook().getId())) {
                    selectedBooks.remove(item.getJdBook().getId());
                }
            }
            callback.onModeChanged(false);
            subAdapter.notifyDataSetChanged();
            mainAdapter.notifyItemChanged(position);
        }
    };

    FolderRenameMode(@NonNull SelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSelectAllVisibilityChanged(boolean visibility) {
        // On show, the label and listener are reset to select-all whatever the current selection
        // is; on hide, the listener is left in place.
        if (visibility) {
            selectAllView.setVisibility(View.VISIBLE);
            selectAllView.setText("全选");
            selectAllView.setOnClickListener(selectAllListener);
        } else {
            selectAllView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModeChanged(boolean selectable) {
        // The selectable flag is ignored; an unforced recompute changes the toggle only when the
        // all-selected state differs from allSelected.
        updateSelectAllState(false);
    }

    void bind(ShelfItem.ShelfItemFolder folder, Map<Long, ShelfItem.ShelfItemBook> selectedBooks,
              TextView selectAllView, TextView nameView, EditText nameEdit,
              BaseMainAdapter mainAdapter, BaseSubAdapter subAdapter, int position) {
        this.folder = folder;
        this.selectAllView = selectAllView;
        this.nameView = nameView;
        this.nameEdit = nameEdit;
        this.selectedBooks = selectedBooks;
        this.subAdapter = subAdapter;
        this.mainAdapter = mainAdapter;
        this.position = position;
        // Forced, because allSelected may still hold the value from a previously bound folder and
        // would otherwise block the first update.
        updateSelectAllState(true);
    }

    /**
     * Scans the folder's books and stops at the first one missing from the map. Example: books
     * with ids 1, 2 and 3 against the map {1, 3} stop at 2 and give all = false. An empty folder
     * keeps all = true, so the toggle shows the cancel label.
     */
    private void updateSelectAllState(boolean force) {
        boolean all = true;
        Iterator<ShelfItem.ShelfItemBook> iterator = folder.getShelfItemBookList().iterator();
        while (iterator.hasNext()) {
            ShelfItem.ShelfItemBook item = iterator.next();
            if (!selectedBooks.containsKey(item.getJdBook().getId())) {
                all = false;
                break;
            }
        }
        if (force) {
            setSelectAllState(all);
        } else if (all != allSelected) {
            setSelectAllState(all);
        }
    }

    /**
     * Label and listener are set together, so the cancel label is always wired to
     * cancelAllListener and the select-all label to selectAllListener.
     */
    private void setSelectAllState(boolean all) {
        allSelected = all;
        selectAllView.setText(all ? "取消" : "全选");
        selectAllView.setOnClickListener(all ? cancelAllListener : selectAllListener);
    }

    /**
     * Returns false only when leaving the editor with a name FolderNameUtils rejects, and the
     * editor then stays open; every other path returns true.
     */
    public boolean applyFolderName(boolean toEdit, boolean inShelf, List<ShelfItem.ShelfItemFolder> folderItems) {
        if (toEdit) {
            nameView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            nameEdit.setVisibility(View.VISIBLE);
            nameEdit.setText(String.valueOf(folder.getJdFolder().getFolderName()));
            // Selects the whole name, so typing replaces it.
            nameEdit.setSelection(0, nameEdit.getText().toString().length());
            int width = nameEdit.getWidth();
            nameEdit.setWidth(0);//重设宽度以强制重新布局
            nameEdit.setWidth(width);
            nameEdit.requestFocus();
        } else {
            // FolderNameUtils decides validity from the current label text, the edited text and
            // the list of folders.
            if (FolderNameUtils.isFolderNameValid(nameView.getText().toString(), nameEdit.getText().toString(), folderItems)) {
                nameEdit.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                // The select-all toggle comes back only when inShelf is true.
                if (inShelf) {
                    selectAllView.setVisibility(View.VISIBLE);
                }
                // Empty or unchanged text closes the editor without saving. Otherwise the label,
                // the folder model and then a rename event carrying the folder id are updated, and
                // the row is redrawn last.
                if (!TextUtils.isEmpty(nameEdit.getText()) && !nameEdit.getText().toString().equals(nameView.getText().toString())) {
                    nameView.setText(nameEdit.getText());
                    folder.getJdFolder().setFolderName(nameEdit.getText().toString());
                    RenameFolderEvent request = new RenameFolderEvent(folder.getJdFolder().getId(), nameEdit.getText().toString());
                    RequestDispatcher.dispatch(request);
                    mainAdapter.notifyItemChanged(position);

                }
            } else {
                return false;
            }
        }
        return true;
    }

}
