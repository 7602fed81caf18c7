/*
 * Shows the user's bookshelf as a grid of books and folders, with a toolbar and a bottom action
 * bar for a multi-select edit mode, plus read-days, sign-in and search-tip widgets. Shelf contents
 * come from a ShelfDataEvent sent through RequestDispatcher; a successful load triggers follow-up
 * requests for per-book update counts and time limits, and the answers are pushed into the shared
 * BookshelfFolderAdapter. The adapter's SelectionListener drives edit mode: it slides the toolbar
 * and bottom bar in or out, enables or disables the delete, move, detail and share actions and
 * keeps the select-all label in step. EventBus subscribers reload data on login, logout, user
 * change, file deletion and sign-in changes. A download listener is registered in onCreate and
 * removed in onDestroy, and shelf order uploads are throttled to one per 2000 ms.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.app.reader.bookshelf.entity.BookShelfItemInfo;
import com.weltetia.app.reader.bookshelf.entity.BookshelfOperationInfoEntity;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem.ShelfItemBook;
import com.weltetia.app.reader.bookshelf.event.SyncSequenceEvent;
import com.weltetia.app.reader.bookshelf.event.BookUpdateStatusEvent;
import com.weltetia.app.reader.bookshelf.event.BookTimeLimitEvent;
import com.weltetia.app.reader.bookshelf.event.SingleBookEvent;
import com.weltetia.app.reader.bookshelf.event.UploadShelfSortEvent;
import com.weltetia.app.reader.bookshelf.event.BookshelfOperationInfoEvent;
import com.weltetia.app.reader.bookshelf.event.ShelfDataEvent;
import com.weltetia.app.reader.bookshelf.mybooks.MyBookActivity;
import com.weltetia.app.reader.bookshelf.mybooks.tob.MyTeamBooksActivity;
import com.weltetia.app.reader.bookshelf.cover.BookshelfNotifier;
import com.weltetia.app.reader.bookshelf.widget.AddBookPopup;
import com.weltetia.app.reader.bookshelf.widget.IReaderClassifyView;
import com.weltetia.app.reader.bookshelf.widget.MoveToFolderDialogBottom;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.bookshelf.BookshelfSettingChangedEvent;
import com.weltetia.app.reader.router.event.bookshelf.BookshelfSyncEvent;
import com.weltetia.app.reader.router.request.bookshelf.EbookId;
import com.weltetia.app.reader.router.book.ShareBookEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SignInStatusEvent;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.event.DelayedSignInStatusEvent;
import com.weltetia.app.reader.tools.event.RecommendRefreshEvent;
import com.weltetia.app.reader.tools.event.DownloadUrlUpdateEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.LogoutEvent;
import com.weltetia.app.reader.tools.event.UserChangedEvent;
import com.weltetia.app.reader.tools.log.DownloadLogger;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.TransitionOverlay;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A retained fragment that is also the click listener for every toolbar, bottom-bar and grid
 * action, telling them apart by view id in onClick.
 */
