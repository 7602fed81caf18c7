package com.weltetia.app.reader.bookdetail.audio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import com.weltetia.app.reader.bookdetail.BookDetailActivity;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.event.RecommendBooksRequest;
import com.weltetia.app.reader.bookdetail.activity.AudioBookDetailCatalogListActivity;
import com.weltetia.app.reader.bookdetail.activity.RelatedBooksDialog;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailCatalogView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailCoverView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailHeaderView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailPaymentView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailReView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailRelationView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailSalesView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailSimilarView;
import com.weltetia.app.reader.bookdetail.audio.view.AudioDetailSummaryView;
import com.weltetia.app.reader.bookdetail.comment2.BookDetailCoverBinder;
import com.weltetia.app.reader.bookdetail.comment2.CommentController;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.bookdetail.notedraft.BookConverter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.views.blur.BlurringView;
import com.weltetia.app.reader.res.views.blur.EasyBlur;
import com.weltetia.app.reader.router.request.bookshelf.GetBookIsInBookshelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookChangeEvent;
import com.weltetia.app.reader.tools.event.BookInfoChangeEvent;
import com.weltetia.app.reader.tools.event.BookPurchaseEvent;
import com.weltetia.app.reader.tools.event.CatalogEvent;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback2;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail page for an audio book. It takes its entity from the hosting BookDetailActivity in
 * onCreate, and every init step reads bookInfo without a null check. Event-bus handlers run on the
 * main thread, and later data arrives through updateBookDetail.
 */
public class AudioDetailFragment extends BaseFragment
{
    protected AppBarLayout appBarLayout;
    protected BlurringView headerBlurring;
    protected Toolbar toolBar;
    protected AudioDetailHeaderView headerView;
    protected AudioDetailCoverView coverView;
    protected AudioDetailSalesView salesView;
    protected AudioDetailSummaryView summaryView;
    protected AudioDetailCatalogView catalogView;
    protected View catalogSeparator;
    protected AudioDetailRelationView relationView;
    protected AudioDetailReView reviewView;
    protected AudioDetailSimilarView similarView;
    protected AudioDetailPaymentView paymentView;

    private BookDetailInfoEntity bookInfo;
    private CommentController commentPresenter;

    /**
     * Starts true so the first open of the reader may request the try-read flag. It is cleared
     * when the shelf query finds the book, after any reader open, and by addToShelf unless its
     * conditions hold.
     */
    private boolean autoTryRead = true;
    /**
     * Stays false until the shelf query or a successful manual add reports otherwise. addToShelf
     * and openReader both branch on it.
     */
    private boolean inShelf = false;

