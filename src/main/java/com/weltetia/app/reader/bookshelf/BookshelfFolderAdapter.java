/*
 * Adapts a shelf of single books and folders to the grouped drag-and-drop list of its base class.
 * At the top level are books and folders, and each folder holds an ordered list of books. Drag
 * hooks reorder cells, merge a book into an existing or new folder, or pull a book back out, and
 * queue the matching create, sync and open requests on a ShelfDownloadController built with the
 * adapter. Taps toggle books in selectedBooks while select mode is on and start a download
 * otherwise, and a long press enters select mode. A folder dialog is tied to FolderRenameMode,
 * which listens on the shared SelectionCallback only while that dialog is open.
 */
package com.weltetia.app.reader.bookshelf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.FragmentActivity;

import com.anarchy.classify.simple.PrimitiveSimpleAdapter;
import com.weltetia.app.reader.bookshelf.databinding.BookshelfFolderItemBinding;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.CreateFolderEvent;
import com.weltetia.app.reader.bookshelf.cover.BookCoverBinder;
import com.weltetia.app.reader.bookshelf.cover.FolderNameUtils;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.bookshelf.DeleteBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.TransitionOverlay;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class asks about groups as ShelfItemFolder and draws through BookshelfViewHolder, while
 * the cells themselves live in the ShelfItem list below.
 */
public class BookshelfFolderAdapter extends PrimitiveSimpleAdapter<ShelfItem.ShelfItemFolder, BookshelfViewHolder> {

    public boolean allowReorder;
    /**
     * Used for dp conversion and screen size, and as the context of router callbacks.
     */
    private FragmentActivity activity;

    /**
     * Fired from h(), which the base class calls and which OperationController.onDataChanged also
     * reaches.
     */
    interface ChangeListener{
        void onChanged();
    }

    /** Told when a book of the shelf has been opened. */
    interface BookOpenListener {
        void onBookOpened();
    }

    /** What the move-to-folder sheet tells the shelf: its cells changed, and the move is done. */
    public interface OperationController {
        void onDataChanged();

        void onOperationFinished();
    }

    /** The folder dialog that is open, if any. */
    private Dialog openFolderDialog;

    /**
     * These are static, so the sizes computed by the most recently built adapter apply to every
     * holder created after it in a(ViewGroup, int).
     */
    private static FrameLayout.LayoutParams coverLayoutParams;
    private static FrameLayout.LayoutParams titleLayoutParams;
    private static RelativeLayout.LayoutParams badgeLayoutParams;



