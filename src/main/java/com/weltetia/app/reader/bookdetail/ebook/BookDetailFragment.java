/*
 * Shows an e-book's detail page inside a fragment and drives the read, download, shelf, cart and
 * pay actions from it. The detail entity comes from the host BookDetailActivity and is bound into
 * the header, cover, sales, catalog, review, similar, info and payment views, whose clicks are
 * wired here. A read request runs from onCoverClick through checkDownloadThenOpen and
 * startDownload to openBook, which routes to a reader; resetDownloadRecord loops back into that
 * path when the local file is missing or unopenable. The shared downloadInfo and hasLocalBook are
 * replaced asynchronously by refreshDownloadInfo and read by these paths, while a download status
 * listener registered in onCreate and removed in onDestroy feeds progress into the payment view.
 * EventBus handlers on the main thread reload the host or update views when login, purchase,
 * catalog, cart or comment events arrive.
 */
package com.weltetia.app.reader.bookdetail.ebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jd.app.reader.downloader.core.DownloadBookManager;
import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.bookdetail.BookDetailActivity;
import com.weltetia.app.reader.bookdetail.BookDetailBookCatalogListActivity;
import com.weltetia.app.reader.bookdetail.BookDetailWebFictionCatalogActivity;
import com.weltetia.app.reader.bookdetail.BookReviewToWriteActivity;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.activity.RelatedBooksDialog;
import com.weltetia.app.reader.bookdetail.comment2.BookDetailCoverBinder;
import com.weltetia.app.reader.bookdetail.comment2.CommentController;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailCatalogView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailCoverView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailHeaderView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailInfoView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailPaymentView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailReView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailRecommendView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailRelationView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailSalesView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailSimilarView;
import com.weltetia.app.reader.bookdetail.ebook.view.BookDetailSummaryView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDownLoadInfo;
import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.bookdetail.event.BookDownLoadRequestParams;
import com.weltetia.app.reader.bookdetail.event.RecommendBooksRequest;
import com.weltetia.app.reader.bookdetail.notedraft.BookConverter;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.res.dialog.NetworkPromptDialog;
import com.weltetia.app.reader.res.views.blur.BlurringView;
import com.weltetia.app.reader.res.views.blur.EasyBlur;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.DeleteBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookDownloadInfoEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.event.ebook.HandleEbookFileExceptionEvent;
import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.event.BookInfoChangeEvent;
import com.weltetia.app.reader.tools.event.BookPurchaseEvent;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.ReaderOpenEvent;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback2;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.NumberUtil;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailFragment extends BaseFragment {
    /**
     * True when the download-info query returned a stored JDBook for this ebook, and set true one
     * second after a non-trial open; it suppresses the trial flag in onCoverClick and
     * checkDownloadThenOpen.
     */
    protected boolean hasLocalBook;
    /**
     * Decided just before each openBook call; openBook reads it to tag the reader extras with
     * "bookTryReadTag".
     */
    private boolean tryReadFlag;
    /**
     * Null until the first refreshDownloadInfo callback lands; checkDownloadThenOpen and
     * startDownload request a refresh and return while it is null, so an early tap starts nothing
     * by itself.
     */
    private BookDownLoadInfo downloadInfo;
    /**
     * Taken from the host activity in onCreate and replaced by updateBookInfo; most methods
     * dereference it without a check, relying on onViewCreated having returned early when it was
     * null.
     */
    private BookDetailInfoEntity bookDetailInfo;
    /**
     * Created at the end of onViewCreated; shown for downloads that have no id yet and while
     * openBook reports progress between 0 and 100.
     */
    private LoadingDialog loadingDialog;

    protected AppBarLayout appBarLayout;
    protected BlurringView headerBlurView;
    protected BookDetailCoverView coverView;
    protected Toolbar toolbar;
    protected BookDetailHeaderView headerView;
    protected RoundedImageView coverAnimationView;
    protected BookDetailSalesView salesView;
    protected BookDetailRecommendView recommendView;
    protected BookDetailCatalogView catalogView;
    protected BookDetailSummaryView summaryView;
    protected BookDetailRelationView relationView;
    protected BookDetailReView reviewView;
    private View similarSplitView;
    protected BookDetailSimilarView similarView;
    protected BookDetailInfoView infoView;
    protected TextView pdfSupportText;
    private TextView returnPolicyText;

    protected BookDetailPaymentView paymentView;
    /**
     * Created lazily by showComments or the comment event handlers, whichever runs first, and then
     * reused.
     */
    CommentController reviewHelper;

    /**
     * Set by the loading dialog's cancel button and cleared only when startDownload begins a
     * download whose file state is -10; while true, refreshAfterPurchase does not open the book.
     */
    private boolean loadCancelled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a BookDetailActivity host supplies the entity; any other host leaves it null and
        // takes the finish branch below.
        if (activity instanceof BookDetailActivity) {
            bookDetailInfo = ((BookDetailActivity) activity).getBookDetailInfo();
        }
        if (null == bookDetailInfo) {
            // The return is reached only when a live activity can be finished; with a null or
            // destroyed activity the method falls through and still registers the listener.
            if (activity != null && !activity.isActivityDestroyed()) {
                activity.finish();
                return;
            }
        }
        // Pairs with the unregister in onDestroy; the listener hears every task update and filters
        // to this book itself in update().
        FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(downloadStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_detail_fragment_layout, container, false);
        // Views are looked up before returning so every field is set by the time onViewCreated
        // binds data into them.
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no status callback reaches a fragment that is being torn
        // down.
        FileDownloadInitializeUtil.getImpl().unresigerDownloadListerCustom(downloadStatusListener);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookInfoChangeEvent event) {
        // Only the download info is requested again; the views bound from bookDetailInfo are not
        // rebound here.
        refreshDownloadInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The limit-free countdown runs only between onResume and onStop, so it ticks just while
        // the page is visible; the null check covers a fragment whose view was never created.
        if (coverView != null) {
            coverView.startLimitFreeCountdown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (coverView != null) {
            coverView.stopLimitFreeCountdown();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every bind below dereferences bookDetailInfo, so a null entity leaves the inflated
        // layout empty.
        if (bookDetailInfo == null) {
            return;
        }
        initHeaderAndCover();
        coverView.setBookCoverInfo(bookDetailInfo);
        coverView.setBookCoverListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCoverClick();
            }
        });
        // Source and classification rows are bound through a separate binder object rather than by
        // the cover view itself.
        BookDetailCoverBinder binder = new BookDetailCoverBinder();
        binder.bindSource(activity, coverView, bookDetailInfo);
        binder.bindClassify(activity, coverView, bookDetailInfo);
        bindRelatedBooks();
        salesView.setBookDetailInfo(bookDetailInfo);
        summaryView.setSummaryText(bookDetailInfo.getInfo());
        infoView.setBookDetailInfo(bookDetailInfo);
        initCatalogListeners();
        // Asynchronous; the similar-books section and its divider stay hidden when the request
        // fails or returns no books.
        loadRecommendBooks();
        // Comments already fetched by the host are shown at once; showComments is public so
        // results that come later can be bound through it.
        if (activity instanceof BookDetailActivity) {
            EbookCommentResult result = ((BookDetailActivity) activity).getCommentResult();
            if (result != null) {
                showComments(result);
            }
        }

        // Exact, case-sensitive match: a format of "pdf" shows the support note, while "PDF" or
        // null hides it.
        if ("pdf".equals(bookDetailInfo.getFormat())) {
            pdfSupportText.setVisibility(View.VISIBLE);
        } else {
            pdfSupportText.setVisibility(View.GONE);
        }

        if (null != returnPolicyText) {
            // Team users and everyone else get different return-policy strings from the
            // application resources.
            if (UserManager.getInstance().isTeamUser()) {
                returnPolicyText.setText(BaseApplication.getInstance().getResources().getString(R.string.seven_days_return_without_reason_is_not_supported_tob));
            } else {
                returnPolicyText.setText(BaseApplication.getInstance().getResources().getString(R.string.seven_days_return_without_reason_is_not_supported_toc));
            }
        }

        // This also issues the first refreshDownloadInfo request, so downloadInfo starts loading
        // as soon as the page binds.
        bindPaymentButtons();
        recommendView.bindData(activity, bookDetailInfo);


        loadingDialog = new LoadingDialog(activity, "加载内容，请稍候...");
        // Cancel only records the choice; the running download is not stopped, but
        // refreshAfterPurchase will then skip opening the book.
        loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCancelled = true;
            }
        });
    }

    /**
     * Picks how a read request proceeds. A file already on disk opens as a full read; with no
     * network only a toast shows; web-fiction books open directly without a download, as a trial
     * in the consumer edition when no local copy exists; everything else goes through
     * checkDownloadThenOpen, first asking for confirmation on a mobile connection when the file
     * size exceeds 3 and the global prompt flag is on.
     */
    private void onCoverClick() {
        if (downloadInfo != null && downloadInfo.isFileExists()) {
            tryReadFlag = false;
            openBook();
        } else {
            if (!NetWorkUtils.isNetworkConnected(activity)) {
                ToastUtils.showToastThrottled(activity.getBaseApplication(),
                        activity.getResources().getString(R.string.network_connect_error));
            } else {
                if (bookDetailInfo.isNetBook()) {
                    // Example: consumer edition with no shelf record gives true; the team edition
                    // or an existing local book gives false.
                    tryReadFlag = !SoftwareEdition.isTob() && !hasLocalBook;
                    openBook();
                } else {
                    // The comparison is strict, so a file size of exactly 3 downloads without the
                    // prompt while 4 shows it on mobile data.
                    if (NetWorkUtils.isMobileConnected(activity) && bookDetailInfo.getFileSize() > 3 && BaseApplication.isIsShowDownLoadPrompt()) {

                        new NetworkPromptDialog(activity, new NetworkPromptDialog.PromptListener() {
                            @Override
                            public void onConfirm() {
                                checkDownloadThenOpen();
                                // Confirming turns the prompt flag off after starting, so later
                                // downloads skip the dialog; cancelling leaves the flag on and the
                                // next tap prompts again.
                                BaseApplication.setIsShowDownLoadPrompt(false);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).showPrompt(activity);
                    } else {
                        checkDownloadThenOpen();
                    }
                }
            }
        }
    }

    /**
     * Recovers from a record whose file is missing or cannot be opened: reports the book through
     * HandleEbookFileExceptionEvent, clears the in-memory download id, state and path, drops the
     * whole-book model and retries. With the model gone, checkDownloadThenOpen computes file state
     * 0 and goes through the entitlement check again, and startDownload then sees download id -1
     * and state -10, so the loading dialog shows and loadCancelled is reset.
     */
    private void resetDownloadRecord() {
        if (null == downloadInfo) {
            return;
        }

        JDBook book = downloadInfo.getJdBook();
        RequestDispatcher.dispatch(new HandleEbookFileExceptionEvent(book));
        book.setDownLoadId(-1);
        book.setFileState(-10);
        book.setBookPath("");
        downloadInfo.setWholeBookStoreModel(null);
        checkDownloadThenOpen();
    }

    private void initCatalogListeners() {
        catalogView.setOnCatalogListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //目录
                Intent intent = new Intent();
                // Web-fiction books and other books open different catalog screens, both receiving
                // the same four extras.
                if (bookDetailInfo.getIsNetBook()) {
                    intent.setClass(activity, BookDetailWebFictionCatalogActivity.class);
                } else {
                    intent.setClass(activity, BookDetailBookCatalogListActivity.class);
                }
                intent.putExtra("ebookId", bookDetailInfo.getEbookId());
                intent.putExtra("ebookStatus", bookDetailInfo.getStatus());
                intent.putExtra("ebookName", bookDetailInfo.getName());
                intent.putExtra("ebookChapterDivisions", bookDetailInfo.getCanChapterDownload());
                startActivity(intent);
            }
        });
        catalogView.setOnReviewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().hasValidToken()) {
                    if (UserManager.getInstance().canComment()) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.unsupported_comments_str));
                    } else {

                        // The review screen receives the ebook id as a long plus
                        // FROM_WRITE_BOOK_REVIEW set to 1.
                        Bundle bundle = new Bundle();
                        bundle.putLong("ebookId", bookDetailInfo.getEbookId());
                        bundle.putInt("FROM_WRITE_BOOK_REVIEW", 1);
                        Intent intent = new Intent(activity, BookReviewToWriteActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                } else {
                    // Without a valid token the tap only opens login; nothing here resumes the
                    // review after signing in.
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
                }
            }
        });

        // Catalog and review summaries are filled after the listeners are set, and updateBookInfo
        // calls this same setter again with a new entity.
        catalogView.setCatalogAndReviewInfo(bookDetailInfo);
    }

    private void bindPaymentButtons() {
        // The download-info request goes out before the buttons are wired, so the shelf state is
        // corrected when the callback lands.
        refreshDownloadInfo();
        paymentView.getDetailPaymentJoinShelf().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToShelf();
            }
        });
        paymentView.getDetailPaymentJoinShoppingCar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToShoppingCart();
            }
        });
        paymentView.getDetailPaymentPay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPayPage();
            }
        });

        // The read button shares onCoverClick with the cover, so both follow the same
        // download-then-open path.
        paymentView.getDetailPaymentReadLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCoverClick();
            }
        });

        // Called last, after the listeners; updateBookInfo calls it again to reflect a changed
        // entity.
        paymentView.setBookPaymentView(bookDetailInfo);
    }

    private void loadRecommendBooks() {
        RecommendBooksRequest request = new RecommendBooksRequest(bookDetailInfo.getEbookId());
        request.setCallBack(new RecommendBooksRequest.RecommendBooksCallback(this) {
            @Override
            public void onSuccess(final List<BookDetailRecommendBooksEntity> books) {
                // The callback can arrive after the fragment is gone, so it returns before
                // touching any view.
                if (isFragmentDestroyed()) {
                    return;
                }
                if (books != null && books.size() > 0) {
                    ViewUtils.setVisible(similarView, true);
                    ViewUtils.setVisible(similarSplitView, true);
                    similarView.setData(books);
                    similarView.setDataItemListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            // The click position indexes the same list passed to setData, and
                            // out-of-range positions are ignored.
                            if (position >= 0 && position < books.size()) {
                                openBookDetailById(books.get(position).getEbookId());
                            }
                        }
                    });
                } else {
                    // An empty or null list hides the section together with its divider, the same
                    // as a failed request.
                    ViewUtils.setVisible(similarView, false);
                    ViewUtils.setVisible(similarSplitView, false);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (isFragmentDestroyed()) {
                    return;
                }
                ViewUtils.setVisible(similarView, false);
                ViewUtils.setVisible(similarSplitView, false);
            }
        });

        RequestDispatcher.dispatch(request);
    }

    private void initHeaderAndCover() {
        headerView.setBookDetailInfo(bookDetailInfo);
        // Back closes the whole host activity, not just this fragment.
        headerView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Ties the toolbar title to the app bar's scroll using the book name.
        headerView.bindScrollTitle(appBarLayout, toolbar, bookDetailInfo.getName());
        headerView.setShoppingCarListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart button opens the cart for a signed-in user and login otherwise.
                if (UserManager.getInstance().hasValidToken()) {
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_SHOPPINGCART_ACTIVITY);
                } else {
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
                }
            }
        });
        headerView.setShareBookListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBook();
            }
        });
        // Requests the cart count; a ShoppingCarAmountEvent reaching the handler near the end of
        // the class puts the number on the header.
        RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
        // JELLY_BEAN is API 16, so only API 17 and above build the blurred header; older devices
        // hide the blur view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            coverView.loadCover(bookDetailInfo.getImageUrl(), new ImageLoadCallback2() {
                @Override
                public boolean onSuccess(Object object) {
                    // Only Bitmap results are blurred, with radius 25 and downsample factor 2, and
                    // the result becomes the header background.
                    if (object instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) object;
                        EasyBlur easyBlur = EasyBlur.create(getActivity());
                        easyBlur.setInput(bitmap);
                        easyBlur.setRadius(25);
                        easyBlur.setUseCopy(false);
                        easyBlur.setDownsampleFactor(2);
                        Bitmap finalResult = easyBlur.getResult();
                        headerBlurView.setBackgroudBitmap(finalResult);
                    }
                    return false;
                }

                @Override
                public void onFail() {
                    // A failed cover load hides the blur view instead of leaving it without a
                    // background.
                    headerBlurView.setVisibility(View.GONE);
                }
            });
        } else {
            headerBlurView.setVisibility(View.GONE);
        }
        // The cover is loaded into a hidden copy that playExitAnimation receives when the book is
        // added to the cart.
        ImageLoader.display(coverAnimationView, bookDetailInfo.getImageUrl(), DefaultImages.bookCoverConfig(), null);
        coverAnimationView.setVisibility(View.GONE);
    }

    /**
     * Both listeners read getRelated() at click time, so an entity swapped in by updateBookInfo is
     * used; a null or empty list makes a tap do nothing.
     */
    private void bindRelatedBooks() {
        relationView.setRelationInfo(bookDetailInfo.getRelated());
        relationView.setRelationOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtil.isCollectionEmpty(bookDetailInfo.getRelated())) {
                    return;
                }
                // The row itself always opens the first related book; the more button lists all of
                // them in a dialog.
                openBookDetailById(bookDetailInfo.getRelated().get(0).getEbookId());
            }
        });

        relationView.setRelationMoreOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtil.isCollectionEmpty(bookDetailInfo.getRelated())) {
                    return;
                }
                new RelatedBooksDialog(activity, bookDetailInfo.getRelated()).show();
            }
        });
    }

    private void addToShelf() {
        // Status 2 without a purchase stops here with a toast and sends no request;
        // checkDownloadThenOpen applies the same guard.
        if (bookDetailInfo.getStatus() == 2 && !bookDetailInfo.isAlreadyBuy()) {
            ToastUtils.showToastThrottled(application, "此书已下柜");
            return;
        }
        DataRequest request = new JoinEBookToBookShelfEvent(bookDetailInfo.getEbookId());
        request.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(this) {
            @Override
            public void onSuccess(Boolean result) {
                // A false result is ignored silently; a true one marks the button and reloads
                // download info so hasLocalBook picks up the new shelf record.
                if (result) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addbookshelf));
                    paymentView.setJoinShelfState(result);
                    refreshDownloadInfo();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // The failure code and message are dropped and a fixed toast is shown.
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "加入书架失败！");
            }
        });
        RequestDispatcher.dispatch(request);

    }

    private void addToShoppingCart() {
        // A book already flagged as in the cart gets the toast and no request.
        if (bookDetailInfo.getIsAddCart()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addshoppingcart));
            return;
        }
        if (UserManager.getInstance().hasValidToken()) {
            // The cart request takes an Object array; here it holds the single ebook id.
            Object[] ebookIds = new Object[1];
            ebookIds[0] = bookDetailInfo.getEbookId();
            DataRequest request = new AddShoppingCartEvent(ebookIds);
            request.setCallBack(new AddShoppingCartEvent.AddShoppingCartRequest(this) {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        // Setting the flag makes later taps hit the early return above instead of
                        // sending another request.
                        bookDetailInfo.setAddCart(true);
                        paymentView.playExitAnimation(coverAnimationView);
                        paymentView.setPaymentShoppingCar(bookDetailInfo);
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addshoppingcart));
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // The server message is shown as is.
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), msg);
                }
            });
            RequestDispatcher.dispatch(request);
        } else {
            ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
        }

    }

    private void refreshActivityState() {
        if (activity instanceof BookDetailActivity) {
            ((BookDetailActivity) activity).loadDetail(false);
        }
    }

    private void shareBook() {
        if (activity instanceof BookDetailActivity) {
            ((BookDetailActivity) activity).shareBook();
        }
    }

    /**
     * Adds the book to the shelf and, once that succeeds, starts the download business flow.
     * Parameters come from the whole-book model if present, otherwise from the JDBook, otherwise
     * defaults. Example: no model and a book with download id 0 and url U give id 0, url U, an
     * empty save path, state -10 and the book's download mode, so loadCancelled is reset and the
     * loading dialog shows.
     */
    private void startDownload() {
        JoinEBookToBookShelfEvent joinEBookToBookShelfEvent = new JoinEBookToBookShelfEvent(bookDetailInfo.getEbookId());
        joinEBookToBookShelfEvent.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(this) {
            @Override
            public void onSuccess(Boolean result) {
                // The shelf call can finish before download info exists; it then requests a
                // refresh and stops, and the user has to tap again.
                if (downloadInfo == null) {
                    refreshDownloadInfo();
                    return;
                }
                JDTheWholeBookStoreModel wholeBookStoreModel = downloadInfo.getWholeBookStoreModel();
                JDBook book = downloadInfo.getJdBook();
                // The stored id is narrowed to int here, while the status listener compares task
                // ids against the long stored on the book.
                int downloadId = (int) (wholeBookStoreModel != null ? wholeBookStoreModel.getDownloadId() : (book == null ? -1 : book.getDownLoadId()));
                String downloadUrl = wholeBookStoreModel != null ? wholeBookStoreModel.getFileDownloadUrl() : (book == null ? "" : book.getDownLoadUrl());
                String savePath = wholeBookStoreModel != null ? wholeBookStoreModel.getFileDownloadSavePath() : "";
                int fileState = wholeBookStoreModel != null ? wholeBookStoreModel.getFileDownloadState() : -10;
                // Without a book the type falls back to 1 for chapter-downloadable books and 0
                // otherwise.
                int downloadEbookType = book != null ? book.getDownloadMode() : (bookDetailInfo.getCanChapterDownload() ? 1 : 0);

                // 非续传
                if (fileState == -10) {
                    loadCancelled = false;
                }

                // Only a download without an id shows the dialog; a resumed one with a positive id
                // runs without it.
                if (downloadId == -1 || downloadId == 0) {
                    loadingDialog.show();
                }

                OnDownloadParametersImpl impl = new OnDownloadParametersImpl(BaseApplication.getJDApplication(),
                        downloadId,
                        bookDetailInfo.getEbookId(),
                        bookDetailInfo.getFormat(),
                        UserManager.getInstance().getPin(),
                        fileState,
                        downloadUrl,
                        savePath,
                        downloadEbookType);

                DownloadBookManager.getImpl().downloadBusinessManager(impl, new IHttpResponseListener() {
                    @Override
                    public void requestDownloadFailed(IOnDownloadResponseParameters responseParameters) {
                        loadingDialog.dismiss();
                        // The dialog is dismissed on every failure first; result code 101 sends a
                        // live fragment to the pay page instead of showing a toast.
                        if (responseParameters.getResultCode() == 101 && !isFragmentDestroyed()) {
                            openPayPage();
                        } else {
                            if (!isFragmentDestroyed()) {
                                // Debug builds append the code in parentheses, e.g.
                                // "message(500)", while release builds show the message alone.
                                if (AppConfig.isDebug) {
                                    ToastUtils.showToastThrottled(application,
                                            responseParameters.getResultMessage() + "(" + responseParameters.getResultCode() + ")");
                                } else {
                                    ToastUtils.showToastThrottled(application,
                                            responseParameters.getResultMessage());
                                }
                            }

                            // For download type 3 the book is removed through DeleteBookEvent with
                            // its id as a decimal string, even when the fragment is already
                            // destroyed.
                            if (responseParameters.getDownloadEbookType() == 3) {
                                RequestDispatcher.dispatch(new DeleteBookEvent(new String[]{String.valueOf(bookDetailInfo.getEbookId())}, true));
                            }
                        }
                    }

                    @Override
                    public void requestDownloadSuccessed(IOnDownloadResponseParameters responseParameters) {
                        loadingDialog.dismiss();
                        // Only the first success for a book without an id persists the server's
                        // download record and stores the new id on the in-memory book, which is
                        // the id the status listener later matches tasks against.
                        if (book.getDownLoadId() <= 0) {
                            long downloadId = responseParameters.getDownloadId();
                            UpdateBookDownloadInfoEvent event = new UpdateBookDownloadInfoEvent(
                                    responseParameters.getDownloadBookId(),
                                    responseParameters.getDownloadEbookSavePath(),
                                    responseParameters.getDownloadBookDownloadUrl(),
                                    responseParameters.getDownloadBookRandom(),
                                    responseParameters.getDownloadBookKey(),
                                    DrmTools.getDrmKey(),
                                    responseParameters.getDownloadId(),
                                    responseParameters.getDownloadMode() == 0,
                                    responseParameters.getDownloadMode(),
                                    responseParameters.getServerDownloadTimestamp(),
                                    responseParameters.getDownloadEbookType());
                            // Chapter download is enabled exactly when the returned mode is 1.
                            bookDetailInfo.setCanChapterDownload(responseParameters.getDownloadMode() == 1);
                            book.setDownLoadId(downloadId);
                            RequestDispatcher.dispatch(event);
                        }
                        // Mode 1 marks the download state and then opens the book through
                        // refreshAfterPurchase; any other mode reloads the whole-book model from
                        // the store by book id and user pin so status updates have a record to
                        // write into.
                        if (responseParameters.getDownloadMode() == 1) {
                            refreshAfterPurchase(bookDetailInfo.getEbookId());

                        } else {
                            JDTheWholeBookStoreModel wholeBookStoreModel = JDTheWholeBookStoreData.getImpl(BaseApplication.getBaseApplication()).
                                    getJDTheWholeBookStoreModel(responseParameters.getDownloadBookId(), UserManager.getInstance().getPin());
                            downloadInfo.setWholeBookStoreModel(wholeBookStoreModel);


                        }

                        // An empty save path from the server leaves the previous book path in
                        // place.
                        if (!StringUtil.isEmpty(responseParameters.getDownloadEbookSavePath())) {
                            if (book != null)
                                book.setBookPath(responseParameters.getDownloadEbookSavePath());
                        }
                        // Posted on every successful response, whichever mode branch ran above.
                        EventBus.getDefault().post(new BookFileDeletedEvent());
                    }
                });
            }

            // If the shelf call fails nothing is shown and no download starts.
            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
        RequestDispatcher.dispatch(joinEBookToBookShelfEvent);


    }

    private void openPayPage() {
        // Offline is checked before login, so a signed-out user without network sees the toast
        // rather than the login screen.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtils.showToastThrottled(activity.getBaseApplication(),
                    "暂时连接不到服务器，请稍后再试");
        } else if (UserManager.getInstance().hasValidToken()) {
            // The pay page receives a one-element id array, a source tag and the book format.
            long[] ids = {bookDetailInfo.getEbookId()};
            Bundle bundle = new Bundle();
            bundle.putLongArray("ids", ids);
            bundle.putString("tagPayFrom", "书籍详情");
            bundle.putString("tagPayFormat", bookDetailInfo.getFormat());
            ActivityLauncher.startActivity(activity, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
        } else {
            ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
        }

    }

    private void openBook() {
        // The router takes the ebook id as a decimal string and answers with a reader target, an
        // error code or progress.
        OpenBookEvent openBookEvent = new OpenBookEvent("" + bookDetailInfo.getEbookId());
        openBookEvent.setCallBack(new OpenBookEvent.OpenBookCallback(this) {
            @Override
            public void onSuccess(final RouteTarget target) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // hide rather than dismiss keeps the same dialog instance usable for the next
                    // progress callback.
                    loadingDialog.hide();
                }

                // For each reader tag a ReaderOpenEvent is posted for the other two reader kinds,
                // e.g. opening the EPUB reader posts PDF and COMICS.
                if (ActivityTag.JD_EPUB_READER_ACTIVITY == target.getTag()) {
                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.PDF));
                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.COMICS));
                } else if (ActivityTag.JD_PDF_ACTIVITY == target.getTag()) {
                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.EPUB));
                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.COMICS));
                } else if (ActivityTag.JD_COMICS_ACTIVITY == target.getTag()) {
                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.EPUB));
                    EventBus.getDefault().post(new ReaderOpenEvent(ReaderOpenEvent.PDF));
                }

                // A trial open needs non-null extras to carry the tag; when extras are null the
                // else branch runs and the book is treated as a full read.
                if (tryReadFlag && target.getExtras() != null) {
                    target.getExtras().putBoolean("bookTryReadTag", true);
                } else {
                    // After one second, if the activity still exists, the page records a local
                    // copy and shows the book as on the shelf.
                    activity.postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isActivityDestroyed())
                                return;
                            hasLocalBook = true;
                            paymentView.setJoinShelfState(true);
                        }
                    }, 1000);
                }


                // The reader is launched after the delayed update is scheduled, so that update
                // runs while the reader is in front.
                ActivityLauncher.startActivity(activity, target.getTag(), target.getExtras());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }

                // Error 911 wipes the local record and retries the download; every other code
                // shows a fixed toast.
                if (errorCode == 911) {
                    resetDownloadRecord();
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                            "打开书籍失败");
                }
            }

            @Override
            public void onProgress(RouteTarget routeTarget, double progress) {

                // Progress at or above 100 hides the dialog, values between 0 and 100 show it, and
                // 0 or less changes nothing; e.g. 45 shows it and 100 hides it.
                if (progress >= 100) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                } else if (progress > 0) {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                }
            }
        });
        RequestDispatcher.dispatch(openBookEvent);
    }

    /**
     * Decides between waiting, opening, re-downloading, downloading and paying. With no download
     * info it only requests a refresh and returns.
     */
    private void checkDownloadThenOpen() {
        if (downloadInfo == null) {
            refreshDownloadInfo();
            return;
        }
        JDTheWholeBookStoreModel wholeBookStoreModel = downloadInfo.getWholeBookStoreModel();
        JDBook jdBook = downloadInfo.getJdBook();
        // A model in state 1, 6, 2 or 3 makes the tap do nothing, so a second tap never starts a
        // parallel download.
        if (wholeBookStoreModel != null) {
            int fileState = wholeBookStoreModel.getFileDownloadState();
            // a download is already pending or running
            if (fileState == 1
                    || fileState == 6
                    || fileState == 2
                    || fileState == 3) {
                return;
            }
        }
        // A missing model counts as state 0, which never equals -3, so such books always reach the
        // entitlement check.
        int file_state = wholeBookStoreModel == null ? 0 : wholeBookStoreModel.getFileDownloadState();
        // -3: download completed
        if (file_state == -3) {
            // A completed state whose file is gone triggers a reset and re-download; books whose
            // getFrom() returns 1 skip the file check and open directly.
            if (jdBook != null && jdBook.getFrom() != 1 && !FileUtils.isFileExists(jdBook.getBookPath())) {
                resetDownloadRecord();
            } else {
                openBook();
            }
        } else {
            if (bookDetailInfo.getStatus() == 2 && !bookDetailInfo.isAlreadyBuy()) {
                ToastUtils.showToastThrottled(application, "此书已下柜");
                return;
            }
            // Any of the four grants allows a download, but only the three full grants clear the
            // trial flag; e.g. an unbought, chapter-downloadable book with getCanTry() true and no
            // local copy downloads with tryReadFlag true.
            boolean buy = bookDetailInfo.getIsAlreadyBuy() || bookDetailInfo.getFreeBook();
            boolean joyRead = bookDetailInfo.getFreeJoyread() && UserManager.getInstance().isVip();
            boolean tryRead = bookDetailInfo.isCanChapterDownload() && bookDetailInfo.getCanTry();
            boolean tobFree = SoftwareEdition.isTob() && bookDetailInfo.getFreeTob();
            tryReadFlag = !hasLocalBook && !buy && !joyRead && !tobFree;
            if (buy || joyRead || tryRead || tobFree) {
                startDownload();
            } else {
                // No grant leads to payment for a signed-in user and to login otherwise.
                if (UserManager.getInstance().hasValidToken()) {
                    openPayPage();
                } else {
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
                }
            }
        }
    }

    /**
     * Asks for this book's download record asynchronously and replaces downloadInfo with the
     * answer. hasLocalBook is taken before any substitution, then a JDBook built from the detail
     * entity fills the gap so later code can read the book without a null check. A failed request
     * keeps the previous downloadInfo and shelf state.
     */
    public void refreshDownloadInfo() {
        if (bookDetailInfo == null) return;
        BookDownLoadRequestParams request = new BookDownLoadRequestParams(bookDetailInfo.getEbookId());
        request.setCallBack(new BookDownLoadRequestParams.DownloadInfoCallback(this) {
            @Override
            public void onSuccess(BookDownLoadInfo info) {
                downloadInfo = info;
                hasLocalBook = downloadInfo.getJdBook() != null;
                if (downloadInfo.getJdBook() == null) {
                    JDBook jdBook = BookConverter.toJDBook(bookDetailInfo);
                    downloadInfo.setJdBook(jdBook);
                }
                // Can run before the view exists, e.g. from an EventBus event, so the payment view
                // may still be null.
                if (paymentView != null) {
                    paymentView.setJoinShelfState(hasLocalBook);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }

        });
        RequestDispatcher.dispatch(request);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event) {
        // Only catalog changes listing this book's id reload the host; a null or empty list is
        // ignored.
        if (isNotThisBookInList(event.getEbookIds()))
            return;
        refreshActivityState();
    }

    /**
     * Sets the stored download state for the book to 2 and, on success, opens it unless the
     * loading dialog was cancelled; 600 ms later download info is reloaded. A failure is ignored,
     * so the book is not opened.
     */
    private void refreshAfterPurchase(long bookId) {
        DataRequest request = new UpdateDownloadStateEvent(bookId, 2);
        request.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(this) {
            @Override
            public void onSuccess(Boolean result) {

                if (!loadCancelled) {
                    openBook();
                }
                // The delayed task is not tied to the fragment lifecycle, hence the destroyed
                // check before refreshing.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFragmentDestroyed()) {
                            return;
                        }
                        refreshDownloadInfo();
                    }
                }, 600);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
        RequestDispatcher.dispatch(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookPurchaseEvent event) {
        // Purchase events carry ids as strings, matched against the ebook id's decimal form.
        if (isNotThisBook(event.getEbookIds()))
            return;
        refreshActivityState();
    }

    private void bindViews(View view) {
        appBarLayout = view.findViewById(R.id.book_detail_app_bar_layout);

        CollapsingToolbarLayout toolbarLayout = view.findViewById(R.id.book_detail_tool_bar_layout);
        headerBlurView = view.findViewById(R.id.book_detail_header_blurring);
        coverView = view.findViewById(R.id.book_detail_cover_view);
        toolbar = view.findViewById(R.id.book_detail_tool_bar);
        coverAnimationView = view.findViewById(R.id.book_detail_cover_animation_view);
        headerView = view.findViewById(R.id.book_detail_header_view);
        NestedScrollView scrollView = view.findViewById(R.id.book_detail_nested_scroll);
        salesView = view.findViewById(R.id.book_detail_sales_view);
        recommendView = view.findViewById(R.id.book_detail_recommend_view);
        catalogView = view.findViewById(R.id.book_detail_catalog_view);
        summaryView = view.findViewById(R.id.book_detail_summary_view);
        relationView = view.findViewById(R.id.book_detail_relation_view);
        reviewView = view.findViewById(R.id.book_detail_review);
        similarSplitView = view.findViewById(R.id.book_detail_splite_for_similar);
        similarView = view.findViewById(R.id.book_detail_similar_view);
        infoView = view.findViewById(R.id.book_detail_info_view);
        paymentView = view.findViewById(R.id.book_detail_payment_view);
        pdfSupportText =view.findViewById(R.id.detail_book_support_pdf_text);
        returnPolicyText =view.findViewById(R.id.detail_book_support_pay_text);

        // The host adjusts toolbar padding for the header, toolbar and cover views.
        if (activity instanceof BookDetailActivity) {
            BookDetailActivity activity = (BookDetailActivity) this.activity;
            activity.adjustToolbarPadding(headerView, toolbar, coverView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Both login event types reload the host detail, since purchase and shelf state depend on
        // the account.
        refreshActivityState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        refreshActivityState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShoppingCarAmountEvent event) {
        // The amount is passed to the header unchanged.
        int amount = event.getAmount();
        headerView.setShoppingCarAmount(amount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent event) {
        // The controller is created on first use. Only showComments binds its listeners.
        if (reviewHelper == null) {
            reviewHelper = new CommentController(activity, reviewView);
        }
        reviewHelper.onCommentUpdated(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentDeletedEvent event) {
        if (reviewHelper == null) {
            reviewHelper = new CommentController(activity, reviewView);
        }
        // A deleted comment is handed to the controller as a publish result.
        reviewHelper.onPublishResult(event.getResult());
    }

    public void showComments(EbookCommentResult result) {
        // Calls before the view exists or without an entity are dropped; nothing stores the result
        // for later.
        if (null == reviewView || bookDetailInfo == null) {
            return;
        }
        if (reviewHelper == null) {
            reviewHelper = new CommentController(activity, reviewView);
        }
        // Listeners are bound on every call, and the list is rebuilt from the result with its
        // total count shown beside it.
        reviewHelper.bindListeners(bookDetailInfo);

        List<CommentsEntity> commentList = reviewHelper.buildCommentList(result, bookDetailInfo);
        reviewView.setReviewData(commentList, result.getTotal());
    }

    /**
     * Ignored before the view exists. Only the cover, catalog, payment and recommend sections are
     * rebound with the new entity; header, sales, summary, info and related views keep the old
     * data, and download info is requested again.
     */
    public void updateBookInfo(BookDetailInfoEntity info) {
        if (null == info || coverView == null) {
            return;
        }
        this.bookDetailInfo = info;
        coverView.setBookCoverInfo(bookDetailInfo);
        catalogView.setCatalogAndReviewInfo(bookDetailInfo);
        paymentView.setBookPaymentView(bookDetailInfo);
        recommendView.bindData(activity, bookDetailInfo);
        refreshDownloadInfo();
    }

    /**
     * Filters downloader callbacks to this book: no download info or book, a task id different
     * from the book's download id, or a chapter-downloadable book all return early. Each listed
     * status is forwarded unchanged, and status 2 also reloads download info; other statuses are
     * ignored.
     */
    private InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {

        @Override
        public void update(BaseDownloadTask task) {
            JDBook book = (downloadInfo == null) ? null : downloadInfo.getJdBook();
            if (book == null) {
                return;
            }
            if (task.getId() != book.getDownLoadId()) {
                return;
            }
            if (bookDetailInfo.getCanChapterDownload()) {
                return;
            }
            switch (task.getStatus()) {
                case -3:
                    onDownloadStateChanged(-3, task);
                    break;
                case -2:
                    onDownloadStateChanged(-2, task);
                    break;
                case -1:
                    onDownloadStateChanged(-1, task);
                    break;
                case 1:
                    onDownloadStateChanged(1, task);
                    break;
                case 2:
                    onDownloadStateChanged(2, task);
                    refreshDownloadInfo();
                    break;
                case 3:
                    onDownloadStateChanged(3, task);
                    break;
                case 6:
                    onDownloadStateChanged(6, task);
                    break;
            }

        }

        @Override
        public void blockComplete(BaseDownloadTask task) {

        }

    };

    /**
     * Opens another detail page as a new activity on top of this one.
     */
    private void openBookDetailById(long ebookId) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("ebookId", ebookId);
        startActivity(intent);
    }

    /**
     * Returns true for a null or empty array or a missing entity. Matching is exact string
     * equality with the id's decimal form: id 12345 matches "12345" but not "012345".
     */
    private boolean isNotThisBook(String[] param) {
        if (param == null
                || param.length <= 0 || bookDetailInfo  == null)
            return true;

        for (String s : param) {
            if (s.equals("" + bookDetailInfo.getEbookId())) {
                return false;
            }
        }
        return true;
    }

    private boolean isNotThisBookInList(List<Long> ebookIds) {
        if (ebookIds == null || ebookIds.size() <= 0 || bookDetailInfo == null) {
            return true;
        }
        // contains relies on Long equality against the boxed ebook id.
        return !ebookIds.contains(bookDetailInfo.getEbookId());
    }


    /**
     * Copies the task's bytes, total and status into the whole-book model, sends only states 3, -3
     * and -1 on to the payment view, then stores the passed state. The early return also
     * guarantees updateDownloadProgress a non-null downloadInfo.
     */
    private void onDownloadStateChanged(int state, BaseDownloadTask task) {
        if (downloadInfo == null) {
            return;
        }
        JDTheWholeBookStoreModel wholeBookStoreModel = downloadInfo.getWholeBookStoreModel();
        if (wholeBookStoreModel != null) {
            wholeBookStoreModel.setProgress(task.getLargeFileSoFarBytes());
            wholeBookStoreModel.setFileSize(task.getLargeFileTotalBytes());
            wholeBookStoreModel.setFileDownloadState(task.getStatus());
        }
        switch (state) {
            case 3:
            case -3:
            case -1:
                updateDownloadProgress(task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes(), state);
                break;
        }
        if (wholeBookStoreModel != null) {
            wholeBookStoreModel.setFileDownloadState(state);
        }
    }

    private void updateDownloadProgress(long progress, long total, int state) {

        JDTheWholeBookStoreModel wholeBookStoreModel = downloadInfo.getWholeBookStoreModel();
        // When the model has no size yet, the prepared size or 0 is stored, and that value
        // replaces a task total of 0 or less.
        if (wholeBookStoreModel != null && wholeBookStoreModel.getFileSize() <= 0) {
            wholeBookStoreModel.setFileSize(wholeBookStoreModel.getPrepareFileSize() > 0 ? wholeBookStoreModel.getPrepareFileSize() : 0);
            if (total <= 0) {
                total = wholeBookStoreModel.getFileSize();
            }
        }
        int downloadProgress;
        if (progress > 0) {
            // The ratio is rounded to two decimals, scaled by 100 and truncated; e.g. 1,234,567 of
            // 5,000,000 bytes gives 0.2469, rounded 0.25, so 25.
            downloadProgress = (int) (NumberUtil.round((Float.parseFloat(progress + "") / Float.parseFloat(total + "")), 2) * 100);
        } else {
            // No bytes yet means 0 percent, whatever the total is.
            downloadProgress = 0;
        }
        paymentView.setDownloadState(state, downloadProgress);
    }

}
