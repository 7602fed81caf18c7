/*
 * Shows a bottom sheet that moves the bookshelf's selected books either into an existing folder,
 * back onto the shelf's top level, or into a newly created folder. The constructor snapshots the
 * controller's folders and puts a virtual home entry at index 0, and FolderRecyclerViewAdapter
 * shows that list in a three-column grid. A tap on a folder tile moves the books right away. The
 * new-folder button opens a name dialog, dispatches a CreateFolderEvent, and moves the books only
 * in that event's success callback. Both paths edit the controller's shared items and folders
 * lists in place, refresh the shelf, and dispatch ShelfBooksChangedEvent, then SyncBookShelfEvent,
 * then save the sort time.
 */
package com.weltetia.app.reader.bookshelf.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.bookshelf.BookshelfFolderAdapter;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.cover.BookCoverBinder;
import com.weltetia.app.reader.bookshelf.cover.FolderNameUtils;
import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.CreateFolderEvent;
import com.weltetia.app.reader.bookshelf.event.DeleteFolderEvent;
import com.weltetia.app.reader.bookshelf.event.ShelfBooksChangedEvent;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MoveToFolderDialogBottom extends BottomDialogBase implements View.OnClickListener {
    private RecyclerView recyclerView;
    private FolderRecyclerViewAdapter folderAdapter;
    private BookshelfFolderAdapter shelfController;
    //底部文件夹列表
    private List<ShelfItem.ShelfItemFolder> folders = new ArrayList<>();
    /**
     * Re-read from the controller at the start of every click, because the selection can change
     * while the dialog is open.
     */
    private List<ShelfItem.ShelfItemBook> selectedBooks;
    private FragmentActivity activity18;
    //虚拟的“首页”文件夹
    private ShelfItem.ShelfItemFolder homeFolder;
    private TextView newFolderView;


    /**
     * With a null controller nothing is loaded, folders stays empty and homeFolder stays null.
     * Both click paths would then fail, since they call the controller without a check.
     */
    public MoveToFolderDialogBottom(FragmentActivity activity, BookshelfFolderAdapter shelfController) {
        super(activity);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        this.activity18 = activity;
        this.shelfController = shelfController;
        if (shelfController != null) {
            folders.addAll(shelfController.getFolders());
            // The home entry wraps a fresh JDFolder with no id. The click handler recognises it by
            // adapter position 0 and by reference in onBindViewHolder, not by any id.
            homeFolder = new ShelfItem.ShelfItemFolder(new JDFolder());
            //最多取四本书
            List<ShelfItem> shelfItems = shelfController.getItems();
            if (shelfItems != null) {
                // Folder items add nothing here, and the size check runs after every item. The
                // loop therefore stops once four loose books are collected; for example, a shelf
                // of book, folder, book, book, book stops after the fifth item.
                for (ShelfItem item : shelfItems) {
                    if (!item.isFolder()) {
                        homeFolder.addBook(item.getShelfItemBook());
                    }
                    if (homeFolder.size() >= 4) {
                        break;
                    }
                }
            }
            homeFolder.getJdFolder().setFolderName("书架首页");
            // Inserting at index 0 shifts every real folder one position down, so the folder at
            // adapter position n is controller folder n-1.
            folders.add(0, homeFolder);
            selectedBooks = shelfController.getSelectedBooksByModTime();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookshelf_movetofolder_dialog);
        initViews();
        bindListeners();
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet takes 70% of the screen height, for example 1400 px on a 2000 px screen,
            // with full width.
            layoutParams.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.7);
            getWindow().setAttributes(layoutParams);
        }
    }


    @Override
    public void show() {
        Window window = getWindow();
        if (null != window) {
            // The animation style is set on the window before super.show(), so it already applies
            // to the opening transition.
            window.setWindowAnimations(R.style.dialogAnim);
        }
        super.show();
    }


    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        // Three columns, so folder tiles wrap onto a new row after every third folder.
        recyclerView.setLayoutManager(new GridLayoutManager(activity18, 3));
        folderAdapter = new FolderRecyclerViewAdapter(activity18);
        recyclerView.setAdapter(folderAdapter);
        newFolderView = findViewById(R.id.new_folder_tv);
    }

    private void bindListeners() {
        newFolderView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // With no selection the click is ignored and the sheet stays open. This also protects the
        // later selectedBooks.get(0) call that reads the user id.
        selectedBooks = shelfController.getSelectedBooksByModTime();
        if (selectedBooks.size() == 0) {
            return;
        }
        if (v.getId() == R.id.new_folder_tv) {
// 新建收藏夹
            final View contentView = LayoutInflater.from(activity18).inflate(R.layout.new_folder_dialog, null, false);
            final EditText editText = (EditText) contentView.findViewById(R.id.edit_title);
            editText.setText(FolderNameUtils.generateNewFolderName(shelfController.getFolders()));
            // Posting defers the cursor, focus and keyboard work until the dialog content has been
            // attached and laid out. The cursor goes to the end of the prefilled name, so the user
            // can type straight on.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    EditText _editText = contentView.findViewById(R.id.edit_title);
                    editText.setSelection(_editText.getText().toString().length());
                    editText.requestFocus();
                    KeyboardUtils.showSoftInput(editText, activity18);
                }
            });
            // Dismissing the custom dialog via the negative button also reaches the listener
            // below. It skips the creation block but still hides the keyboard and closes both
            // dialogs.
            DialogHelper.createCustomDialog(activity18, "新建文件夹", null, "确认", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        final String folderName = ((EditText) contentView.findViewById(R.id.edit_title)).getText().toString();
                        // An invalid name returns before the keyboard is hidden or either dialog
                        // is dismissed, so the user stays in the input dialog and can correct the
                        // name.
                        if (!FolderNameUtils.isFolderNameValid("", folderName, shelfController.getFolders())) {
                            return;
                        }
                        final ShelfItem.ShelfItemFolder folder = new ShelfItem.ShelfItemFolder(new JDFolder());
                        folder.getJdFolder().setFolderName(folderName);
                        // The new folder appears at the top of the shelf immediately, before the
                        // server confirms it. The success callback relies on it sitting at index
                        // 0.
                        shelfController.getItems().add(0, new ShelfItem(folder));
                        // The owner id comes from the first selected book. This assumes all
                        // selected books belong to one user.
                        final DataRequest folderEvent = new CreateFolderEvent(folder.getJdFolder().getFolderName(), selectedBooks.get(0).getJdBook().getUserId());
                        folderEvent.setCallBack(new CreateFolderEvent.CreateFolderCallback(activity18) {
                            @Override
                            public void onSuccess(JDFolder jdFolder) {
                                //创建成功后更新本地数据(更新folder对象中JDFolder)
                                try {
                                    folder.getJdFolder().setId(jdFolder.getId());
                                    folder.getJdFolder().setServerId(jdFolder.getServerId());
                                    folder.getJdFolder().setUserId(jdFolder.getUserId());
                                    folder.getJdFolder().setLocalUUID(jdFolder.getLocalUUID());
                                    folder.getJdFolder().setFolderChangeTime(jdFolder.getFolderChangeTime());
                                    folder.getJdFolder().setExtLongA(jdFolder.getExtLongA());
                                    folder.getJdFolder().setExtLongB(jdFolder.getExtLongB());
                                    folder.getJdFolder().setExtLongC(jdFolder.getExtLongC());
                                    folder.getJdFolder().setExtStrA(jdFolder.getExtStrA());
                                    folder.getJdFolder().setExtStrB(jdFolder.getExtStrB());
                                    folder.getJdFolder().setExtStrC(jdFolder.getExtStrC());
                                    folder.getJdFolder().setExtStrD(jdFolder.getExtStrD());
                                    folder.getJdFolder().setExtStrE(jdFolder.getExtStrE());
                                } catch (Throwable tr) {
                                    tr.printStackTrace();
                                }
                                final List<ShelfItem> items = shelfController.getItems();
                                List<ShelfItem.ShelfItemFolder> shelfFolders = shelfController.getFolders();
                                // Each book is removed from the top level if it is there;
                                // otherwise it is removed from the first folder that holds it.
                                for (ShelfItem.ShelfItemBook book : selectedBooks) {
                                    if (!items.remove(book)) {
                                        for (ShelfItem.ShelfItemFolder shelfFolder : shelfFolders) {
                                            if (shelfFolder.getShelfItemBookList().remove(book)) {
                                                // A folder left empty by the move is dropped from
                                                // both shelf lists, and its deletion is dispatched
                                                // by row id.
                                                if (0 == shelfFolder.size()) {
                                                    items.remove(shelfFolder);
                                                    shelfFolders.remove(shelfFolder);
                                                    DeleteFolderEvent totalDeleteFolderEvent = new DeleteFolderEvent(shelfFolder.getJdFolder().getId());
                                                    RequestDispatcher.dispatch(totalDeleteFolderEvent);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    folder.addBook(book);
                                    // The book is linked to the created folder by both its local
                                    // row id and its server id.
                                    book.getJdBook().setFolderRowId(jdFolder.getId());
                                    book.getJdBook().setCategoryServerId(jdFolder.getServerId());
                                }
                                // The controller is notified, its selection is cleared, the shelf
                                // is refreshed, and reordering is turned back on.
                                shelfController.getOperationController().onDataChanged();
                                shelfController.clearSelection();
                                shelfController.refreshShelf();
                                shelfController.allowReorder = true;
                                ArrayList<JDBook> bookList = new ArrayList<>();
                                List<ShelfItem> shelfItems = shelfController.getItems();
                                // With the end index at 0, only the item at index 0 is gathered.
                                // That is where the new folder was inserted, so its books make up
                                // the changed list.
                                int endShelfItemsIndex = 0;
                                for (int i = 0; i <= endShelfItemsIndex; i++) {
                                    ShelfItem item = shelfItems.get(i);
                                    if (!item.isFolder()) {
                                        bookList.add(item.getShelfItemBook().getJdBook());
                                    } else {
                                        List<ShelfItem.ShelfItemBook> shelfItemBookList = item.getShelfItemFolder().getShelfItemBookList();
                                        for (ShelfItem.ShelfItemBook itemBook : shelfItemBookList) {
                                            bookList.add(itemBook.getJdBook());
                                        }
                                    }
                                }
                                ShelfBooksChangedEvent shelfBooksChangedEvent = new ShelfBooksChangedEvent(bookList);
                                RequestDispatcher.dispatch(shelfBooksChangedEvent);
                                // Only the moved books are sent for shelf sync, with mode 1.
                                if (!CollectionUtil.isCollectionEmpty(selectedBooks)) {
                                    JDBook[] books = new JDBook[selectedBooks.size()];
                                    for (int i = 0; i < books.length; i++) {
                                        books[i] = selectedBooks.get(i).getJdBook();
                                    }
                                    RequestDispatcher.dispatch(new SyncBookShelfEvent(1, books));
                                }
                                SortTimeStore.saveCurrentSortTime();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                shelfController.getItems().remove(folder);
                                shelfController.refreshShelf();
                            }
                        });
                        // onOperationFinished runs right after dispatch and does not wait for the
                        // callback, so edit mode can end before the books are actually moved.
                        RequestDispatcher.dispatch(folderEvent);
                        shelfController.getOperationController().onOperationFinished();
                    }
                    // This runs for both buttons unless the name was rejected, and closes the name
                    // dialog and the move sheet together.
                    KeyboardUtils.hideSoftInput((EditText) contentView.findViewById(R.id.edit_title), activity18);
                    dialog.dismiss();
                    MoveToFolderDialogBottom.this.dismiss();
                }
            }, true, contentView).show();
        }
    }


    /**
     * Renders each entry of the outer folders list as a tile with a name and up to four covers.
     * Clicking a tile performs the move.
     */
    public class FolderRecyclerViewAdapter extends RecyclerView.Adapter<FolderRecyclerViewAdapter.FolderViewHolder> {

        private final LayoutInflater inflater;
        /**
         * 循环更新使用
         */
        private ShelfItem.ShelfItemFolder currentFolder;

        public FolderRecyclerViewAdapter(Context mContext) {
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public void onBindViewHolder(FolderRecyclerViewAdapter.FolderViewHolder holder, int position) {
            // Refreshed on every bind, so it only ever holds the folder most recently bound.
            currentFolder = folders.get(position);
            holder.nameView.setText(currentFolder.getJdFolder().getFolderName());
            // Holders are recycled, so covers left from a previous folder must be cleared before
            // new ones are added.
            holder.gridLayout.removeAllViews();
            // The home entry always shows the empty icon instead of covers, even though the
            // constructor collected up to four books for it.
            if (currentFolder == homeFolder) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
                addBookCovers(holder.gridLayout, currentFolder);
            }
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }

        @Override
        public FolderRecyclerViewAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderRecyclerViewAdapter.FolderViewHolder(inflater.inflate(R.layout.move_folder_item, parent, false));
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            IReaderGridLayout gridLayout;
            TextView nameView;
            RelativeLayout folderBgView;
            ImageView emptyView;

            FolderViewHolder(View item) {
                super(item);
                gridLayout = item.findViewById(R.id.i_reader_folder_grid);
                nameView = item.findViewById(R.id.folder_name);
                folderBgView = item.findViewById(R.id.i_reader_folder_bg);
                emptyView = item.findViewById(R.id.emptyIcon);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions match the folders list one to one, so this picks the home
                        // entry or a real folder.
                        ShelfItem.ShelfItemFolder folder = folders.get(getAdapterPosition());
                        if (folder == null || folder.getJdFolder() == null) {
                            return;
                        }
                        final List<ShelfItem> items = shelfController.getItems();
                        List<ShelfItem.ShelfItemFolder> shelfFolders = shelfController.getFolders();
                        int index = -1;
                        // If nothing is selected by the time a tile is tapped, the sheet just
                        // closes.
                        selectedBooks = shelfController.getSelectedBooksByModTime();
                        if (selectedBooks.size() == 0) {
                            dismiss();
                            return;
                        }
                        // The selection is walked from last to first. For the home target each
                        // book is inserted at index 0, so the original order is kept at the top:
                        // selected [A, B, C] are inserted C, B, A and end up as A, B, C.
                        for (int ii = selectedBooks.size() - 1; ii >= 0; ii--) {
                            ShelfItem.ShelfItemBook book = selectedBooks.get(ii);
                            if (!items.remove(book)) {
                                ShelfItem.ShelfItemFolder shelfFolder = null;
                                // The && chain removes the book from each folder in turn until one
                                // removal leaves that folder empty. A folder is deleted only if it
                                // is not the target, so moving a folder's last book into itself
                                // keeps the folder.
                                for (int i = 0; i < shelfFolders.size(); i++) {
                                    shelfFolder = shelfFolders.get(i);
                                    // 只有移出后变空的文件夹才会被删除并结束查找
                                    if (shelfFolder.getShelfItemBookList().remove(book) && 0 == shelfFolder.size() && shelfFolder != folder) {
                                        items.remove(shelfFolder);
                                        shelfFolders.remove(shelfFolder);
                                        JDFolder jdFolder = shelfFolder.getJdFolder();
                                        Long id = jdFolder.getId();
                                        // A delete request is sent only for folders with a
                                        // positive row id. An id of zero or below, or none, means
                                        // the folder was never stored, so it is only removed
                                        // locally.
                                        if (id != null && id > 0) {
                                            DeleteFolderEvent totalDeleteFolderEvent = new DeleteFolderEvent(jdFolder.getId());
                                            RequestDispatcher.dispatch(totalDeleteFolderEvent);
                                        }
                                        break;
                                    }
                                }
                            }
                            // Position 0 is the home entry: the book becomes a loose shelf item
                            // again, with its folder links cleared to an empty server id and row
                            // id -1.
                            if (getAdapterPosition() == 0 && homeFolder != null) {
                                shelfController.getItems().add(0, new ShelfItem(book));
                                JDBook jdBook = book.getJdBook();
                                jdBook.setCategoryServerId("");
                                jdBook.setFolderRowId(-1L);
                                // For home moves, index is set once to the number of selected
                                // books. For example, with 3 books it becomes 3, so the loop below
                                // gathers items 0 to 3.
                                if (index == -1) {
                                    index = selectedBooks.size();
                                }
                            } else {
                                // Recomputed for every book, so index ends as the target folder's
                                // position after the last removal. If the folder is not among the
                                // shelf items, indexOf gives -1 and no books are gathered below.
                                index = items.indexOf(folder);
                                folder.addBookTop(book); // 注意折叠文件的书要置顶
                                JDBook jdBook = book.getJdBook();
                                jdBook.setFolderRowId(folder.getJdFolder().getId());
                                jdBook.setCategoryServerId(folder.getJdFolder().getServerId());
                            }
                        }
                        // The controller is notified and its selection cleared, the shelf is
                        // refreshed, the shelf adapter rebuilds its items and redraws, reordering
                        // is turned back on, and the operation is ended.
                        shelfController.getOperationController().onDataChanged();
                        shelfController.clearSelection();
                        shelfController.refreshShelf();
                        shelfController.getShelfAdapter().rebuildItems();
                        shelfController.getShelfAdapter().notifyDataSetChanged();
                        shelfController.allowReorder = true;
                        shelfController.getOperationController().onOperationFinished();
                        // The changed list covers shelf items from the top through index
                        // inclusive. Folders contribute all their books, and the i < offset check
                        // stops at the end of the shelf when index reaches past it.
                        int offset = items.size();
                        ArrayList<JDBook> bookList = new ArrayList<>();
                        for (int i = 0; i <= index; i++) {
                            if (i < offset) {
                                ShelfItem item = items.get(i);
                                if (!item.isFolder()) {
                                    bookList.add(item.getShelfItemBook().getJdBook());
                                } else {
                                    List<ShelfItem.ShelfItemBook> shelfItemBookList = item.getShelfItemFolder().getShelfItemBookList();
                                    for (ShelfItem.ShelfItemBook itemBook : shelfItemBookList) {
                                        bookList.add(itemBook.getJdBook());
                                    }
                                }
                            }
                        }
                        ShelfBooksChangedEvent shelfBooksChangedEvent = new ShelfBooksChangedEvent(bookList);
                        RequestDispatcher.dispatch(shelfBooksChangedEvent);
                        if (!CollectionUtil.isCollectionEmpty(selectedBooks)) {
                            JDBook[] books = new JDBook[selectedBooks.size()];
                            for (int i = 0; i < books.length; i++) {
                                books[i] = selectedBooks.get(i).getJdBook();
                            }
                            RequestDispatcher.dispatch(new SyncBookShelfEvent(1, books));
                        }
                        SortTimeStore.saveCurrentSortTime();
                        dismiss();
                    }
                });
            }
        }

        private void addBookCovers(IReaderGridLayout gridLayout, ShelfItem.ShelfItemFolder folder) {
            // At most four covers are drawn, for the first four books of the folder, matching a
            // two-by-two preview.
            for (int idx = 0; idx < folder.size() && idx < 4; idx++) {
                View item = inflater.inflate(R.layout.item_book, gridLayout, false);
                gridLayout.addView(item);
                BookCoverBinder.bindBookCover((ImageView) item.findViewById(R.id.mBookCover), folder.getBook(idx).getJdBook());
            }
        }
    }

}