    /**
     * The cell size comes from the shorter screen side. With a 1080 px side, a 40 px margin, 50 px
     * padding and 8 px extra, the width is (1080 - 80 - 100) / 3 + 8 = 308 and the height is 308 *
     * 4 / 3 = 410 in integer math.
     */
    private void initLayoutParams(){
        // 单个Item的宽度是 屏幕宽度减去左右边距， 再除以每行的 Item 数
        int margin = ScreenUtils.dp2px(activity, 20f);
        int contentPadding = ScreenUtils.dp2px(activity,25f);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // Taking the shorter side keeps the cell size the same in portrait and landscape.
        int width = screenWidth<screenHeight?screenWidth:screenHeight;
        int itemWidth = (width - margin *2 - contentPadding*2)/3 + ScreenUtils.dp2px(activity,4f);
        int itemHeight = itemWidth * 4/3;//封面大小固定，为宽的4/3倍
        coverLayoutParams = new FrameLayout.LayoutParams(itemWidth,itemHeight);
        titleLayoutParams = new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        int keyLineBottom = ScreenUtils.dp2px(activity, 36f);
        int keyLineSize = ScreenUtils.dp2px(activity, 23f);
        badgeLayoutParams = new RelativeLayout.LayoutParams(keyLineSize, keyLineSize);
        // The badge sits keyLineBottom above the cover's bottom edge. For example, with a 410 px
        // cover and a 72 px key line, the top margin is 338.
        badgeLayoutParams.topMargin = itemHeight - keyLineBottom;
        badgeLayoutParams.rightMargin = ScreenUtils.dp2px(activity, 11f);
        badgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        badgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    private boolean selectMode;
    private boolean showingDownloadProgress;

    /**
     * The adapter's own list. setItems clears and refills this same instance and does not replace
     * it.
     */
    private List<ShelfItem> items;
    /**
     * Keyed by JDBook.getId(), the row id. findBookById and timeLimits use getBookId() instead.
     */
    private Map<Long, ShelfItem.ShelfItemBook> selectedBooks = new HashMap<>();

    private boolean folderNameEdited;
    private ChangeListener changeListener;
    private SelectionCallback selectionObservable = new SelectionCallback();
    /**
     * One helper is reused for every folder dialog. It is rebound in b(Dialog, int) and
     * unregistered when the dialog is dismissed or a book is dragged out.
     */
    private FolderRenameMode folderDialogHelper = new FolderRenameMode(selectionObservable);
    /**
     * Stays -1 until the first folder dialog is bound. The dismiss listener checks the range
     * before using it.
     */
    private int editingPosition = -1;


    /**
     * Built in the constructor with this adapter. Every holder receives its item click listener,
     * and the drag hooks queue their requests on it.
     */
    private final ShelfDownloadController shelfOperator;

    /**
     * Replaced by a new instance on each call to b().
     */
    private com.anarchy.classify.d.c_2 dragCallback;

    /**
     * On dismiss, the rename helper stops receiving selection events. The folder's position is
     * passed to c() only while it is still below the item count e(), and any unfinished rename
     * flag is dropped.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (selectionObservable.isRegistered(folderDialogHelper)) {
                selectionObservable.unregisterObserver(folderDialogHelper);
            }
            if (editingPosition > -1 && editingPosition < e()) {
                c(editingPosition);
            }
            folderNameEdited = false;
        }
    };

    /**
     * Maps a book id from getBookId() to an array read as {limit, start, end}. Entries shorter
     * than three values are treated as having no limit.
     */
    private LongSparseArray<long[]> timeLimits = new LongSparseArray<>();

    /**
     * activity must be assigned before initLayoutParams, because every dp and screen-size call
     * reads it.
     */
    public BookshelfFolderAdapter(FragmentActivity activity, TransitionOverlay transitionOverlay) {
        this.activity = activity;
        shelfOperator = new ShelfDownloadController(this, activity, transitionOverlay);
        initLayoutParams();
    }

    /**
     * Rebinds the selection to the book objects of the new list, dropping ids that no longer
     * appear. For example, with {4, 9} selected and only book 9 present in the new items, the map
     * becomes {9: the new object for 9}. Books inside folders are matched too.
     */
    private void syncSelectedBooks() {
        List<Long> selected = new ArrayList<>(selectedBooks.keySet());
        selectedBooks.clear();
        if (selected.size() > 0) {
            for (ShelfItem item : items) {
                if (item.isFolder()) {
                    for (ShelfItem.ShelfItemBook book : item.getShelfItemFolder().getShelfItemBookList()) {
                        Long id = book.getJdBook().getId();
                        if (selected.contains(id)) {
                            selectedBooks.put(id, book);
                        }
                    }
                } else {
                    Long id = item.getShelfItemBook().getJdBook().getId();
                    if (selected.contains(id)) {
                        selectedBooks.put(id, item.getShelfItemBook());
                    }
                }
            }
        }
    }


    @Override
    protected int e() {
        return items == null ? 0 : items.size();
    }


    @Override
    protected void f(int from, int to) {
        List list = items;
        list.add(to, list.remove(from));
        shelfOperator.updateMaxIndex(from, to);
    }

    @Override
    protected void h() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * Empties the selection, tells observers that nothing is selected, then calls d over the whole
     * item range.
     */
    public void clearSelection() {
        selectedBooks.clear();
        selectionObservable.notifySelectionChanged(false);
        d(0, items.size());
    }

    public void releaseController() {
        if (shelfOperator != null) {
            shelfOperator.dismissMobileDialog();
        }
    }

    /**
     * Sorted newest modification time first. Times 5, 9 and 7 come out as 9, 7, 5, and equal times
     * keep their map order because Collections.sort is stable.
     */
    public ArrayList<ShelfItem.ShelfItemBook> getSelectedBooksByModTime() {
        ArrayList<ShelfItem.ShelfItemBook> bookList = new ArrayList<>(selectedBooks.values());
        Collections.sort(bookList, new Comparator<ShelfItem.ShelfItemBook>() {

            @Override
            public int compare(ShelfItem.ShelfItemBook left, ShelfItem.ShelfItemBook right) {
                long leftModTime = left.getJdBook().getModTime();
                long rightModTime = right.getJdBook().getModTime();
                if (leftModTime < rightModTime) {
                    return 1;
                } else if (leftModTime > rightModTime) {
                    return -1;
                }
                return 0;
            }
        });
        return bookList;
    }

    public int getSelectedCount() {
        return selectedBooks.size();
    }


    /**
     * Returns null before setItems, otherwise a fresh list of folders in shelf order.
     */
    public List<ShelfItem.ShelfItemFolder> getFolders() {
        if (items == null) {
            return null;
        }
        List<ShelfItem.ShelfItemFolder> folders = new ArrayList<>();
        for (ShelfItem item : items) {
            if (item.isFolder()) {
                folders.add(item.getShelfItemFolder());
            }
        }
        return folders;
    }

    public SelectionCallback getSelectionObservable() {
        return selectionObservable;
    }

    public List<ShelfItem> getItems() {
        return items;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isShowingDownloadProgress() {
        return showingDownloadProgress;
    }

    /**
     * The ids sent are row ids from getId(). The selection is cleared before the request is
     * dispatched, observers hear "cleared" and then "deleted", and the items list itself is not
     * changed here.
     */
    public void deleteSelectedBooks() {
        List<Long> ids = new ArrayList<>();
        if (selectedBooks.size() == 0) {
            return;
        }
        for (ShelfItem.ShelfItemBook item : selectedBooks.values()) {
            ids.add(item.getJdBook().getId());
        }
        selectedBooks.clear();
        RequestDispatcher.dispatch(new DeleteBookEvent(ids, true));
        selectionObservable.notifySelectionCleared();
        selectionObservable.notifyBooksDeleted();
    }

    /**
     * Adds only top-level books to what is already selected. Books inside folders are left out, as
     * are books whose JDBook is null.
     */
    public void selectAllBooks() {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ShelfItem item = items.get(i);
            if (!item.isFolder()) {
                ShelfItem.ShelfItemBook book = item.getShelfItemBook();
                JDBook bean = book.getJdBook();
                if (bean != null) {
                    selectedBooks.put(bean.getId(), book);
                }
            }
        }
        selectionObservable.notifySelectionChanged(true);
        d(0, items.size());
    }

    /**
     * Hands the current items to the download controller. The drag callback from b() calls this
     * too.
     */
    public void refreshController() {
        shelfOperator.dispatchVisibleBooks(items);
    }

    @Override
    protected void e(int groupFrom, int groupTo) {
        if (groupFrom < 0) {
            return;
        }
        // The target is read before the removal, because removing groupFrom shifts every later
        // index.
        ShelfItem to = items.get(groupTo);
        ShelfItem from = items.remove(groupFrom);
        // A book that was merged is dropped from the selection.
        selectedBooks.remove(from.getShelfItemBook().getJdBook().getId());
        final ArrayList<JDBook> books = new ArrayList<>();
        final ShelfItem.ShelfItemFolder folder;
        if (to.isFolder()) {
            ShelfItem.ShelfItemBook fromBook = from.getShelfItemBook();
            folder = to.getShelfItemFolder();
            // The book goes to the front of the folder and takes the folder's row id and server
            // id, then a sync for that one book is queued.
            folder.getShelfItemBookList().add(0, fromBook);
            JDBook jdBook = fromBook.getJdBook();
            jdBook.setFolderRowId(folder.getJdFolder().getId());
            jdBook.setCategoryServerId(folder.getJdFolder().getServerId());
            books.add(jdBook);
            shelfOperator.queueRequest(new SyncBookShelfEvent(1, books.toArray(new JDBook[books.size()])));
        } else {
            // A new JDFolder has no ids yet. They are copied in by the success callback below.
            folder = new ShelfItem.ShelfItemFolder(new JDFolder());
            List<ShelfItem.ShelfItemBook> bookList = folder.getShelfItemBookList();
            bookList.add(from.getShelfItemBook());
            bookList.add(to.getShelfItemBook());
            // The name is generated from the folders currently on the shelf.
            folder.getJdFolder().setFolderName(FolderNameUtils.generateNewFolderName(getFolders()));
            items.remove(to);
            ShelfItem folderItem = new ShelfItem(folder);
            // Both source and target have been removed, so the index is shifted when the source
            // came first. For example, dragging A(0) onto C(2) in [A, B, C] leaves [B], so the
            // folder goes in at index 1, where C was. Dragging C(2) onto A(0) puts it at index 0.
            int insertIndex = groupFrom<groupTo?groupTo-1:groupTo;
            items.add(insertIndex, folderItem);
            books.add(from.getShelfItemBook().getJdBook());
            books.add(to.getShelfItemBook().getJdBook());
            DataRequest request = new CreateFolderEvent(folder.getJdFolder().getFolderName(),
                    from.getShelfItemBook().getJdBook().getUserId(),
                    books);
            request.setCallBack(new BaseRouterCallback<JDFolder>(activity) {

                @Override
                public void onSuccess(JDFolder jdFolder) {
                    // The returned ids are copied into the same JDFolder that the new cell holds,
                    // so the cell sees them, and the two books are synced only after the folder
                    // exists.
                    JDFolder origin = folder.getJdFolder();
                    origin.setId(jdFolder.getId());
                    origin.setLocalUUID(jdFolder.getLocalUUID());
                    origin.setTeamId(jdFolder.getTeamId());
                    origin.setServerId(jdFolder.getServerId());
                    RequestDispatcher.dispatch(new SyncBookShelfEvent(1, books.toArray(new JDBook[books.size()])));
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {

                }
            });
            shelfOperator.queueRequest(request);
        }
        // Reports the target and source positions of the merge to the download controller.
        shelfOperator.extendMaxIndex(groupTo, groupFrom);

        getSelectionObservable().notifyShelfChanged();
        getSelectionObservable().notifySelectionChanged(false);
    }

    public void setShowingDownloadProgress(boolean showingDownloadProgress) {
        this.showingDownloadProgress = showingDownloadProgress;
    }

    @Override
    protected void d(final BookshelfViewHolder holder, int groupPosition, int childPosition) {
        if (selectMode) {
            ShelfItem.ShelfItemBook selectedBook = null;
            if (childPosition == -1) {
                selectedBook = items.get(groupPosition).getShelfItemBook();
            } else {
                ShelfItem item = items.get(groupPosition);
                selectedBook = item.getShelfItemFolder().getBook(childPosition);
            }
            if (selectedBook == null) {
                return;
            }
            // True when the tapped book was not selected yet, so one tap toggles it.
            final boolean selected = !selectedBooks.containsKey(selectedBook.getJdBook().getId());
            if (!selected) {
                selectedBooks.remove(selectedBook.getJdBook().getId());
            } else {
                selectedBooks.put(selectedBook.getJdBook().getId(), selectedBook);
            }
            selectionObservable.notifySelectionChanged(selected);

            final BookshelfFolderItemBinding binding = holder.getBinding();
            // The indicator pops from scale 0 to 1 over 100 ms, and its selected state changes
            // when the animation starts.
            binding.selectIndicator.setScaleX(0);
            binding.selectIndicator.setScaleY(0);
            binding.selectIndicator.animate().scaleX(1).scaleY(1).setDuration(100l).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.selectIndicator.setScaleX(1);
                    binding.selectIndicator.setScaleY(1);
                    // A ViewPropertyAnimator keeps its listener for later animations on the same
                    // view, so the listener is removed once the animation ends or is cancelled.
                    binding.selectIndicator.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    binding.selectIndicator.setScaleX(1);
                    binding.selectIndicator.setScaleY(1);
                    binding.selectIndicator.animate().setListener(null);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    binding.selectIndicator.setSelected(selected);
                }
            });
        } else {
            // Outside select mode, book stays null for a book cell reached with a child position.
            // Whatever is found, null or not, is passed on to the download prompt.
            ShelfItem.ShelfItemBook book = null;
            ShelfItem item = items.get(groupPosition);
            if (childPosition == -1 && !item.isFolder()) {
                book = item.getShelfItemBook();
            } else if (item.isFolder()) {
                book = item.getShelfItemFolder().getBook(childPosition);
            }
            shelfOperator.startDownloadWithPrompt(book, holder.getBinding());
        }
    }

    @Override
    protected void b(BookshelfViewHolder holder, int groupPosition, int childPosition) {
        if (!selectMode) {
            setSelectMode(true);
            //设置当前最顶层的 item 选中状态
            ShelfItem.ShelfItemBook selectedBook = null;
            if (childPosition == -1) {
                selectedBook = items.get(groupPosition).getShelfItemBook();
            } else if (items.get(groupPosition).isFolder()) {
                ShelfItem.ShelfItemFolder folder = items.get(groupPosition).getShelfItemFolder();
                if (folder != null) {
                    selectedBook = folder.getBook(childPosition);
                }
            }
            if (selectedBook != null) {
                selectedBooks.put(selectedBook.getJdBook().getId(), selectedBook);
                selectionObservable.notifySelectionChanged(true);
                holder.getBinding().selectIndicator.setVisibility(View.VISIBLE);
                holder.getBinding().selectIndicator.setSelected(true);
            } else {
                holder.getBinding().selectIndicator.setVisibility(View.VISIBLE);
                holder.getBinding().selectIndicator.setSelected(false);
            }
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionObservable.registerObserver(listener);
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    @Nullable
    public ShelfItem.ShelfItemBook findBookById(long bookId) {
        return findBookById(bookId, null);
    }

    @Nullable
    public ShelfItem.ShelfItemBook findBookById(long bookId, int[] position) {
        if (items == null || items.isEmpty()) {
            return null;
        } else {
            if (position == null) {
                position = new int[2];
            }
            position[1] = position[0] = -1;
            if (bookId < 0) {
                return null;
            }
            for (int i = 0; i < items.size(); i++) {
                ShelfItem item = items.get(i);
                if (!item.isFolder()) {
                    ShelfItem.ShelfItemBook book = item.getShelfItemBook();
                    if (book.getJdBook().getBookId() == bookId) {
                        position[0] = i;
                        position[1] = -1;
                        return book;
                    }
                } else {
                    ShelfItem.ShelfItemFolder folder = item.getShelfItemFolder();
                    List<ShelfItem.ShelfItemBook> books = folder.getShelfItemBookList();
                    for (int i1 = 0; i1 < books.size(); i1++) {
                        ShelfItem.ShelfItemBook book = books.get(i1);
                        if (book.getJdBook().getBookId() == bookId) {
                            position[0] = i;
                            position[1] = i1;
                            return book;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void b(final Dialog dialog, final int position) {
        editingPosition = position;
        openFolderDialog = dialog;
        folderNameEdited = false;
        dialog.setOnDismissListener(dismissListener);

        ViewGroup container = (ViewGroup) dialog.getWindow().findViewById(android.R.id.content);
        final TextView selectAll = (TextView) container.findViewById(R.id.text_select_all);
        TextView name = (TextView) container.findViewById(R.id.text_title);
        final EditText editName = (EditText) container.findViewById(R.id.edit_title);
        FrameLayout subContainer = (FrameLayout) container.findViewById(R.id.sub_container);

        ShelfItem.ShelfItemFolder folder = items.get(position).getShelfItemFolder();
        folderDialogHelper.bind(folder, selectedBooks, selectAll, name, editName, c(), a(), position);
        if (!selectionObservable.isRegistered(folderDialogHelper)) {
            selectionObservable.registerObserver(folderDialogHelper);
        }
        // Select-all is offered only in select mode.
        selectAll.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        name.setText(String.valueOf(folder.getJdFolder().getFolderName()));
        name.setVisibility(View.VISIBLE);
        editName.setVisibility(View.GONE);
        name.setLongClickable(false);
        editName.setLongClickable(false);

        // From KitKat on, tapping the title switches the helper into edit mode and opens the
        // keyboard on the edit field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            name.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    folderNameEdited = true;
                    folderDialogHelper.applyFolderName(true, isSelectMode(), null);
                    KeyboardUtils.showKeyboard(editName, editName.getContext());
                }
            });
            editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves editor actions to the default handling.
                    return false;
                }
            });
        }
        if (dialog != null && dialog.getWindow() != null) {
            // Every touch on the dialog window is consumed. On ACTION_DOWN the dialog closes if no
            // focused view has a window token, or if no rename is pending.
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (dialog.getWindow() == null || dialog.getWindow().getCurrentFocus() == null || dialog.getWindow().getCurrentFocus().getWindowToken() == null) {
                            dialog.dismiss();
                        } else if (folderNameEdited) {
                            // A pending rename is applied with the current folders. If it is
                            // refused, the dialog stays open, edit mode is kept and the keyboard
                            // stays up.
                            if (!folderDialogHelper.applyFolderName(false, isSelectMode(), getFolders())) {
                                return true;
                            }
                            folderNameEdited = false;
                        } else {
                            dialog.dismiss();
                        }
                        KeyboardUtils.hideKeyboard(editName, editName.getContext());
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Replaces the items and calls g() afterwards.
     */
    public void setItems(List<ShelfItem> items) {
        setItems(items, true);
    }

    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * do not reach the shelf. With clear false, the call to g() is skipped.
     */
    public void setItems(List<ShelfItem> items, boolean clear) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
            // A failure while rematching the selection is only printed, and the items stay
            // replaced.
            try {
                syncSelectedBooks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (clear) {
            g();
        }
    }

    /**
     * Folders and a null item are never reported as selected. Books are checked by row id.
     */
    public boolean isItemSelected(ShelfItem item) {
        if (item == null || item.isFolder()) {
            return false;
        }
        if (selectedBooks.size() == 0) {
            return false;
        }
        ShelfItem.ShelfItemBook selectedItem = item.getShelfItemBook();
        return selectedBooks.containsKey(selectedItem.getJdBook().getId());
    }

    @Override
    protected void a(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        EditText editName = (EditText) dialog.findViewById(R.id.edit_title);
        TextView name = (TextView) dialog.findViewById(R.id.text_title);

        if (dialog.getWindow() != null && dialog.getWindow().getCurrentFocus() != null && dialog.getWindow().getCurrentFocus().getWindowToken() != null) {
            if (folderNameEdited) {
                if (!folderDialogHelper.applyFolderName(false, isSelectMode(), getFolders())) {
                    return;
                }
                folderNameEdited = false;
            }
        }
        KeyboardUtils.hideKeyboard(editName, editName.getContext());
        super.a(dialog);
    }

    @Override
    protected ShelfItem.ShelfItemFolder b(int groupIndex) {
        if (groupIndex >= 0 && groupIndex < items.size()) {
            ShelfItem item = items.get(groupIndex);
            if (item.isFolder()) {
                return item.getShelfItemFolder();
            }
        }
        return null;
    }

    @Override
    protected boolean b(int groupIndex, int childPosition) {
        return !items.get(groupIndex).isFolder();
    }

    public void onDownloadTask(BaseDownloadTask task) {
        shelfOperator.onDownloadProgress(task);
    }

    /**
     * The old map is cleared and the caller's map is then kept by reference, not copied. Every
     * listed book found on the shelf gets the time-limit payload at its top-level position, which
     * for a book inside a folder is the folder's position.
     */
    public void setTimeLimits(LongSparseArray<long[]> limits) {
        timeLimits.clear();
        if (limits != null) {
            timeLimits = limits;
        }
        if (timeLimits.size() > 0) {
            for (int i = 0; i < timeLimits.size(); i++) {
                long bookId = timeLimits.keyAt(i);
                int[] position = new int[2];
                findBookById(bookId, position);
                if (position[0] >= 0) {
                    a(position[0], "payload_update_time_limit");
                }
            }
        }
    }

    @Override
    protected void a(Dialog dialog, final int position) {
        super.a(dialog, position);
    }

    @Override
    protected void c(BookshelfViewHolder holder, int parentIndex, int i) {
    }

    @Override
    public com.anarchy.classify.d.c_2 b() {
        dragCallback = new com.anarchy.classify.d.c_2() {
            @Override
            public void a() {
                BookshelfFolderAdapter.this.refreshController();
            }
        };
        return dragCallback;
    }

    @Override
    protected BookshelfViewHolder a(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.bookshelf_folder_item, parent, false);
        BookshelfViewHolder folderHolder = new BookshelfViewHolder(itemView, shelfOperator.getItemClickListener());
        BookshelfFolderItemBinding binding = folderHolder.getBinding();
        if (DeviceUtils.isInkMode()) {
            binding.selectIndicator.setBackgroundResource(R.drawable.bookshelf_book_item_selector_ink);
        } else {
            binding.selectIndicator.setBackgroundResource(R.drawable.bookshelf_book_item_selector);
        }
        binding.selectIndicator.setLayoutParams(badgeLayoutParams);
        binding.statusIcon.setLayoutParams(badgeLayoutParams);
        int hSpacing = binding.coverContainer.getPaddingLeft()+binding.coverContainer.getPaddingRight();
        int vSpacing = binding.coverContainer.getPaddingTop()+binding.coverContainer.getPaddingBottom();
        ViewGroup.MarginLayoutParams itemLayoutParams = new ViewGroup.MarginLayoutParams(coverLayoutParams.width-hSpacing,
                coverLayoutParams.height-vSpacing);
        binding.contentLayout.setLayoutParams(titleLayoutParams);
        binding.coverImage.setLayoutParams(new RelativeLayout.LayoutParams(itemLayoutParams));
        binding.coverShade.setLayoutParams(new RelativeLayout.LayoutParams(itemLayoutParams));
        binding.folderCover.setLayoutParams(new FrameLayout.LayoutParams(itemLayoutParams));
        // This local variable shadows the static titleLayoutParams, which was already applied to
        // contentLayout above.
        ViewGroup.LayoutParams titleLayoutParams = binding.coverTitle.getLayoutParams();
        titleLayoutParams.width = itemLayoutParams.width*8/9;
        titleLayoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        binding.coverTitle.setLayoutParams(titleLayoutParams);
        binding.coverTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,itemLayoutParams.width/10);
        return folderHolder;
    }

    @Override
    public View a(ViewGroup parent, View convertView, int groupIndex, int childPosition) {
        if (childPosition > 3) {
            return null;
        }
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_book, parent, false);
        }
        ShelfItem item = items.get(groupIndex);
        if (!item.isFolder()) {
            return null;
        }
        ShelfItem.ShelfItemBook book = item.getShelfItemFolder().getBook(childPosition);
        if (book == null) {
            return null;
        }
        ImageView mBookCover = (ImageView) convertView.findViewById(R.id.mBookCover);
        View audioTag = convertView.findViewById(R.id.iv_audio_tag);
        if (TextUtils.equals(book.getJdBook().getFormat(), "mp3")) {
            if (audioTag != null) {
                audioTag.setVisibility(View.VISIBLE);
            }
        } else {
            if (audioTag != null) {
                audioTag.setVisibility(View.GONE);
            }
        }
        if (mBookCover != null) {
            // The tag holds the row id of the book shown. The cover is rebound only when a
            // recycled view shows a different book, so the same cover is not loaded again.
            Object shownBookId = mBookCover.getTag(R.id.tag_first);
            if (shownBookId == null) {
                mBookCover.setTag(R.id.tag_first, book.getJdBook().getId());
                BookCoverBinder.bindBookCover(mBookCover, book.getJdBook());
            } else if (((Long) shownBookId).longValue() != book.getJdBook().getId().longValue()) {
                mBookCover.setTag(R.id.tag_first, book.getJdBook().getId());
                BookCoverBinder.bindBookCover(mBookCover, book.getJdBook());
            }
        }
        return convertView;
    }

    @Override
    protected int a(int groupIndex) {
        if (groupIndex >= items.size() || groupIndex < 0) {
            return 0;
        }
        ShelfItem item = items.get(groupIndex);
        if (!item.isFolder()) {
            return 0;
        }
        ShelfItem.ShelfItemFolder folder = item.getShelfItemFolder();
        return folder.getShelfItemBookList().size();
    }

    @Override
    protected int a(ShelfItem.ShelfItemFolder folder) {
        if (folder == null) {
            return -1;
        }
        return items.indexOf(folder);
    }

    @Override
    protected boolean a(int position, View view) {
        if (position >= 0 && position < items.size()) {
            ShelfItem item = items.get(position);
            return item.isFolder();
        }
        return false;
    }

    @Override
    protected void a(ShelfItem.ShelfItemFolder folder, int fromPosition, int toPosition) {
        if (fromPosition < 0) {
            return;
        }
        List books = folder.getShelfItemBookList();
        books.add(toPosition, books.remove(fromPosition));
        shelfOperator.updateMaxIndices(items.indexOf(folder), fromPosition, toPosition);
    }

    @Override
    protected int a(int groupIndex, ShelfItem.ShelfItemFolder folder, int fromPosition, final int to, boolean fromTop) {
        if (folder == null) {
            return 0;
        }
        if (selectionObservable.isRegistered(folderDialogHelper)) {
            selectionObservable.unregisterObserver(folderDialogHelper);
        }
        // A drag out from the top cannot land at index 0 or before it, so to = 0 or -1 becomes 1,
        // while a drag not from the top with to = 0 stays at 0.
        int realPosition = to;
        if (fromTop && to <= 0) {
            realPosition = 1;
        }
        ShelfItem.ShelfItemBook book = null;
        List<ShelfItem.ShelfItemBook> children = folder.getShelfItemBookList();
        int childCount = children == null ? 0 : children.size();
        if (fromPosition >= 0 && fromPosition < childCount) {
            book = children.remove(fromPosition);
        }
        if (book == null) {
            return realPosition;
        }
        // The book leaves the selection and is inserted as its own top-level cell. An emptied
        // folder is removed, and a request is queued with its row id.
        selectedBooks.remove(book.getJdBook().getId());
        items.add(realPosition, new ShelfItem(book));
        if (children == null || children.size() == 0) {
            items.remove(folder);
            shelfOperator.queueDownloadEvent(folder.getJdFolder().getId());
        }
        JDBook jdBook = book.getJdBook();
        // Row id -1 and an empty server id mark the book as outside any folder, the reverse of
        // what a merge sets.
        jdBook.setFolderRowId(-1);
        jdBook.setCategoryServerId("");

        getSelectionObservable().notifyShelfChanged();
        getSelectionObservable().notifySelectionChanged(false);

        shelfOperator.queueBookOpen(jdBook, groupIndex, realPosition, fromPosition);
        return realPosition;
    }

    @Override
    protected void a(BookshelfViewHolder holder, int position) {
        ShelfItem item = items.get(position);
        long freeTime = 0;
        if (!item.isFolder()) {
            freeTime = getRemainingTimeLimit(item.getShelfItemBook());
        }
        holder.bindItem(item, -1, selectedBooks, freeTime, selectMode);
    }

    @Override
    protected void a(BookshelfViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            return;
        }
        for (int i = 0; i < payloads.size(); i++) {
            applyPayload(payloads.get(i), holder, position, -1);
        }
    }

    private void applyPayload(Object payload, BookshelfViewHolder holder, int position, int childPosition) {
        // Payloads are matched by their string form. Unknown ones are ignored, and a folder cell
        // with child -1 resolves to no book, so nothing is drawn.
        switch (payload.toString()) {
            case "payload_update_download_progress":
                // Download progress is not drawn in select mode. The time-limit payload is drawn
                // in either mode.
                if (!selectMode) {
                    ShelfItem item = items.get(position);
                    if (item == null) {
                        return;
                    }
                    ShelfItem.ShelfItemBook book = null;
                    if (!item.isFolder()) {
                        book = item.getShelfItemBook();
                    } else {
                        List<ShelfItem.ShelfItemBook> books = item.getShelfItemFolder().getShelfItemBookList();
                        if (childPosition > -1 && childPosition < books.size()) {
                            book = books.get(childPosition);
                        }
                    }
                    if (book != null) {
                        holder.bindDownloadState(book.getJdBook(), book);
                    }
                }
                break;
            case "payload_update_time_limit":
                ShelfItem item = items.get(position);
                if (item == null) {
                    return;
                }
                ShelfItem.ShelfItemBook book = null;
                if (!item.isFolder()) {
                    book = item.getShelfItemBook();
                } else {
                    List<ShelfItem.ShelfItemBook> books = item.getShelfItemFolder().getShelfItemBookList();
                    if (books == null || books.isEmpty()) {
                        return;
                    }
                    if (childPosition > -1 && childPosition < books.size()) {
                        book = books.get(childPosition);
                    }
                }
                if (book != null) {
                    holder.bindFreeTime(getRemainingTimeLimit(book));
                }
                break;
        }
    }

    @Override
    protected void a(BookshelfViewHolder holder, int position, int childPosition) {
        if (position >= 0 && position < items.size()) {
            ShelfItem item = items.get(position);
            long freeTime = 0;
            if (item != null && item.isFolder()) {
                List<ShelfItem.ShelfItemBook> children = item.getShelfItemFolder().getShelfItemBookList();
                if (childPosition >= 0 && childPosition < children.size()) {
                    freeTime = getRemainingTimeLimit(children.get(childPosition));
                }
            }
            holder.bindItem(item, childPosition, selectedBooks, freeTime, selectMode);
        }
    }

    @Override
    protected void a(BookshelfViewHolder holder, int position, int childPosition, List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            return;
        }
        for (Object object : payloads) {
            applyPayload(object, holder, position, childPosition);
        }
    }

    /**
     * A time is left only when both the limit and the current time fall within [start, end]. For
     * example, {2000, 1000, 5000} at now 3000 gives 5000 - 3000 = 2000. A missing or short entry,
     * or a time outside the range, gives 0.
     */
    private long getRemainingTimeLimit(ShelfItem.ShelfItemBook book) {
        if (book == null) {
            return 0;
        }
        JDBook jdBook = book.getJdBook();
        if (jdBook == null) {
            return 0;
        }
        long[] limit = timeLimits.get(jdBook.getBookId());
        if (limit == null || limit.length < 3) {
            return 0;
        } else {
            long limitTime = limit[0];
            long startTime = limit[1];
            long endTime = limit[2];
            long now = System.currentTimeMillis();
            if (limitTime >= startTime && limitTime <= endTime && now >= startTime && now <= endTime) {
                return endTime - now;
            } else {
                return 0;
            }
        }
    }

    /**
     * Copies the given book's data into the object already on the shelf, found by getBookId(), and
     * passes its top-level position to c(). A book not found is ignored.
     */
    public void updateBook(ShelfItem.ShelfItemBook book) {
        if (book == null) {
            return;
        }
        long bookId = book.getJdBook().getBookId();
        int[] position = new int[2];
        ShelfItem.ShelfItemBook origin = findBookById(bookId, position);
        if (origin != null) {
            origin.copy(book);
            if (position[0]>-1) {
                c(position[0]);
            }else{
                g();
            }
        }
    }

    /**
     * Leaving select mode empties the selection and tells observers. In both directions g() and
     * the notifyDataSetChanged of a() are called before observers hear the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            if (selectedBooks.size() > 0) {
                selectedBooks.clear();
            }
            selectionObservable.notifySelectionCleared();
        }
        g();
        a().notifyDataSetChanged();
        selectionObservable.notifySelectModeChanged(selectMode);
    }

    /** Redraws one cell with a payload. */
    public void refreshItem(int position, Object payload) {
        a(position, payload);
    }

    /** Redraws the whole shelf. */
    public void refreshShelf() {
        g();
    }

    /**
     * Makes the same single call to g() as refreshShelf.
     */
    public void notifyDataSetChanged() {
        g();
    }

    public BookshelfFolderAdapter getShelfAdapter() {
        return this;
    }

    /** Takes the cells again, so the selection follows the moved books. */
    public void rebuildItems() {
        // A copy is passed because setItems clears this.items before adding. Passing items itself
        // would leave the shelf empty.
        setItems(new ArrayList<>(items), false);
    }

    /** A book opened from a folder closes the folder. */
    BookOpenListener getBookOpenListener() {
        return new BookOpenListener() {
            @Override
            public void onBookOpened() {
                if (openFolderDialog != null && openFolderDialog.isShowing()) {
                    openFolderDialog.dismiss();
                }
            }
        };
    }

    /**
     * onDataChanged reaches the change listener through h(). onOperationFinished leaves select
     * mode, which also clears the selection.
     */
    public OperationController getOperationController() {
        return new OperationController() {
            @Override
            public void onDataChanged() {
                h();
            }

            @Override
            public void onOperationFinished() {
                setSelectMode(false);
            }
        };
    }
}