    public AudioDetailFragment()
    {
        new IntervalTimer();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.audio_detail_fragment_layout, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (activity instanceof BookDetailActivity)
        {
            // Without a BookDetailActivity host, bookInfo stays null.
            bookInfo = ((BookDetailActivity) activity).getBookDetailInfo();
        }
        // The page cannot be shown without the entity, so the host is closed unless it is already
        // being destroyed.
        if (bookInfo == null && activity != null && !activity.isActivityDestroyed())
        {
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (bookInfo == null)
        {
            return;
        }
        initCover();
        salesView.setBookDetailInfo(bookInfo);
        summaryView.setSummaryText(bookInfo.getInfo());
        initCatalog();
        initHeader();
        loadComments();
        initRelation();
        initSimilar();
        initPayment();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (coverView != null)
        {
            // The countdown runs only while the page is visible: it starts in onResume and stops
            // in onStop. The null check covers calls made before bindViews.
            coverView.startLimitFreeCountdown();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (coverView != null)
        {
            coverView.stopLimitFreeCountdown();
        }
    }

    private void bindViews(View view)
    {
        appBarLayout = view.findViewById(R.id.audio_detail_app_bar_layout);
        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.audio_detail_tool_bar_layout);
        headerBlurring = view.findViewById(R.id.audio_detail_header_blurring);
        coverView = view.findViewById(R.id.audio_detail_cover_view);
        toolBar = view.findViewById(R.id.audio_detail_tool_bar);
        headerView = view.findViewById(R.id.audio_detail_header_view);
        TextView headerTitle = view.findViewById(R.id.audio_detail_header_title);
        NestedScrollView scrollView = view.findViewById(R.id.audio_detail_nested_scroll);
        salesView = view.findViewById(R.id.audio_detail_sales_view);
        catalogView = view.findViewById(R.id.audio_detail_catalog_view);
        catalogSeparator = view.findViewById(R.id.audio_detail_catalog_view_seperator);
        summaryView = view.findViewById(R.id.audio_detail_summary_view);
        view.findViewById(R.id.audio_detail_summary_view_seperator);
        relationView = view.findViewById(R.id.audio_detail_relation_view);
        reviewView = view.findViewById(R.id.audio_detail_review);
        view.findViewById(R.id.audio_detail_review_seperator);
        similarView = view.findViewById(R.id.audio_detail_similar_view);
        paymentView = view.findViewById(R.id.audio_detail_payment_view);

        // This must run after headerView, toolBar and coverView are bound, because all three are
        // passed in.
        if (activity instanceof BookDetailActivity)
        {
            ((BookDetailActivity) activity).adjustToolbarPadding(headerView, toolBar, coverView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CatalogEvent event)
    {
        if (catalogView == null)
        {
            return;
        }
        // Only types 1, 2 and 3 clear the shown catalog; other types leave it untouched.
        if (event.getType() == 1 || event.getType() == 2 || event.getType() == 3)
        {
            catalogView.clearCatalogData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookChangeEvent event)
    {
        // Only a change to this book triggers a reload. bookInfo must be non-null here.
        if (event.getEbookId() == bookInfo.getEbookId())
        {
            reloadBookDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event)
    {
        // Reloads no matter which account or book is involved.
        reloadBookDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event)
    {
        reloadBookDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShoppingCarAmountEvent event)
    {
        int amount = event.getAmount();
        headerView.setShoppingCarAmount(amount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event)
    {
        // Skips when the id list is null or empty, when there is no entity, or when this book's id
        // is not in the list.
        if (isNotInList(event.getBookIds()))
        {
            return;
        }
        reloadBookDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookPurchaseEvent event)
    {
        // Purchase ids are strings. They are compared with the decimal text of this book's id, so
        // id 12345 matches "12345".
        if (isOtherBook(event.getBookIds()))
        {
            return;
        }
        reloadBookDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookInfoChangeEvent event)
    {
        // Both the field and the button change, so addToShelf and openReader see the new value.
        inShelf = event.isInBookshelf();
        paymentView.setJoinShelfState(inShelf);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent event)
    {
        // Created lazily because the event may arrive before showComments, which binds its
        // listeners.
        if (commentPresenter == null)
        {
            commentPresenter = new CommentController(activity, reviewView);
        }
        commentPresenter.onCommentUpdated(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentDeletedEvent event)
    {
        if (commentPresenter == null)
        {
            commentPresenter = new CommentController(activity, reviewView);
        }
        commentPresenter.onPublishResult(event.getResult());
    }

    private boolean isNotInList(List<Long> books)
    {
        // Returns true, meaning skip, for a null or empty list, a null entity, or a list that
        // lacks this book's id.
        return !(books != null
                && books.size() > 0)
                || !(bookInfo != null)
                || !(books.contains(bookInfo.getEbookId()));
    }

    private void reloadBookDetail()
    {
        // Outside a BookDetailActivity nothing is reloaded.
        if (activity instanceof BookDetailActivity)
        {
            ((BookDetailActivity)activity).loadDetail(false);
        }
    }

    private void initCover()
    {
        // The blurred header is used only on API levels above 16, so 17 and up. On lower levels,
        // or when the cover fails to load, the blurring view is hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            coverView.loadCover(bookInfo.getImageUrl(), new ImageLoadCallback2()
            {
                @Override
                public boolean onSuccess(Object resource)
                {
                    // A result that is not a Bitmap leaves the header visible but unblurred.
                    if (resource instanceof Bitmap)
                    {

                        Bitmap bitmap = (Bitmap) resource;

                        EasyBlur easyBlur = EasyBlur.with(getActivity());
                        easyBlur.bitmap(bitmap);
                        easyBlur.radius(25);
                        easyBlur.fastMode(false);
                        easyBlur.scale(2);
                        // 返回处理好的Bitmap对象
                        Bitmap blurImg = easyBlur.blur();

                        headerBlurring.setBackgroudBitmap(blurImg);
                    }
                    return false;
                }

                @Override
                public void onLoadFailed()
                {
                    headerBlurring.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            headerBlurring.setVisibility(View.GONE);
        }

        coverView.setBookCoverListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty chapter id asks the reader for no particular chapter. The same applies
                // to the read button in initPayment.
                openReader("");
            }
        });
        coverView.setAudioCoverInfo(bookInfo);
        BookDetailCoverBinder coverBinder = new BookDetailCoverBinder();
        coverBinder.bindSource(activity, coverView, bookInfo);
        coverBinder.bindClassify(activity, coverView, bookInfo);
    }

    private void initCatalog()
    {
        // getAudioChapters must be non-null. With no chapters, the catalog and its separator are
        // hidden and no listeners are attached.
        if (bookInfo.getAudioChapters().size() > 0 )
        {
            catalogView.setChapterCountTxt(bookInfo);
            String currentPlayChapterId = null;
            // The playing chapter is marked only when the globally playing audio belongs to this
            // book; otherwise null is passed.
            if (BaseApplication.getAudioInfo().getBookId() == bookInfo.getEbookId())
            {
                currentPlayChapterId = BaseApplication.getAudioInfo().getChapterId();
            }
            catalogView.setCatalogData(bookInfo.getAudioChapters(), currentPlayChapterId);
            catalogView.setOnAllChapterClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(), AudioBookDetailCatalogListActivity.class);
                    intent.putExtra("ebookId", bookInfo.getEbookId());
                    intent.putExtra("ebookName", bookInfo.getName());
                    intent.putExtra("ebookStatus", bookInfo.getNetBookStatus());
                    startActivity(intent);
                }
            });
            catalogView.setRecyclerViewOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    // This cast relies on the catalog adapter holding only AudioChapterInfo items.
                    AudioChapterInfo chapterInfo = (AudioChapterInfo) adapter.getItem(position);
                    openReader(chapterInfo.getChapterId());
                }
            });
        }
        else
        {
            ViewUtils.setVisible(catalogSeparator, false);
            ViewUtils.setVisible(catalogView, false);
        }
    }

    private void initHeader()
    {
        headerView.bindScrollTitle(appBarLayout, toolBar, bookInfo.getName());
        headerView.setBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activity != null)
                {
                    activity.finish();
                }
            }
        });
        headerView.setShoppingCarListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cart needs a valid token; without one, the login page opens instead.
                if (UserManager.getInstance().hasValidToken())
                {
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_SHOPPINGCART_ACTIVITY);
                }
                else
                {
                    ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
                }

            }
        });
        headerView.setShareBookListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activity instanceof BookDetailActivity)
                {
                    ((BookDetailActivity)activity).shareBook();
                }
            }
        });
        RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
    }

    private void loadComments()
    {
        EbookCommentResult commentResult = null;
        if (activity instanceof BookDetailActivity)
        {
            // Comments preloaded by the host are taken here. A null result leaves the review view
            // as laid out.
            commentResult = ((BookDetailActivity)activity).getCommentResult();
            if (commentResult != null)
            {
                showComments(commentResult);
            }
        }

    }

    private void initRelation()
    {
        relationView.setRelationInfo(bookInfo.getRelated());
        relationView.setRelationMoreOnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps are ignored when there are no related books.
                if (CollectionUtil.isCollectionEmpty(bookInfo.getRelated()))
                {
                    return;
                }
                new RelatedBooksDialog(activity, bookInfo.getRelated()).show();
            }
        });
        relationView.setRelationOnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (CollectionUtil.isCollectionEmpty(bookInfo.getRelated()))
                {
                    return;
                }
                // The single entry always opens the first related book.
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("ebookId", bookInfo.getRelated().get(0).getEbookId());
                startActivity(intent);
            }
        });
    }

    private void initSimilar()
    {
        similarView.setDataItemListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against positions that are outside the adapter's current items.
                if ((position < 0) || (position >= adapter.getItemCount())) {
                    return;
                }
                Object item = adapter.getItem(position);
                if (item instanceof BookDetailRecommendBooksEntity) {
                    BookDetailRecommendBooksEntity bookEntity = (BookDetailRecommendBooksEntity) item;
                    openBookDetail(bookEntity.getEbookId());
                }
            }
        });

        RecommendBooksRequest request = new RecommendBooksRequest(bookInfo.getEbookId());
        request.setCallBack(new RecommendBooksRequest.RecommendBooksCallback(this)
        {
            @Override
            public void onSuccess(List<BookDetailRecommendBooksEntity> list)
            {
                // The reply may come after the fragment is gone, so views are touched only while
                // it lives. A null or empty list, or a failure, hides the section.
                if (!isFragmentDestroyed())
                {
                    if (list != null && list.size() > 0)
                    {
                        ViewUtils.setVisible(similarView, true);
                        similarView.setData(list);
                    }
                    else
                    {
                        ViewUtils.setVisible(similarView, false);
                    }
                }
            }

            @Override
            public void onFail(int i, String error)
            {
                if (!isFragmentDestroyed())
                {
                    ViewUtils.setVisible(similarView, false);
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }

    public void showComments(EbookCommentResult commentResult)
    {
        // Ignored before views are bound or when there is no entity. commentResult must be
        // non-null because getTotal is read from it.
        if (reviewView == null || bookInfo == null)
            return;
        if (commentPresenter == null)
        {
            commentPresenter = new CommentController(activity, reviewView);
        }
        commentPresenter.bindListeners(bookInfo);

        List<CommentsEntity> commentList = commentPresenter.buildCommentList(commentResult, bookInfo);
        reviewView.setReviewData(commentList, commentResult.getTotal());
    }

    public void updateBookDetail(BookDetailInfoEntity bookInfo)
    {
        // A null entity, or a call before the views exist, is dropped and the old bookInfo is
        // kept. Unlike initCatalog, an empty chapter list here does not hide the catalog. The
        // shelf state is queried again at the end.
        if (bookInfo != null && coverView != null)
        {
            this.bookInfo = bookInfo;
            coverView.setAudioCoverInfo(bookInfo);
            if (this.bookInfo.getAudioChapters().size() > 0 )
            {
                catalogView.setChapterCountTxt(this.bookInfo);
                String currentPlayChapterId = null;
                if (BaseApplication.getAudioInfo().getBookId() == bookInfo.getEbookId())
                {
                    currentPlayChapterId = BaseApplication.getAudioInfo().getChapterId();
                }
                catalogView.setCatalogData(bookInfo.getAudioChapters(), currentPlayChapterId);
            }
            paymentView.setPaymentView(bookInfo);
            checkInBookshelf();
        }
    }

    private void initPayment()
    {
        checkInBookshelf();
        paymentView.setPaymentView(bookInfo);
        paymentView.getDetailPaymentJoinShelf().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addToShelf(false);
            }
        });
        paymentView.getDetailPaymentPay().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startPurchase();
            }
        });
        paymentView.getDetailPaymentReadLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openReader("");
            }
        });
    }

    // Queries whether the book is already in the bookshelf and updates the payment view.
    private void checkInBookshelf()
    {
        DataRequest request = new GetBookIsInBookshelfEvent(bookInfo.getEbookId());
        request.setCallBack(new GetBookIsInBookshelfEvent.GetBookIsInBookshelfObserver(this)
        {
            @Override
            public void onSuccess(Boolean result)
            {
                // Once the book is found in the shelf, automatic try-read stays off for this page.
                inShelf = result;
                if (inShelf)
                {
                    autoTryRead = false;
                }
                paymentView.setJoinShelfState(inShelf);
            }

            @Override
            public void onFail(int i, String s)
            {

            }
        });
        RequestDispatcher.dispatch(request);
    }

    private void startPurchase()
    {
        // Offline, only a throttled toast is shown and nothing is opened.
        if (!NetWorkUtils.isNetworkConnected(activity))
        {
            ToastUtils.showToastThrottled(activity.getApplication(), "暂时连接不到服务器，请稍后再试");
            return;
        }
        if (UserManager.getInstance().hasValidToken())
        {

            // 如果已经登录，则跳转到支付页
            long[] payIds = new long[1];
            // The pay page receives a one-element id array holding this book, with source type 0
            // and format tag "mp3".
            payIds[0] = bookInfo.getEbookId();


            Bundle bundle = new Bundle();
            bundle.putLongArray("ids", payIds);
            bundle.putInt("paySourceType", 0);

            bundle.putString("tagPayFrom", "书籍详情");
            bundle.putString("tagPayFormat", "mp3");
            ActivityLauncher.startActivity(activity, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
        }
        else
        {
            // 如果还没有登录，先跳转到登录
            ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
        }
    }

    private void addToShelf(final boolean autoRead)
    {
        // An off-sale book (status 2) that was not bought cannot be added. The user sees a
        // "removed from sale" toast. openReader applies the same check.
        if (bookInfo.getStatus() == 2
                && !bookInfo.isAlreadyBuy())
        {
            ToastUtils.showToastThrottled(application, "此书已下柜");
            return;
        }
        if (!inShelf)
        {
            JDBook bookDetail = BookConverter.toJDBook(bookInfo);
            // The join request is sent only when the converter yields a book.
            if (bookDetail != null)
            {
                DataRequest request = new JoinEBookToBookShelfEvent(bookInfo.getEbookId());
                request.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(this)
                {
                    @Override
                    public void onSuccess(Boolean result)
                    {
                        // The field and the button are updated only for a successful manual add,
                        // where autoRead is false.
                        if (result && !autoRead)
                        {
                            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addbookshelf));
                            inShelf = result;
                            paymentView.setJoinShelfState(inShelf);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String error)
                    {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "加入书架失败！");
                    }
                });
                RequestDispatcher.dispatch(request);
                // Re-armed only for a non-team user, a converted book with source 666, and an
                // automatic add. Any other add turns it off.
                if (!UserManager.getInstance().isTeamUser()
                        && bookDetail.getSource() == 666
                        && autoRead)
                {
                    this.autoTryRead = true;
                }
                else {
                    this.autoTryRead = false;
                }
            }
        } else if (!autoRead)
        {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addbookshelf));
        }
    }

    private void openBookDetail(long bookId)
    {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("ebookId", bookId);
        startActivity(intent);
    }

    private boolean isOtherBook(String[] bookIds){
        if(bookIds != null && bookIds.length > 0 && bookInfo != null) {
            for (String bookid : bookIds) {
                // Each id must be non-null, since equals is called on it.
                if(bookid.equals(""+bookInfo.getEbookId())) {
                    return false;
                }
            }
        }
        return true;
    }

    private void openReader(final String chapterId){
        // Same off-sale check as addToShelf: an unbought status-2 book cannot be opened.
        if (bookInfo.getStatus() == 2 && !bookInfo.isAlreadyBuy())
        {
            ToastUtils.showToastThrottled(application, "此书已下柜");
            return;
        }
        DataRequest request = new OpenBookEvent("" + bookInfo.getEbookId());
        request.setCallBack(new OpenBookEvent.OpenBookCallback(getActivity())
        {
            @Override
            public void onSuccess(RouteTarget target)
            {
                // The chapter id is always written. An empty string means no chapter was chosen.
                target.getExtras().putString("bookMarkChapterIdTag", chapterId);
                // The try-read flag is added only when the book is not in the shelf and
                // autoTryRead is still set.
                if (!inShelf && autoTryRead && target != null && target.getExtras() != null)
                {
                    target.getExtras().putBoolean("bookTryReadTag", true);
                }
                // Cleared after every open, so later opens from this page skip try-read until
                // addToShelf re-arms it.
                autoTryRead = false;



                ActivityLauncher.startActivity(getActivity(), target.getTag(), target.getExtras());
            }

            @Override
            public void onFail(int i, String s)
            {
                // The failure message from the request is shown as is.
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), s);
            }
        });
        RequestDispatcher.dispatch(request);
    }
}
