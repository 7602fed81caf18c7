/*
 * Builds and drives the comic book detail page. In onCreate it takes the detail entity from a
 * BookDetailActivity host. In onViewCreated it fills the cover, sales, summary, catalog, header,
 * comments, recommendations and payment bar from that entity, and routes taps to the reader, pay
 * screens, bookshelf and cart. Network work goes through RequestDispatcher with callbacks tied to
 * this fragment. EventBus subscribers on the main thread update the cart count and shelf button,
 * or ask the host to reload when catalog, purchase, login or book changes arrive; updateDetail is
 * the public entry for a fresh entity. The inBookshelf and tryReadEnabled flags are shared by the
 * shelf check, add-to-shelf and openReader, and decide whether the reader gets the trial tag.
 */
package com.weltetia.app.reader.bookdetail.comics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.weltetia.app.reader.bookdetail.activity.ComicBookDetailCatalogListActivity;
import com.weltetia.app.reader.bookdetail.adapter.BookDetailComicCatalogListAdapter;
import com.weltetia.app.reader.bookdetail.comment2.BookDetailCoverBinder;
import com.weltetia.app.reader.bookdetail.comment2.CommentController;
import com.weltetia.app.reader.bookdetail.comics.model.ComicChapterInfo;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailCatalogView;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailCoverView;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailHeaderView;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailPaymentView;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailReView;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailSalesView;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailSimilarView;
import com.weltetia.app.reader.bookdetail.comics.view.ComicsDetailSummaryView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.bookdetail.notedraft.BookConverter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.views.blur.BlurringView;
import com.weltetia.app.reader.res.views.blur.EasyBlur;
import com.weltetia.app.reader.router.request.bookshelf.GetBookIsInBookshelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;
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
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.event.BookInfoChangeEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.BookPurchaseEvent;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback2;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookComicsDetailFragment extends BaseFragment {
  /**
   * Entity behind every view. It is set from the host in onCreate and replaced by updateDetail.
   * When it is null the host is being finished and onViewCreated skips all setup, so later methods
   * read it without their own null checks.
   */
  private BookDetailInfoEntity bookDetailInfo;
  protected AppBarLayout appBarLayout;
  protected BlurringView blurringView;
  protected Toolbar toolbar;
  protected RoundedImageView coverAnimationView;

  protected ComicsDetailHeaderView headerView;
  protected ComicsDetailCoverView coverView;
  protected ComicsDetailSalesView salesView;
  protected ComicsDetailCatalogView catalogView;
  protected View catalogSeparator;
  protected ComicsDetailSummaryView summaryView;
  protected ComicsDetailReView reView;
  protected ComicsDetailSimilarView similarView;
  protected ComicsDetailPaymentView paymentView;
  /**
   * Built lazily by whichever runs first: showComments or one of the two comment event handlers.
   * It is then reused for every later comment result or event.
   */
  private CommentController commentPresenter;

  /**
   * Starts true, so the first openReader for a book that is not on the shelf adds the trial tag.
   * It is cleared when the shelf check reports the book shelved, by addToBookshelf outside its
   * read-now special case, and after every reader launch.
   */
  private boolean tryReadEnabled = true;
  /**
   * False until the shelf check or a successful non-read-now add says otherwise. addToBookshelf
   * reads it to skip the join request, and openReader reads it to decide on the trial tag.
   */
  private boolean inBookshelf = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only a BookDetailActivity host supplies the entity; with any other host it stays null and
    // the host is finished below.
    if (activity instanceof BookDetailActivity) {
      bookDetailInfo = ((BookDetailActivity) activity).getBookDetailInfo();
    }
    // Without an entity the page cannot render, so the host is finished unless it already reports
    // itself destroyed.
    if (bookDetailInfo == null) {
      if (activity != null && !activity.isActivityDestroyed()) {
        activity.finish();
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.comics_detail_fragment_layout, container, false);
    // Fields must be bound here, before onViewCreated, because every init step below uses them.
    bindViews(view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Matches the finish in onCreate: no entity means the host is closing, so views are left
    // unfilled.
    if (bookDetailInfo == null) {
      return;
    }
    initCover();
    salesView.setBookDetailInfo(bookDetailInfo);
    summaryView.setSummaryText(bookDetailInfo.getInfo());
    initCatalog();
    initHeader();
    loadComments();
    loadRecommendBooks();
    initPaymentView();
  }

  private void initCover() {
    // The check is strictly greater than JELLY_BEAN, so the blurred header runs on API 17 and
    // above only.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
      coverView.loadCover(bookDetailInfo.getImageUrl(), new ImageLoadCallback2() {
        @Override
        public void onLoadFailed() {
          // 如果背景图片加载失败则直接gone掉
          blurringView.setVisibility(View.GONE);
        }

        @Override
        public boolean onSuccess(Object bitmap) {
          // A non-Bitmap result, such as a drawable, leaves the blur view's background as it was.
          if (bitmap instanceof Bitmap) {
            Bitmap picture = (Bitmap) bitmap;
            // The blur settings are applied to one builder before blur(), and the blurred copy
            // becomes the header background; the cover view keeps the original picture.
            EasyBlur easyBlur = EasyBlur.with(getActivity());
            easyBlur.bitmap(picture);
            easyBlur.radius(25);
            easyBlur.recycleBitmap(false);
            easyBlur.scale(2);
            Bitmap blurredBitmap = easyBlur.blur();
            blurringView.setBackgroudBitmap(blurredBitmap);
          }
          return false;
        }
      });
    } else {
      // 低版本系统不做背景模糊
      blurringView.setVisibility(View.GONE);
    }

    coverView.setBookCoverListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty chapter id makes openReader skip the bookmark-chapter extra, so the reader
        // opens at its default position.
        openReader("");
      }
    });
    coverView.setComicsCoverInfo(bookDetailInfo);
    // Source and classify labels are both bound from the same entity onto the cover view.
    BookDetailCoverBinder binder = new BookDetailCoverBinder();
    binder.bindSource(activity, coverView, bookDetailInfo);
    binder.bindClassify(activity, coverView, bookDetailInfo);
  }

  private void initCatalog() {
    // Assumes the chapter list is non-null. With zero chapters the catalog and its separator are
    // hidden, and no listeners are set.
    if (bookDetailInfo.getComicChapters().size() > 0) {
      catalogView.setChapterCountTxt(bookDetailInfo);
      catalogView.setCatalogChapter(bookDetailInfo);
      catalogView.setOnAllChapterClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Same guard as openReader, payForChapter and addToBookshelf: with status 2 and no prior
          // purchase, only a throttled toast is shown.
          if (bookDetailInfo.getStatus() == 2 &&
              !bookDetailInfo.isAlreadyBuy()) {
            ToastUtils.showToastThrottled(application, "此书已下柜");
            return;
          }
          // The full catalog screen receives the book id, name and net status as extras under the
          // keys shown.
          Intent intent = new Intent(getActivity(), ComicBookDetailCatalogListActivity.class);
          intent.putExtra("ebookId", bookDetailInfo.getEbookId());
          intent.putExtra("ebookName", bookDetailInfo.getName());
          intent.putExtra("ebookStatus", bookDetailInfo.getNetBookStatus());
          startActivity(intent);
        }
      });
      catalogView.setRecyclerViewOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // Taps are handled only for the comic catalog adapter type. getItem can return null for
          // a stale position, and such a tap is ignored.
          if (adapter instanceof BookDetailComicCatalogListAdapter) {
            BookDetailComicCatalogListAdapter chapterListAdapter = (BookDetailComicCatalogListAdapter) adapter;
            ComicChapterInfo catalog = chapterListAdapter.getItem(position);
            if (catalog == null) {
              return;
            }
            // A chapter is readable if it is a trial, already bought, or the adapter is in free
            // mode; otherwise it goes to purchase. For example, a locked chapter in non-free mode
            // goes to payForChapter(catalog), which opens the whole-book pay screen when buy type
            // is 2 and the per-chapter screen otherwise.
            if (catalog.isTry() || catalog.isBuy() || chapterListAdapter.getFreeMode()) {
              openReader(catalog.getChapterId());
            } else {
              payForChapter(catalog);
            }
          }
        }
      });
    } else {
      ViewUtils.setVisible(catalogSeparator, false);
      ViewUtils.setVisible(catalogView, false);
    }

  }

  private void bindViews(View view) {
    appBarLayout = view.findViewById(R.id.comics_detail_app_bar_layout);
    CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.comics_detail_tool_bar_layout);
    blurringView = view.findViewById(R.id.comics_detail_header_blurring);

    coverView = view.findViewById(R.id.comics_detail_cover_view);
    toolbar = view.findViewById(R.id.comics_detail_tool_bar);
    coverAnimationView = view.findViewById(R.id.comics_detail_cover_animation_view);

    headerView = view.findViewById(R.id.comics_detail_header_view);
    TextView titleView = view.findViewById(R.id.comics_detail_header_title);

    final NestedScrollView nestedScrollView = view.findViewById(R.id.comics_detail_nested_scroll);
    salesView = view.findViewById(R.id.comics_detail_sales_view);
    catalogView = view.findViewById(R.id.comics_detail_catalog_view);
    catalogSeparator = view.findViewById(R.id.comics_detail_catalog_view_seperator);
    summaryView = view.findViewById(R.id.comics_detail_summary_view);
    View summarySeparatorView = view.findViewById(R.id.comics_detail_summary_view_seperator);
    reView = view.findViewById(R.id.comics_detail_review);
    View reviewSeparatorView = view.findViewById(R.id.comics_detail_review_seperator);
    similarView = view.findViewById(R.id.comics_detail_similar_view);
    paymentView = view.findViewById(R.id.comics_detail_payment_view);

    // Runs last because adjustToolbarPadding needs the header, toolbar and cover views already
    // looked up.
    if (activity instanceof BookDetailActivity) {
      ((BookDetailActivity) activity).adjustToolbarPadding(headerView, toolbar, coverView);
    }
  }

  private void initPaymentView() {
    // The shelf check is asynchronous: the payment bar is filled right away, and the join-shelf
    // button changes only when the callback arrives.
    checkInBookshelf();
    paymentView.setPaymentView(bookDetailInfo);
    paymentView.getDetailPaymentJoinShelf().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addToBookshelf(false);
      }
    });
    paymentView.getDetailPaymentJoinShoppingCar().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addToShoppingCart();
      }
    });
    paymentView.getDetailPaymentPay().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a null chapter, only the whole-book branch (buy type 2) of payForChapter opens a
        // screen for a logged-in user; the per-chapter branch needs a chapter.
        payForChapter(null);
      }
    });
    paymentView.getDetailPaymentReadLayout().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openReader("");
      }
    });
  }

  /**
   * Runs on first setup and again after every updateDetail, so the shelf state follows each
   * refreshed entity.
   */
  private void checkInBookshelf() {
    // 判断是否加入书架
    DataRequest request = new GetBookIsInBookshelfEvent(bookDetailInfo.getEbookId());
    request.setCallBack(
        new GetBookIsInBookshelfEvent.GetBookIsInBookshelfObserver(this) {
          @Override
          public void onSuccess(Boolean inshelf) {
            // A shelved book loses the trial flag, so openReader will not add the trial tag. A
            // false result never sets the flag back to true.
            inBookshelf = inshelf;
            if (inshelf){
              tryReadEnabled = false;}
            paymentView.setJoinShelfState(inshelf);
          }

          @Override
          public void onFail(int errorCode, String errorMsg) {

          }

        });
    RequestDispatcher.dispatch(request);
  }

  private void initHeader() {
    // Ties the header title to the app bar's scroll state using the book name.
    headerView.bindScrollTitle(appBarLayout, toolbar, bookDetailInfo.getName());
    headerView.setBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (activity != null) {
          activity.finish();
        }
      }
    });
    headerView.setShoppingCarListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opening the cart needs a valid token; without one the login screen opens instead.
        if (UserManager.getInstance().hasValidToken()) {
          ActivityLauncher.startActivity(activity, ActivityTag.JD_SHOPPINGCART_ACTIVITY);
        } else {
          ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
        }
      }
    });
    headerView.setShareBookListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (activity instanceof BookDetailActivity) {
          ((BookDetailActivity) activity).shareBook();
        }
      }
    });
    // No callback is set. The header count changes only in the ShoppingCarAmountEvent subscriber
    // below.
    RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());// 请求购物车数量
    // The cover is loaded into the hidden animation view ahead of time, so addToShoppingCart can
    // hand it, already holding the image, to the payment view's exit animation.
    ImageLoader.loadImage(coverAnimationView, bookDetailInfo.getImageUrl(), DefaultImages.bookCoverConfig(), null);
    coverAnimationView.setVisibility(View.GONE); // 最后设置为不可见
  }

  private void loadComments() {
    // Uses the comment result the host already holds. If there is none yet, nothing is shown, and
    // the public showComments can fill the section later.
    if (activity instanceof BookDetailActivity) {
      EbookCommentResult result = ((BookDetailActivity) activity).getCommentResult();
      if (result != null) {
        showComments(result);
      }
    }
  }

  private void loadRecommendBooks() {
    similarView.setDataItemListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both bounds are checked before getItem, so stale or out-of-range positions are ignored.
        if (position < 0) {
          return;
        }
        if (position >= adapter.getItemCount()) {
          return;
        }
        Object object = adapter.getItem(position);
        if (object instanceof BookDetailRecommendBooksEntity) {
          BookDetailRecommendBooksEntity entity = (BookDetailRecommendBooksEntity) object;
          // Opens a new detail activity for the recommended book on top of this one.
          openBookDetail(entity.getEbookId());
        }
      }
    });
    DataRequest request = new RecommendBooksRequest(bookDetailInfo.getEbookId());
    request.setCallBack(new RecommendBooksRequest.RecommendBooksCallback(this) {
      @Override
      public void onSuccess(List<BookDetailRecommendBooksEntity> entities) {
        // The response can arrive after the fragment is gone, so view work is skipped then.
        if (isFragmentDestroyed()) {
          return;
        }
        // A null or empty list hides the section, and so does a failure; only a non-empty list
        // shows it with data.
        if (entities == null || entities.size() <= 0) {
          ViewUtils.setVisible(similarView, false);
        } else {
          ViewUtils.setVisible(similarView, true);
          similarView.setData(entities);
        }
      }

      @Override
      public void onFail(int errorCode, String errorMsg) {
        if (isFragmentDestroyed()) {
          return;
        }
        ViewUtils.setVisible(similarView, false);
      }
    });
    RequestDispatcher.dispatch(request);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ShoppingCarAmountEvent event) {
    // Runs on the main thread, so the header badge is set directly.
    int shoppingcarAmount = event.getAmount();
    headerView.setShoppingCarAmount(shoppingcarAmount);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(BookInfoChangeEvent event) {
    boolean isjoin = event.isJoined();
    // Only the button is updated; the inBookshelf flag is left as it was.
    paymentView.setJoinShelfState(isjoin);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(BookCatalogUpdateEvent event) {
    // Catalog updates are ignored unless their id list contains this book's id.
    if (isNotCurrentEbookList(event.getEbookIds())) {
      return;
    }
    refreshDetail();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(BookChangeEvent event) {
    // Compares the long ids directly; this relies on bookDetailInfo being set, which it is
    // whenever the page was built.
    long ei = event.getEbookId();
    if (ei == bookDetailInfo.getEbookId()) {
      refreshDetail();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(BookPurchaseEvent event) {
    // Purchase events carry string ids, which are matched against this book's id in decimal string
    // form.
    if (isNotCurrentEbook(event.getEbookIds())) {
      return;
    }
    refreshDetail();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LoginEvent event) {
    // Any login event reloads the detail, with no book check, since purchase and cart state depend
    // on the user.
    refreshDetail();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LoginEvent2 event) {
    refreshDetail();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CommentLikeEvent event) {
    // The controller may be built here before showComments runs; showComments still binds
    // listeners on it later.
    if (commentPresenter == null) {
      commentPresenter = new CommentController(activity, reView);
    }
    commentPresenter.onCommentUpdated(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CommentDeletedEvent event) {
    if (commentPresenter == null) {
      commentPresenter = new CommentController(activity, reView);
    }
    // A delete event passes its result to the same controller that a publish result would use.
    commentPresenter.onPublishResult(event.getResult());
  }

  private void refreshDetail() {
    if (activity instanceof BookDetailActivity) {
      ((BookDetailActivity) activity).loadDetail(false);
    }
  }

  public void updateDetail(BookDetailInfoEntity detail) {
    if (detail == null) {
      return;
    }
    // Calls that arrive before onCreateView has bound the views are dropped, and the old entity is
    // kept.
    if (coverView == null) {
      return;
    }
    // Listeners set during setup read this field when they fire, so they pick up the new entity
    // without being set again.
    this.bookDetailInfo = detail;
    coverView.setComicsCoverInfo(bookDetailInfo);
    // 更新列表
    if (bookDetailInfo.getComicChapters().size() > 0) {
      catalogView.setChapterCountTxt(bookDetailInfo);
      catalogView.setCatalogChapter(bookDetailInfo);
    }
    paymentView.setPaymentView(bookDetailInfo);
    // Shelf state is checked again, because a new entity may belong to a book whose shelf state
    // changed.
    checkInBookshelf();
  }

  /**
   * The controller is built once, and listeners are bound on each call here, so a controller that
   * a like or delete event built first gets them too. Later results reuse it.
   */
  public void showComments(EbookCommentResult result) {
    if (reView == null) {
      return;
    }
    if (bookDetailInfo == null) {
      return;
    }
    if (commentPresenter == null) {
      commentPresenter = new CommentController(activity, reView);
    }
    commentPresenter.bindListeners(bookDetailInfo);
    // The controller builds the display list from the result and the book, and the total count
    // comes straight from the result.
    List<CommentsEntity> commentsEntities = commentPresenter.buildCommentList(result, bookDetailInfo);
    reView.setReviewData(commentsEntities, result.getTotal());
  }

  private void addToShoppingCart() {
    // An already-added book shows the same toast as a successful add and sends no request.
    if (bookDetailInfo.getIsAddCart()) {
      ToastUtils.showToastThrottled(
          BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addshoppingcart)
      );
      return;
    }
    if (UserManager.getInstance().hasValidToken()) {
      // The cart request takes an Object array of ids; here it holds the single book id.
      Object[] bookIds = new Object[]{bookDetailInfo.getEbookId()};
      DataRequest request = new AddShoppingCartEvent(bookIds);
      request.setCallBack(new AddShoppingCartEvent.AddShoppingCartRequest(this) {
        @Override
        public void onSuccess(Boolean added) {
          if (added) {
            // Marks the entity locally, so a second tap takes the early-return branch above
            // without a server round trip.
            bookDetailInfo.setAddCart(true);// 已加入购物车
            paymentView.playExitAnimation(coverAnimationView);
            paymentView.setPaymentShoppingCar(bookDetailInfo);
            ToastUtils.showToastThrottled(
                BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addshoppingcart)
            );
          }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
          // The server's error message is shown as-is in a throttled toast.
          ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errorMsg);
        }
      });
      RequestDispatcher.dispatch(request);
    } else {
      ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
    }
  }

  private void addToBookshelf(boolean isReadNow) {
    if (bookDetailInfo.getStatus() == 2 &&
        !bookDetailInfo.isAlreadyBuy()) {
      ToastUtils.showToastThrottled(application, "此书已下柜");
      return;
    }

    if (!inBookshelf) {
      // If the entity cannot be converted to a shelf book, nothing happens and no message is
      // shown.
      JDBook book = BookConverter.toJDBook(bookDetailInfo);
      if (book == null) {
        return;
      }

      DataRequest request = new JoinEBookToBookShelfEvent(bookDetailInfo.getEbookId());
      request.setCallBack(
          new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(this) {
            @Override
            public void onSuccess(Boolean success) {
              if (success) {
                // Only a non-read-now add shows the toast and updates the flag and button; a
                // read-now add leaves them unchanged.
                if (!isReadNow) {
                  ToastUtils.showToastThrottled(
                      BaseApplication.getJDApplication(),  BaseApplication.getJDApplication().getString(R.string.res_already_addbookshelf)
                  );
                  inBookshelf = success;
                  paymentView.setJoinShelfState(success);
                }
              }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
              ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "加入书架失败！");
            }
          }
      );
      RequestDispatcher.dispatch(request);

      // Set right after dispatch, before the join result is known. The flag becomes true only for
      // a non-team user with source 666 and read-now; every other combination sets it false, for
      // example a non-team user, source 666, not read-now gives false.
      if (!UserManager.getInstance().isTeamUser() && book.getSource() == 666 && isReadNow) {
        // 立即阅读且来源为666时，打开阅读器时带上试读标识
        tryReadEnabled = true;
      } else {
        tryReadEnabled = false;
      }
    } else {
      // For a book already on the shelf, no request is sent; a non-read-now call just repeats the
      // added toast.
      if (!isReadNow) {
        ToastUtils.showToastThrottled(
            BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getString(R.string.res_already_addbookshelf));
      }
    }
  }

  private void payForChapter(ComicChapterInfo chapter) {
    if (bookDetailInfo.getStatus() == 2 &&
        !bookDetailInfo.isAlreadyBuy()) {
      ToastUtils.showToastThrottled(application, "此书已下柜");
      return;
    }
    // Connectivity is checked before login, so an offline user sees the connection toast even when
    // not logged in.
    if (!NetWorkUtils.isNetworkConnected(activity)) {
      ToastUtils.showToastThrottled(activity.getApplication(), "暂时连接不到服务器，请稍后再试");
      return;
    }
    if (UserManager.getInstance().hasValidToken()) {//  登录后走购买流程
      // Buy type 2 opens the whole-book pay screen with a one-element id array and pay source type
      // 0, whatever chapter was passed.
      if (bookDetailInfo.getBuyType() == 2) {
        long[] ids = {bookDetailInfo.getEbookId()};
        Bundle bundle = new Bundle();
        bundle.putLongArray("ids", ids);
        bundle.putInt("paySourceType", 0);
        bundle.putString("tagPayFrom", "漫画阅读器");
        bundle.putString("tagPayFormat", "comic");
        ActivityLauncher.startActivity(
            activity, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle
        );
      } else if (chapter != null){ // 按章节购买
        // Per-chapter purchase passes the starting chapter's id, name and index, plus the book's
        // total chapter count.
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", bookDetailInfo.getEbookId());
        bundle.putString("startChapterId", chapter.getChapterId());
        bundle.putString("title_name", chapter.getChapterName());
        bundle.putInt("startChapterIndex", chapter.getChapterIndex());
        bundle.putInt("chapterCount", bookDetailInfo.getChapterCount());
        bundle.putString("tagPayFrom", "漫画阅读器");
        bundle.putString("tagPayFormat", "comic");
        ActivityLauncher.startActivity(
            activity, ActivityTag.JD_PAY_NETNOVEL_ACTIVITY, bundle
        );
      }
    } else {
      ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
    }
  }

  private void openBookDetail(long ebookId) {
    Intent intent = new Intent(activity, BookDetailActivity.class);
    intent.putExtra("ebookId", ebookId);
    startActivity(intent);
  }

  /**
   * A null or empty array counts as not this book. Otherwise the long id is turned into its
   * decimal string and matched exactly; for example, id 12345 matches only "12345".
   */
  private boolean isNotCurrentEbook(String[] ebookIds) {
    if (ebookIds == null || ebookIds.length <= 0) {
      return true;
    } else {
      if (bookDetailInfo == null) {
        return true;
      }
      String newId = bookDetailInfo.getEbookId() + "";
      for (String id : ebookIds) {
        if (id.equals(newId)) {
          return false;
        }
      }
      return true;
    }
  }

  private boolean isNotCurrentEbookList(List<Long> ebookIds) {
    if (ebookIds == null || ebookIds.size() <= 0) {
      return true;
    } else {
      if (bookDetailInfo == null) {
        return true;
      }
      // The long id is boxed to Long, and contains compares by value, so the same id matches even
      // as a different Long instance.
      return !ebookIds.contains(bookDetailInfo.getEbookId());
    }
  }

  private void openReader(final String chapterId) {
    if (bookDetailInfo.getStatus() == 2 &&
        !bookDetailInfo.isAlreadyBuy()) {
      ToastUtils.showToastThrottled(application, "此书已下柜");
      return;
    }
    // The open-book request takes the id as a decimal string; its callback receives the route
    // target to launch.
    DataRequest event = new OpenBookEvent(bookDetailInfo.getEbookId() + "");
    event.setCallBack(new OpenBookEvent.OpenBookCallback(getActivity()){
      @Override
      public void onSuccess(RouteTarget routeTarget) {
        // A non-empty chapter id is passed to the reader as the bookmark chapter to open at.
        if (!TextUtils.isEmpty(chapterId)) {
          routeTarget.getExtras().putString("targetBookMarkChapterIdTag", chapterId);
        }
        // The trial tag is added only when the book is not on the shelf and the flag is still set,
        // for example on the first open of an unshelved book.
        if (!inBookshelf && tryReadEnabled) {
          if (routeTarget != null && routeTarget.getExtras() != null) {
            routeTarget.getExtras().putBoolean("bookTryReadTag", true);
          }
        }
        // Cleared after every launch, so later opens from this fragment go without the trial tag
        // unless addToBookshelf sets the flag again.
        tryReadEnabled = false;
        ActivityLauncher.startActivity(getActivity(), routeTarget.getTag(), routeTarget.getExtras());
      }

      @Override
      public void onFail(int errorCode, String errorMsg) {
        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errorMsg);
      }
    });
    RequestDispatcher.dispatch(event);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The limit-free countdown runs only while the fragment is between onResume and onStop.
    // coverView is null before the view is created, so the call is skipped then.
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
}