public class BookShelfFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Created on the first add-book click by a non-college team user and reused after that;
     * prepare() is called before each display.
     */
    private AddBookPopup addBookPopup;
    /**
     * Overlay handed to the adapter at construction and dismissed whenever the fragment resumes or
     * becomes visible again.
     */
    private TransitionOverlay statusHelper;
    private IReaderClassifyView classifyView;
    /**
     * selectNumberText shows the selected count, while selectAllText flips between select-all and
     * clear-all according to allSelected.
     */
    private TextView selectAllText, completeText, readDaysText, signInButton, selectNumberText;
    /**
     * Bottom-bar action containers; they are inflated from a separate layout, so they are not
     * children of rootView.
     */
    private RelativeLayout deleteContainer, shareContainer, detailContainer,
            moveContainer;
    private ImageView addBookImage;
    /**
     * The single adapter behind the grid; it holds the shelf items, the selection, select mode and
     * download progress, and most methods here read or change it.
     */
    private BookshelfFolderAdapter shelfAdapter;
    private EmptyLayout emptyLayout;
    private ViewGroup signInLayout;
    private Toolbar toolbar;
    private View rootView;
    private View bottomBarView;
    private View emptyScrollView;
    /**
     * True only when at least one top-level book exists and every top-level book is selected; it
     * is recomputed by refreshSelectionState and decides what the select-all click does.
     */
    private boolean allSelected;
    /**
     * Set in onAttach only when the host activity implements the interface; when it is null, the
     * edit bar is never handed to the host.
     */
    private com.weltetia.app.reader.bookshelf.listener.CheckChangeListener shelfCallback;
    private LinearLayout searchLayout;
    private TextView deleteBadge;
    /**
     * Time of the last shelf-order upload; 0 at start, so the first upload always passes the 2000
     * ms throttle.
     */
    private long lastSyncTime = 0;
    /**
     * Stays null unless the guide stub was inflated in onCreateView, and the guide click branch
     * can only fire after that inflation.
     */
    private RelativeLayout guideLayout;
    private TextView searchWords,readDaysShareText;
    private ViewGroup dragLayout;

    /**
     * Scrolls the grid back to the top 800 ms after the event; the delayed task checks that the
     * fragment is still added, attached and not destroyed, because the view may be gone by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bookshelfScrollTop(BookshelfPlaceholder placeholder)
    {
        mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isAdded() && !BookShelfFragment.this.isDetached() && !BookShelfFragment.this.isFragmentDestroyed())
                {
                    if (classifyView != null)
                    {
                        classifyView.scrollToPosition(0);
                    }
                }
            }
        }, 800);
    }
    /**
     * Stores the host as the edit-bar callback when it implements CheckChangeListener, so
     * showEditBars and hideEditBars can pass bottomBarView to it.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof com.weltetia.app.reader.bookshelf.listener.CheckChangeListener)
        {
            shelfCallback = (com.weltetia.app.reader.bookshelf.listener.CheckChangeListener) context;
        }
    }


    /**
     * Layout for a bottom-gravity, full-width, wrap-content sub-panel that does not take focus and
     * splits touches, built once in onCreate from the activity window's token.
     */
    private WindowManager.LayoutParams windowLayoutParams;

    private WindowManager windowManager;

    /**
     * Starts true; setupNavigationBarListener overwrites it on devices without hardware menu and
     * back keys and passes it to the grid.
     */
    private boolean navigationBarVisible=true;

    /**
     * Re-reads the show-progress preference (default true), sets it as a static flag on
     * BookshelfViewHolder so every holder sees it, then rebinds the whole item range so existing
     * cells redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookshelfSettingChanged(BookshelfSettingChangedEvent event){
        boolean isShowReadProgress = SpUtils.getBoolean(application, SpKey.SHOW_READ_PROGRESS_IN_BOOKSHELF, true);
        BookshelfViewHolder.setShowReadProgress(isShowReadProgress);
        shelfAdapter.c().notifyItemRangeChanged(0, shelfAdapter.c().getItemCount());
    }


    /**
     * Sends each registered view id to one action; edit actions act on the adapter's current
     * selection, and each one re-syncs the select-all label where the selection changes.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.add_book_img)
        {
            // Drops repeated clicks that RapidClickGuard flags as too fast, so one tap cannot open
            // two activities or popups.
            if (RapidClickGuard.isRapidClick())
            {
                return;
            }

            // Team users in the college edition open the team-books page, other team users get the
            // add-book drop-down anchored to the button, and everyone else opens MyBookActivity.
            if (UserManager.getInstance().isTeamUser())
            {
                if (com.weltetia.app.reader.tools.sign.SoftwareEdition.isCollege())
                {
                    startActivity(new Intent(getActivity(), MyTeamBooksActivity.class));
                }
                else
                {
                    if (addBookPopup == null)
                    {
                        addBookPopup = new AddBookPopup(getActivity());
                    }
                    addBookPopup.prepare();
                    addBookPopup.showAsDropDown(v);
                }

            }
            else
            {
                startActivity(new Intent(getActivity(), MyBookActivity.class));
            }
        }
        else if (v.getId() == R.id.text_complete)
        {
            // Leaving select mode goes through the adapter, which then calls
            // onSelectModeChanged(false) on the listener to hide the bars.
            shelfAdapter.setSelectMode(false);
        }
        else if (v.getId() == R.id.text_select_all)
        {
            // Toggles on the cached allSelected flag rather than recounting, so
            // refreshSelectionState must have run after the last selection change.
            if (allSelected)
            {
                shelfAdapter.clearSelection();
                refreshSelectionState();
            }
            else
            {
                shelfAdapter.selectAllBooks();
                refreshSelectionState();
            }
        }
        else if (v.getId() == R.id.container_share)
        {
            shareBook();
        }
        else if (v.getId() == R.id.container_delete)
        {
            // The book name is filled in only when exactly one book is selected; with several
            // books it stays empty in the dialog.
            ArrayList<ShelfItemBook> selectedBooks = shelfAdapter.getSelectedBooksByModTime();
            String bookName = "";
            if(selectedBooks != null && selectedBooks.size() == 1){
                bookName = bookName+selectedBooks.get(0).getJdBook().getBookName()+"";
            }
            BottomDialogListener bottomDialogListener = new BottomDialogListener()
            {
                @Override
                public void onButtonClick(BottomDialogBase dialog, int whichButton)
                {
                    // Only the positive button deletes, and the selection label is refreshed right
                    // after; any button dismisses the dialog.
                    if (whichButton == DialogInterface.BUTTON_POSITIVE)
                    {
                        shelfAdapter.deleteSelectedBooks();
                        refreshSelectionState();
                    }
                    dialog.dismiss();
                }
            };
            BottomDialog dialog = new BottomDialog(getActivity(), bookName, "", "", bottomDialogListener);
            dialog.show();
        }
        else if (v.getId() == R.id.container_detail)
        {
            ArrayList<ShelfItemBook> list = shelfAdapter.getSelectedBooksByModTime();
            List<BookShelfItemInfo> bookShelfItemInfoList = new ArrayList<BookShelfItemInfo>();
            // Null entries are skipped, so the detail list can be shorter than the selection; the
            // dialog is built either way but shown only when at least one book remains.
            for (ShelfItemBook book : list)
            {
                BookShelfItemInfo info = new BookShelfItemInfo();
                if (book != null)
                {
                    info.setJdBook(book.getJdBook());
                    info.setBookid(book.getJdBook().getBookId());
                    bookShelfItemInfoList.add(info);
                }
            }
            com.weltetia.app.reader.bookshelf.widget.BookDetailDialog bookDetailDialog = new com.weltetia.app.reader.bookshelf.widget.BookDetailDialog(getActivity(), bookShelfItemInfoList);
            if (bookShelfItemInfoList.size() > 0)
            {
                bookDetailDialog.show();
            }

        }
        else if (v.getId() == R.id.container_move)
        {
            // The move dialog gets the adapter so it can act on the current selection, and it
            // opens only when something is selected.
            MoveToFolderDialogBottom moveDialog = new MoveToFolderDialogBottom(getActivity(), shelfAdapter);
            if(shelfAdapter.getSelectedCount() > 0){
                moveDialog.show();
            }
        }
        else if (v.getId() == R.id.mSearchLayout)
        {
            Bundle extras = new Bundle();
            extras.putInt("searchType", 1);
            ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SEARCH_ACTIVITY, extras);
        }else if(v.getId()==R.id.mBookShelfGuideLayout){
            SpUtils.putBoolean(getActivity(),SpKey.BOOKSHELF_ADDBOOK_GUIDE,false);
            guideLayout.setVisibility(View.GONE);
        }
    }

    private ViewStub guideViewStub;

    /**
     * With setRetainInstance(true) this runs once per fragment instance, while onCreateView can
     * run again after configuration changes; the download listener and the window params are
     * therefore set up here once.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.format = PixelFormat.TRANSPARENT;
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        windowLayoutParams.token = getActivity().getWindow().getDecorView().getWindowToken();
        windowLayoutParams.gravity = Gravity.BOTTOM;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        windowLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Paired with the unregister call in onDestroy; every download status update then reaches
        // onDownloadStatus through downloadListener.
        FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(downloadListener);
        boolean isShowReadProgress = SpUtils.getBoolean(application, SpKey.SHOW_READ_PROGRESS_IN_BOOKSHELF, true);
        BookshelfViewHolder.setShowReadProgress(isShowReadProgress);
    }

    /**
     * Inflates the shelf layout and the separate bottom bar, binds the views, wires the adapter's
     * selection and change callbacks, then starts the first loads of shelf items, sign-in status
     * and search tip.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent; layout_ attributes on the root element are ignored, and the
        // fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_bookshelf, null);
        bottomBarView = inflater.inflate(R.layout.bookshelf_bottom_bar, null);
        classifyView = (IReaderClassifyView) rootView.findViewById(R.id.classify_view);
        signInLayout = (ViewGroup) rootView.findViewById(R.id.bookshelf_sign_in_layout);
        selectAllText = (TextView) rootView.findViewById(R.id.text_select_all);
        selectNumberText = (TextView) rootView.findViewById(R.id.select_number_text);
        completeText = (TextView) rootView.findViewById(R.id.text_complete);
        toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        readDaysText = (TextView) rootView.findViewById(R.id.tv_bookshelf_read_days);
        readDaysShareText= (TextView) rootView.findViewById(R.id.tv_bookshelf_read_days_share);
        readDaysShareText.setVisibility(View.GONE);
        addBookImage = (ImageView) rootView.findViewById(R.id.add_book_img);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.emptyLayout);
        emptyScrollView = rootView.findViewById(R.id.empty_nestedScrollView);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.mSearchLayout);
        searchWords = (TextView) rootView.findViewById(R.id.searchWords);
        guideViewStub = (ViewStub) rootView.findViewById(R.id.mViewStub);
        signInButton = (TextView) rootView.findViewById(R.id.sign_in);

        deleteBadge = (TextView) bottomBarView.findViewById(R.id.ic_delete_badge);
        deleteContainer = (RelativeLayout) bottomBarView.findViewById(R.id.container_delete);
        shareContainer = (RelativeLayout) bottomBarView.findViewById(R.id.container_share);
        detailContainer = (RelativeLayout) bottomBarView.findViewById(R.id.container_detail);
        moveContainer = (RelativeLayout) bottomBarView.findViewById(R.id.container_move);
        RelativeLayout groupContainer=(RelativeLayout)bottomBarView.findViewById(R.id.container_group);

        // Must run after rootView is assigned, since it looks up the background view inside it.
        adjustBgMargin();

        //显示读书天数分享图片
        readDaysShareText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!NetWorkUtils.isNetworkConnected(application))
                {
                    ToastUtils.showToastThrottled(application, getString(R.string.network_connect_error));
                }
                else
                {
                    if (UserManager.getInstance().hasValidToken())
                    {
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_PERSONALCENTER_TODAY_READ_ACTIVITY);
                    }
                    else
                    {
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }

            }
        });
        //点击签到
        signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!NetWorkUtils.isNetworkConnected(application))
                {
                    ToastUtils.showToastThrottled(application, getString(R.string.network_connect_error));
                }
               else {
                    if (UserManager.getInstance().hasValidToken())
                    {
                        Bundle bundle=new Bundle();
                        bundle.putString("url", ApiUrls.signInUrl+"?eventFrom=1");
                        bundle.putString("title_name","");
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_PERSONAL_CENTER_SIGNIN_ACTIVITY,bundle);
                    }
                    else
                    {
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }

            }


        });

        dragLayout = (ViewGroup) rootView.findViewById(R.id.drag_layout);
        new Random(System.currentTimeMillis());
        classifyView.setRootViewGroup(dragLayout);
        statusHelper = new TransitionOverlay(getActivity());
        shelfAdapter = new BookshelfFolderAdapter(getActivity(), statusHelper);
        // Selection callbacks from the adapter; num is shared by all of them and holds the last
        // selected count.
        shelfAdapter.addSelectionListener(new SelectionListener()
        {
            int num = 0;
            @Override
            public void onSelectionChanged(boolean selected)
            {
                num = shelfAdapter.getSelectedCount();
                if (num <= 0)
                {
                    num = 0;
                    setEditEnabled(false);
                } else
                {
                    // Turns all edit actions on, share included, before the checks below turn
                    // share back off where needed.
                    setEditEnabled(true);
                    // shareBook 1选中多本isMulti
                    if(num > 1){
                        setShareEnabled(false);
                    }else{
                        // shareBook 2选中单本非电子书
                        ArrayList<ShelfItemBook> selectedBooks = shelfAdapter.getSelectedBooksByModTime();
                        JDBook book = null;
                        if(selectedBooks != null && selectedBooks.size() == 1){
                            book = selectedBooks.get(0).getJdBook();
                            if(book != null){
                                // shareBook 3单选
                                int from = book.getFrom();
                                if(1 == from || 2 == from || 5 == from || 6 == from){
                                    setShareEnabled(false);
                                }
                            }
                        }else{
                            setShareEnabled(false);
                        }
                    }
                }
                // The count label gets the number followed by a closing parenthesis; for example,
                // 2 selected books show "2)".
                selectNumberText.setText("" + num+")");
                refreshSelectionState();

            }

            @Override
            public void onSelectModeChanged(boolean selectMode)
            {
                if (selectMode)
                {
                    num = 0;
                    allSelected = false;
                    selectNumberText.setText("");
                    showEditBars();
                    refreshSelectionState();
                    setStatusBarColor(getResources().getColor(R.color.white));
                } else
                {
                    hideEditBars();
                    setStatusBarColor(getResources().getColor(R.color.default_bg));
                }
            }

            @Override
            public void onSelectionRefresh()
            {
                refreshSelectionState();
            }

            @Override
            public void onSelectModeExit()
            {
                num = 0;
                deleteBadge.setVisibility(View.INVISIBLE);
                selectNumberText.setText("");
                setEditEnabled(false);
            }

            @Override
            public void onSelectionCleared()
            {
                // The grid layout is refreshed 300 ms after a clear, through the main-thread
                // handler.
                mainHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        classifyView.refreshLayout();
                    }
                }, 300);
            }
        });
        classifyView.setOnScrollCallback(new com.anarchy.classify.d.d_2()
        {
            @Override
            public void a(RecyclerView recyclerView, int newState)
            {
                // Scroll state 0 turns the adapter's download-progress display off; states 1 and 2
                // turn it on.
                if(newState ==0){
                    shelfAdapter.setShowingDownloadProgress(false);
                }else if(newState ==1){
                    shelfAdapter.setShowingDownloadProgress(true);
                }else if(newState == 2){
                    shelfAdapter.setShowingDownloadProgress(true);
                }
            }

            @Override
            public void a(boolean isVisible)
            {

            }

        });
        // Any data change in the adapter is passed on to the classify view so its layout follows
        // the adapter.
        shelfAdapter.setChangeListener(new BookshelfFolderAdapter.ChangeListener()
        {
            @Override
            public void onChanged()
            {
                classifyView.notifyDataChanged();
            }
        });
        classifyView.setAdapter(shelfAdapter);
        classifyView.setDebugAble(true);
        float density = getResources().getDisplayMetrics().density;
        // The toolbar starts 60 dp above its place, hidden; showEditBars brings it back to 0 and
        // hideEditBars moves it up again.
        toolbar.animate().translationY(-60 * density).start();
        //检查书架引导页
        if (SpUtils.getBoolean(getActivity(),SpKey.BOOKSHELF_ADDBOOK_GUIDE,true)){
            // A ViewStub loses its parent once inflated, so the parent check stops a second
            // inflate when the stub has already been replaced.
            if (guideViewStub!=null&&guideViewStub.getParent()!=null){
                guideViewStub.inflate();
                guideLayout= (RelativeLayout) rootView.findViewById(R.id.mBookShelfGuideLayout);
                guideLayout.setOnClickListener(this);
            }
        }
        // Listeners are bound before the loads start, so results that arrive later find working
        // controls.
        bindClickListeners();
        loadShelfItems();
        // Shows zero days and the not-signed-in button until loadSignInStatus returns.
        updateReadDays(0, false);
        loadSignInStatus();
        // The action bar starts disabled because nothing is selected yet.
        setEditEnabled(false);
        refreshSearchRecommend();
        return rootView;
    }

    /**
     * Uploads the current item order unless an upload happened in the last 2000 ms, then
     * unregisters the download listener that onCreate registered.
     */
    @Override
    public void onDestroy()
    {
        if (System.currentTimeMillis() - lastSyncTime > 2000)
        {
            UploadShelfSortEvent sortEvent = new UploadShelfSortEvent(shelfAdapter.getItems());
            RequestDispatcher.dispatch(sortEvent);
            lastSyncTime = System.currentTimeMillis();
        }
        FileDownloadInitializeUtil.getImpl().unresigerDownloadListerCustom(downloadListener);
        super.onDestroy();
    }

    /**
     * Removes the separately inflated bottom bar from the window manager when it has a parent; if
     * that parent is not a window root, removeViewImmediate throws and the exception is only
     * printed.
     */
    @Override
    public void onDestroyView()
    {
        try
        {
            if (bottomBarView.getParent() != null)
            {
                windowManager.removeViewImmediate(bottomBarView);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendRefreshEvent event)
    {
        refreshSearchRecommend();
    }

    /**
     * When the fragment becomes visible again it dismisses the overlay, resets the status bar to
     * the default background and re-applies the base class's system UI settings.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            statusHelper.dismiss();
            setStatusBarColor(getResources().getColor(R.color.default_bg));
            applySystemUi();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Recomputes navigation-bar visibility on every resume, because the bar may have changed while
     * the fragment was in the background.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        statusHelper.dismiss();
        setupNavigationBarListener();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Frees the adapter's controller on stop; the null check covers a stop before onCreateView
        // has built the adapter.
        if(shelfAdapter!=null)
        shelfAdapter.releaseController();

    }

    /**
     * Same 2000 ms throttle as onDestroy: calls that come in sooner after the last upload are
     * dropped, not queued. For example, an event 1500 ms after an upload sends nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSequenceEvent(SyncSequenceEvent event)
    {
        if (System.currentTimeMillis() - lastSyncTime > 2000)
        {
            UploadShelfSortEvent uploadShelfSortEvent = new UploadShelfSortEvent(shelfAdapter.getItems());
            RequestDispatcher.dispatch(uploadShelfSortEvent);
            lastSyncTime = System.currentTimeMillis();
        }
    }

    /**
     * Looks the book up by its ebook id, then re-fetches it by the book's own getId(); the fresh
     * item replaces the old one in the adapter. Nothing is sent if the id is not on the shelf, and
     * failures are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSingleShelfItem(EbookId ur)
    {
        ShelfItemBook itemBook = shelfAdapter.findBookById(ur.getEbookId());
        if (itemBook != null)
        {
            SingleBookEvent event = new SingleBookEvent(itemBook.getJdBook().getId());
            event.setCallBack(new SingleBookEvent.Callback(this)
            {
                @Override
                public void onSuccess(ShelfItemBook data)
                {
                    if (data != null)
                    {
                        shelfAdapter.updateBook(data);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage)
                {

                }
            });
            RequestDispatcher.dispatch(event);
        }
    }

    /**
     * Fetches the read streak and today's sign-in flag; a missing activity, missing data or a
     * failed request all fall back to zero days and not signed in.
     */
    private void loadSignInStatus()
    {
        BookshelfOperationInfoEvent event = new BookshelfOperationInfoEvent();
        event.setCallBack(new BookshelfOperationInfoEvent.Callback(this)
        {
            @Override
            public void onSuccess(BookshelfOperationInfoEntity data)
            {
                if (getActivity() == null || data == null || data.getData() == null)
                {
                    updateReadDays(0, false);
                    return;
                }
                updateReadDays(data.getData().getSerialReadDays(), data.getData().isTodaySign());
            }

            @Override
            public void onFail(int errorCode, String errorMessage)
            {
                updateReadDays(0, false);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Slides the toolbar up 60 dp and the bottom bar down by its measured height, then tells the
     * host after 200 ms, once the animation has had time to start; the delayed call is skipped if
     * the fragment was destroyed meanwhile.
     */
    private void hideEditBars()
    {
        float density = getResources().getDisplayMetrics().density;
        toolbar.animate().translationY(-60 * density).start();
        bottomBarView.animate().translationY(bottomBarView.getMeasuredHeight()).start();
        classifyView.setBarVisibility(false);
        mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (shelfCallback != null&&!isFragmentDestroyed()) {
                        shelfCallback.onCheckChanged(bottomBarView,false);
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 200);

        // Re-enables the sign-in area that showEditBars disabled during select mode.
        setChildrenEnabled(signInLayout, true);
    }

    /**
     * Routes the toolbar, bottom-bar and in-grid action buttons to onClick; the grid's delete,
     * move, share and detail buttons share the bottom bar's ids.
     */
    private void bindClickListeners()
    {
        selectAllText.setOnClickListener(this);
        completeText.setOnClickListener(this);
        addBookImage.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        deleteContainer.setOnClickListener(this);
        moveContainer.setOnClickListener(this);
        detailContainer.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        classifyView.setDeleteListener(this);
        classifyView.setMoveListener(this);
        classifyView.setShareListener(this);
        classifyView.setDetailListener(this);
    }


    /**
     * Team users always get an empty tip, which setSearchTip turns into the default search hint.
     */
    private void refreshSearchRecommend(){
        /******团队用户首页搜索框变更为搜索，展示tip为空******/
        if (UserManager.getInstance().isTeamUser()){
            setSearchTip("");
            return;
        }
        // Uses the name of the first search-bar item from the cached recommendation JSON; a
        // missing cache entry, failed parse or empty list leaves the tip empty, and the default
        // hint is shown.
        StringBuilder searchTip = new StringBuilder();
        String recommendJson = CacheUtils.get("bookstore_search_recommend");
        if (!StringUtil.isEmpty(recommendJson)) {
            SearchRecommendEntity recommendEntity = JsonUtils.fromJson(recommendJson, SearchRecommendEntity.class);
            if (recommendEntity != null && recommendEntity.getData()!=null
                    && recommendEntity.getData().getSearchBarItem() != null
                    && recommendEntity.getData().getSearchBarItem().size() > 0) {
                searchTip.append(recommendEntity.getData().getSearchBarItem().get(0).getName());
            }
        }
        setSearchTip(searchTip.toString());

    }

    /**
     * The navigation bar counts as present when the full screen height differs from the usable
     * height, and a system UI listener keeps the flag current after that. Devices with hardware
     * keys, or any exception, leave the grid told the bar is visible.
     */
    private void setupNavigationBarListener(){
        try {
            if (hasNoHardwareKeys(getActivity())){
                int screenHeight = ScreenUtils.getScreenHeight(BaseApplication.getJDApplication());//屏幕高度（不包括虚拟栏）
                int realHeight = ScreenUtils.getRealScreenHeight(BaseApplication.getJDApplication());//屏幕高度(包括虚拟栏)
                navigationBarVisible = screenHeight!=realHeight?true:false;
                getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A clear SYSTEM_UI_FLAG_HIDE_NAVIGATION bit means the navigation bar is
                        // showing.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            navigationBarVisible = true;
                        } else {
                            navigationBarVisible = false;
                        }

                        if (classifyView!=null)
                            classifyView.setNavigationBarVisible(navigationBarVisible);

                    }
                });
                if (classifyView!=null)
                    classifyView.setNavigationBarVisible(navigationBarVisible);
            }else {
                if (classifyView!=null)
                    classifyView.setNavigationBarVisible(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (classifyView!=null)
                classifyView.setNavigationBarVisible(true);

        }
    }

    /**
     * Sets the background image's right margin to 25 dp for team users and 65 dp for others; it
     * runs again on login, logout and user change because team status can change then.
     */
    private void adjustBgMargin(){
        if (rootView!=null){
            //适配团队版 iv_bg_1
            View bg = rootView.findViewById(R.id.iv_bg_1);
            if (bg!=null){
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bg.getLayoutParams();
                int rightMargin = UserManager.getInstance().isTeamUser()?ScreenUtils.dp2px(bg.getContext(),25):ScreenUtils.dp2px(bg.getContext(),65);
                marginParams.rightMargin = rightMargin;
                bg.requestLayout();
            }
        }
    }

    /*
 * 判断设备是否有硬按键
 */
    public static boolean hasNoHardwareKeys(Context context)
    {
        // Returns true only when the device reports neither a permanent menu key nor a hardware
        // back key.
        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey)
        {
            // 表示有导航栏
            return true;
        }
        return false;
    }

    /**
     * Does nothing when offline, when the selection is not exactly one book, or when that book's
     * getFrom() is 1, 2, 5 or 6; otherwise it requests share data and opens the share dialog with
     * it.
     */
    private void shareBook(){
        //shareBook 只限制网络
        if( ! NetWorkUtils.isNetworkConnected(this.getActivity().getApplication())){
            return;
        }
        ArrayList<ShelfItemBook> selectedBooks = shelfAdapter.getSelectedBooksByModTime();
        JDBook selectedBook = null;
        if(selectedBooks != null && selectedBooks.size() == 1){
            selectedBook = selectedBooks.get(0).getJdBook();
            if(selectedBook != null){
                int from = selectedBook.getFrom();
                if(1 == from || 2 == from || 5 == from || 6 == from){
                    return;
                }
            }
        }

        if(selectedBook != null){
            DataRequest event = new ShareBookEvent(selectedBook);
            final JDBook book = selectedBook;
            event.setCallBack(new ShareBookEvent.ShareBookRequest(this){
                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // Shows a throttled toast when the share data request fails.
                    ToastUtils.showToastThrottled(getActivity().getApplication(), "");
                }
                @Override
                public void onSuccess(Object data) {
                    if(data instanceof ShareEntity){
                        ShareEntity entity = (ShareEntity) data;
                        ShareDialogs.showDialog(getActivity(), entity, new ShareCallback() {
                            @Override
                            public boolean onBeforeShare(int commandId) {
                                return true;
                            }
                            @Override
                            public boolean onShare(int commandId) {
                                // Each share records a log entry with the shared book's id and
                                // name, captured in the final local book.
                                ShareLogReporter.getInstance().report(new ShareLogReporter.ShareLogEntry(
                                        1,
                                        1,
                                        book.getBookId(),
                                        book.getBookName()
                                ));
                                return false;
                            }
                        });
                    }
                }
            });
            RequestDispatcher.dispatch(event);
        }
    }

    /**
     * Hands the bottom bar to the host right away, then slides the toolbar and bar into place and
     * disables the sign-in area so it can't be tapped during select mode.
     */
    private void showEditBars()
    {
        toolbar.animate().translationY(0).start();

        if (shelfCallback != null) {
            shelfCallback.onCheckChanged(bottomBarView,true);
        }
        classifyView.setBarVisibility(true);
        bottomBarView.animate().translationY(0).start();

        setChildrenEnabled(signInLayout, false);
    }

    /**
     * Requests the shelf for the current user's pin; an empty or null result shows the empty view
     * and leaves select mode, while a non-empty one fills the adapter and starts the update and
     * time-limit requests.
     */
    private void loadShelfItems()
    {
        DataRequest event = new ShelfDataEvent(UserManager.getInstance().getPin());
        event.setCallBack(new ShelfDataEvent.Callback(this)
        {
            @Override
            public void onSuccess(List<ShelfItem> data)
            {
                if (data==null||data.size() == 0){
                    classifyView.setVisibility(View.GONE);
                    emptyScrollView.setVisibility(View.VISIBLE);
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookshelf_nodata_view,
                            "书架空空如也，"+(UserManager.getInstance().isTeamUser()?"去图书馆看看吧":"去书城看看吧"));
                    emptyLayout.setEnabled(false);
                    shelfAdapter.setSelectMode(false);
                }else {
                    // Items are set only while the fragment is alive, and errors in the follow-up
                    // requests are caught so the grid still becomes visible. A failed load leaves
                    // the current view as it was.
                    if (!isFragmentDestroyed()) {
                        shelfAdapter.setItems(data);
                        try {
                            refreshBookUpdates(data);
                            refreshTimeLimits();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    classifyView.setVisibility(View.VISIBLE);
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                    emptyScrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage)
            {

            }
        });
        RequestDispatcher.dispatch(event);

    }

    /**
     * Sends the adapter's current items and stores the returned map, which holds a long[] per long
     * key, in the adapter; failures are ignored.
     */
    public void refreshTimeLimits(){
        DataRequest eventbookLmt = new BookTimeLimitEvent(shelfAdapter.getItems());
        eventbookLmt.setCallBack(new BookTimeLimitEvent.Callback(BookShelfFragment.this) {
            @Override
            public void onSuccess(LongSparseArray<long[]> data){
                shelfAdapter.setTimeLimits(data);
            }
            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        });
        RequestDispatcher.dispatch(eventbookLmt);
    }
    /**
     * Reloads the whole shelf when a book file is deleted, so the removed file is reflected on
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookFileDeletedEvent event)
    {
        loadShelfItems();
    }

    /**
     * Hidden for team users; for others the horizontal padding is 13 dp when signed in with a
     * valid token and 18 dp otherwise.
     */
    private void updateSignInButton(boolean hasSignIn)
    {
        if (UserManager.getInstance().isTeamUser())
        {
            signInButton.setVisibility(View.GONE);
        }
        else
        {
            signInButton.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().hasValidToken() && hasSignIn)
            {
                int padding = ScreenUtils.dp2px(application, 13);
                signInButton.setPadding(padding, 0, padding, 0);
                signInButton.setText("");
            } else
            {
                int padding = ScreenUtils.dp2px(application, 18);
                signInButton.setPadding(padding, 0, padding, 0);
                signInButton.setText("");
            }
        }
    }

    /**
     * Counts only top-level books, not folders or their contents, and marks allSelected when every
     * such book is selected. For example, 4 books and 2 folders with 4 books selected gives true,
     * and a shelf of only folders gives false.
     */
    private void refreshSelectionState(){
        List<ShelfItem>list = shelfAdapter.getItems();
        if(shelfAdapter == null || list == null){
            return;
        }
        int bookTotal = 0;
        int checkedTotal = 0;
        for(int i=0; i<list.size(); ++i){
            ShelfItem si = list.get(i);
            if(!si.isFolder()){
                ++bookTotal;
                if(shelfAdapter.isItemSelected(si)){
                    ++checkedTotal;
                }
            }
        }
        if(checkedTotal > 0 && bookTotal == checkedTotal){
            allSelected = true;
            selectAllText.setText("");
        }else{
            allSelected = false;
            selectAllText.setText("");
        }
    }

    /**
     * While select mode is on, this call leaves select mode and returns true; otherwise the base
     * class decides.
     */
    @Override
    public boolean isCustomTitleEnabled()
    {
        if (shelfAdapter != null && shelfAdapter.isSelectMode())
        {
            shelfAdapter.setSelectMode(false);

            return true;
        }
        return super.isCustomTitleEnabled();
    }



    /**
     * Reloads an empty-token view (zero days, team-dependent margin) while attached; the shelf
     * notifier fires even when the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event)
    {
        if (getActivity() != null && isAdded())
        {
            loadShelfItems();
            updateReadDays(0, false);
            adjustBgMargin();
        }
        BookshelfNotifier.notifyChanged();
    }

    /**
     * Keeps the grid's share button and the bottom bar's share container, icon and label in the
     * same enabled state.
     */
    private void setShareEnabled(boolean enabled){
        classifyView.setShareEnabled(enabled);
        shareContainer.setEnabled(enabled);
        shareContainer.findViewById(R.id.ic_share).setEnabled(enabled);
        shareContainer.findViewById(R.id.text_share).setEnabled(enabled);
    }

    /**
     * An empty tip falls back to the default search hint string, so the search box is never blank.
     */
    private void setSearchTip(String tip)
    {
        if (searchWords != null)
        {
            if (StringUtil.isEmpty(tip))
            {
                searchWords.setText(getResources().getString(R.string.search_tip));
            }
            else
            {
                searchWords.setText(tip);
            }
        }
    }

    /**
     * A user change reloads the shelf, the sign-in status and the background margin, but only
     * while attached to an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserChangedEvent event)
    {
        if (getActivity() != null && isAdded())
        {
            loadShelfItems();
            loadSignInStatus();
            adjustBgMargin();
        }

    }

    /**
     * Without a valid token the day count is forced to 0 and the share link is hidden; the sign-in
     * button is updated either way.
     */
    private void updateReadDays(int days, boolean signedIn)
    {
        if (!UserManager.getInstance().hasValidToken())
        {
            days = 0;
        }
        readDaysText.setText(String.valueOf(days));
        ViewUtils.setBold(readDaysText, true);
        if (UserManager.getInstance().hasValidToken()){
            readDaysShareText.setVisibility(View.VISIBLE);
        }else {
            readDaysShareText.setVisibility(View.GONE);
        }
        updateSignInButton(signedIn);
    }

    /**
     * Reloads shelf and sign-in data while attached, then always asks for a bookshelf sync,
     * refreshes the search tip and notifies shelf listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event)
    {
        if (getActivity() != null && isAdded())
        {
            loadShelfItems();
            loadSignInStatus();
            adjustBgMargin();
        }

        BookshelfSyncEvent syncEvent = new BookshelfSyncEvent(true);
        RequestDispatcher.dispatch(syncEvent);
        refreshSearchRecommend();
        BookshelfNotifier.notifyChanged();
    }

    //检测书籍是否有更新.
    private void refreshBookUpdates(List<ShelfItem> shelfItems) throws Throwable{
        if(CollectionUtil.isCollectionEmpty(shelfItems)){
            return;
        }
        List<JDBook> waitRequest = new ArrayList<>();
        int maxRequest = 90;
        int maxFolderItem = 12; //文件夹只检测前12个
        int request = 0;
        for(ShelfItem item: shelfItems){
            if(item.isFolder()){
                List<ShelfItemBook> sibs = item.getShelfItemFolder().getShelfItemBookList();
                if(sibs == null){
                    continue;
                }
                int folderReq = 0;
                for(ShelfItemBook sib: sibs){
                    JDBook book = sib.getJdBook();
                    // Reaching the total cap only leaves this folder's loop; the outer loop goes
                    // on, and later folders stop at their first book while the next loose book
                    // ends the scan.
                    if(request >= maxRequest){
                        break;
                    }
                    if(folderReq >= maxFolderItem){
                        break;
                    }
                    if(book != null && book.getFrom() == 0){
                        waitRequest.add(book);
                        ++folderReq;
                        ++request;
                    }
                }
            }else{
                if(request >= maxRequest){
                    break;
                }
                ShelfItemBook sib = item.getShelfItemBook();
                if(sib == null){
                    continue;
                }
                JDBook book = sib.getJdBook();
                if(book != null){
                    if(book.getFrom() == 0){
                        waitRequest.add(book);
                        ++request;
                    }
                }
            }
        } //for(item: shelfItems)

        // The request is sent even when no books qualified, with an empty list.
        DataRequest bookRequest = new BookUpdateStatusEvent(waitRequest);
        bookRequest.setCallBack(new BookUpdateStatusEvent.Callback(this) {
            @Override
            public void onSuccess(Map<Long, JDBook> data) {
               try {
                   // Matches the returned map against the adapter's current items, not the list
                   // that was sent, because the shelf may have changed while the request was in
                   // flight.
                   if (shelfAdapter == null || data == null || data.isEmpty()) {
                       return;
                   }
                   List<ShelfItem> items = shelfAdapter.getItems();
                   if (CollectionUtil.isCollectionEmpty(items)) {
                       return;
                   }
                   List<Integer> needUpdateItem = new ArrayList<>(10);
                   for (int i = 0; i < items.size(); ++i) {
                       ShelfItem item = items.get(i);
                       if (data.size() <= 0) {
                           break;
                       }
                       if (item.isFolder()) {
                           List<ShelfItemBook> sibs = item.getShelfItemFolder().getShelfItemBookList();
                           if (sibs == null) {
                               continue;
                           }
                           for (int j = 0; j < sibs.size(); ++j) {
                               ShelfItemBook sib = sibs.get(j);
                               if (data.size() <= 0) {
                                   break;
                               }
                               JDBook book = sib.getJdBook();
                               // Each matched entry is removed from the map, so an id is applied
                               // at most once and both loops stop early once the map is empty.
                               JDBook updateValue = data.remove(book.getBookId());
                               if (updateValue != null) {
                                   book.setUpdateNum(updateValue.getUpdateNum());
                                   // Only changes in a folder's first four books mark the folder
                                   // for a redraw; a folder can be marked more than once, which
                                   // just rebinds it again.
                                   if (j < 4) { //刷新封面，最多只显示前4个RecycleView
                                       needUpdateItem.add(i);
                                   }
                               }
                           }

                       } else {
                           JDBook book = item.getShelfItemBook().getJdBook();
                           JDBook updateValue = data.remove(book.getBookId());
                           if (updateValue != null) {
                               book.setUpdateNum(updateValue.getUpdateNum());
                               needUpdateItem.add(i);
                           }
                       }
                   }
                   //刷新需要刷新的条目.
                   for (Integer integer: needUpdateItem) {
                       // The index is checked against the current item count before notifying, so
                       // a shorter list cannot cause an out-of-range update.
                       if(integer != null && integer >= 0 && integer < shelfAdapter.getItems().size()) {
                           shelfAdapter.c().notifyItemChanged(integer);
                       }
                   }
               } catch (Throwable e) {
                   e.printStackTrace();
               }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        });
        RequestDispatcher.dispatch(bookRequest);
    }
    /**
     * Main-thread handler that runs every delayed UI task in this fragment; its field initializer
     * runs at construction, before any lifecycle callback uses it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    //延迟请求签到信息.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelayedSignInStatusEvent event) {
        if (getActivity() != null && isAdded())
        {
            ((BaseActivity) getActivity()).postDelayedOnMain(new Runnable()
            {
                @Override
                public void run()
                {
                    loadSignInStatus();
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignInStatusEvent event)
    {
        if (getActivity() != null && isAdded())
        {
            loadSignInStatus();
        }
    }

    /**
     * Puts the new download URL on every top-level book with the event's id, and on its whole-book
     * store model when there is one, with the download id cast to int; books inside folders are
     * not scanned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadUrlUpdateEvent event)
    {
        if (shelfAdapter == null || shelfAdapter.getItems() == null) return;
        ShelfItem shelfItem;
        int size = shelfAdapter.getItems().size();
        for (int i = 0; i < size; i++)
        {
            shelfItem = shelfAdapter.getItems().get(i);
            if (shelfItem == null || shelfItem.isFolder()
                    || shelfItem.getShelfItemBook().getJdBook() == null) continue;

            ShelfItemBook shelfItemBook = shelfItem.getShelfItemBook();
            if (shelfItemBook.getJdBook().getBookId() == event.getBookId())
            {
                shelfItemBook.getJdBook().setDownLoadUrl(event.getDownloadUrl());
                JDTheWholeBookStoreModel bookStoreModel = shelfItemBook.getJDTheWholeBookStoreModel();
                if (bookStoreModel != null)
                {
                    bookStoreModel.setDownloadId((int) event.getDownloadId());
                    bookStoreModel.setFileDownloadUrl(event.getDownloadUrl());
                }
            }
        }
    }

    /**
     * Enables or disables delete, move, detail and share as one group, on both the bottom bar and
     * the grid's own buttons.
     */
    private void setEditEnabled(boolean initState) {
        deleteContainer.setEnabled(initState);
        deleteContainer.findViewById(R.id.ic_delete).setEnabled(initState);
        deleteContainer.findViewById(R.id.text_delete).setEnabled(initState);
        classifyView.setDeleteEnabled(initState);
        moveContainer.setEnabled(initState);
        moveContainer.findViewById(R.id.ic_move).setEnabled(initState);
        moveContainer.findViewById(R.id.text_move).setEnabled(initState);
        classifyView.setMoveEnabled(initState);
        detailContainer.setEnabled(initState);

        detailContainer.findViewById(R.id.ic_detail).setEnabled(initState);
        detailContainer.findViewById(R.id.text_detail).setEnabled(initState);
        classifyView.setDetailEnabled(initState);

        setShareEnabled(initState);

    }

    /**
     * Walks the whole subtree and sets each descendant, not only direct children; a null group is
     * ignored.
     */
    private void setChildrenEnabled(ViewGroup group, boolean enable)
    {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View view = group.getChildAt(i);
            view.setEnabled(enable);
            if (view instanceof ViewGroup)
                setChildrenEnabled(((ViewGroup) view), enable);
        }
    }

    /**
     * Forwards every status to the adapter so it can redraw progress, and on error reports the
     * task tag (empty when null), the URL and the error message.
     */
    private void onDownloadStatus(int status, BaseDownloadTask task)
    {
        shelfAdapter.onDownloadTask(task);
        if (status == FileDownloadStatus.error)
        {
            DownloadLogger.reportError(task.getTag() == null ? "" : task.getTag().toString(),
                    task.getUrl(), task.getErrorCause().getMessage());
        }

    }

    /**
     * Only update does work: it passes completed, paused, pending, connected, progress, error and
     * started statuses to onDownloadStatus, and any other status is ignored.
     */
    private InterfFileDownloadStatusListener downloadListener = new InterfFileDownloadStatusListener()
    {
        @Override
        public void blockComplete(BaseDownloadTask task)
        {
        }

        @Override
        public void update(BaseDownloadTask task)
        {
            switch (task.getStatus())
            {
                case FileDownloadStatus.completed:
                    onDownloadStatus(FileDownloadStatus.completed, task);
                    break;
                case FileDownloadStatus.paused:
                    onDownloadStatus(FileDownloadStatus.paused, task);
                    break;
                case FileDownloadStatus.pending:
                    onDownloadStatus(FileDownloadStatus.pending, task);
                    break;
                case FileDownloadStatus.connected:
                    onDownloadStatus(FileDownloadStatus.connected, task);
                    break;
                case FileDownloadStatus.progress:
                    onDownloadStatus(FileDownloadStatus.progress, task);
                    break;
                case FileDownloadStatus.error:
                    onDownloadStatus(FileDownloadStatus.error, task);
                    break;
                case FileDownloadStatus.started:
                    onDownloadStatus(FileDownloadStatus.started, task);
                    break;
            }
        }
    };
}
