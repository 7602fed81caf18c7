/*
 * Shows the chapter catalog of one comic book and sends each tapped chapter either to the reader
 * or to a purchase flow. onCreate reads the book id, name and status from the intent, builds the
 * views and adapter, and then requests the catalog through RequestDispatcher when a network is
 * present; the success callback fills the adapter and the chapter-count header. The buyType and
 * totalCount fields are filled by that callback and read later by purchaseChapter, so purchases
 * rely on a catalog having loaded. isReverseOrder is shared by the order toggle and the loader, so
 * a reloaded list keeps the chosen order. EventBus events naming this book schedule a reload and
 * dispatch a BookUpdateEvent.
 */
package com.weltetia.app.reader.bookdetail.activity;

import com.weltetia.app.reader.tools.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.adapter.BookDetailComicCatalogListAdapter;
import com.weltetia.app.reader.bookdetail.comics.model.ComicCatalogInfo;
import com.weltetia.app.reader.bookdetail.comics.model.ComicChapterInfo;
import com.weltetia.app.reader.bookdetail.event.ComicCatalogRequest;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.event.update.BookUpdateEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookChangeEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicBookDetailCatalogListActivity extends BaseActivity {
    private long ebookId;
    /**
     * Copied from the loaded catalog; the value 2 makes purchaseChapter open the whole-book pay
     * page instead of the chapter pay page.
     */
    private int buyType;
    private String ebookName;
    private int ebookStatus;//1 连载
    /**
     * Set from the catalog response and also passed to the chapter pay page as "chapterCount"; it
     * stays 0 until a load succeeds.
     */
    private int totalCount;//总章数
    private LinearLayout orderLayout;
    private RecyclerView recyclerView;
    private TextView chapterCountText;
    private ImageView orderImage;
    private TextView orderText;
    private BookDetailComicCatalogListAdapter chapterAdapter;
    private EmptyLayout emptyLayout;
    /**
     * Read by loadCatalog as well as the toggle, so data fetched later is reversed to match the
     * order the user picked.
     */
    private boolean isReverseOrder = false;//是否展示逆序列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book_catalog_list);
        readIntentExtras();
        initViews();
        // The network check gates only this first load; later loads come from the empty-layout
        // retry or from book events.
        if (NetWorkUtils.isNetworkConnected(this)) { //有网络
            loadCatalog();
        } else { //弹出网络错误提示
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Reads the intent extras. It must run before initViews, which uses ebookName for the
     * title and ebookId for the adapter.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            // -1 is the sentinel for a missing extra, and isNotInIds and purchaseChapter both
            // compare against this id.
            ebookId = getIntent().getLongExtra("ebookId", -1);
            if (ebookId == -1) {
                finish();
            }
            ebookName = getIntent().getStringExtra("ebookName");
            ebookStatus = getIntent().getIntExtra("ebookStatus", -1);
        }
    }

    private void initViews() {
        ImageView imageViewLeft = findViewById(R.id.toolbar_back_iv);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicBookDetailCatalogListActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.toolbar_title_tv);
        if (StringUtils.isEmpty(ebookName)) {
            title.setText("目录");
        } else {
            title.setText(ebookName);
        }
        chapterCountText = findViewById(R.id.book_catalog_chapter_count);
        orderText = findViewById(R.id.book_catalog_order_text);
        orderImage = findViewById(R.id.book_catalog_order_image);
        orderLayout = findViewById(R.id.book_catalog_order_layout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        // The divider is drawn from a colour resource, so the line takes the colour of
        // R.color.color_eeece8.
        itemDecoration.setDrawable(getResources().getDrawable(R.color.color_eeece8));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
        emptyLayout = findViewById(R.id.emptyLayout);
        // Starts with no data; setNewData in loadCatalog supplies the chapters, and the book id is
        // handed over before any row is bound.
        chapterAdapter = new BookDetailComicCatalogListAdapter(R.layout.item_comic_chapter_info_layout, null);
        chapterAdapter.setBookId(ebookId);
        chapterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter instanceof BookDetailComicCatalogListAdapter) {
                    BookDetailComicCatalogListAdapter mAdapter = (BookDetailComicCatalogListAdapter) adapter;
                    ComicChapterInfo item = mAdapter.getItem(position);
                    if (item == null) return;
                    // A chapter opens directly when it is a trial chapter, already bought, or the
                    // catalog reported VIP reading (freeMode); every other tap goes to
                    // purchaseChapter.
                    if (item.isTry() || item.isBuy()||mAdapter.getFreeMode()) {
                        openChapterReader(item.getChapterId());
                    } else {
                        purchaseChapter(item);
                    }
                }
            }
        });
        recyclerView.setAdapter(chapterAdapter);

        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadCatalog();
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and label are set to the order the list will have after this tap, then
                // the flag flips to match.
                if (isReverseOrder) {
                    orderImage.setImageResource(R.mipmap.bookdetail_catalog_order_positive);
                    orderText.setText("正序");
                } else {
                    orderImage.setImageResource(R.mipmap.bookdetail_catalog_order_reverse);
                    orderText.setText("倒序");
                }

                isReverseOrder = !isReverseOrder;
                List<ComicChapterInfo> data = chapterAdapter.getData();
                // Reverses the adapter's own backing list in place and redraws, with no network
                // call: chapters 1,2,3 become 3,2,1.
                Collections.reverse(data);
                chapterAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadCatalog() {
        DataRequest request = new ComicCatalogRequest("" + ebookId);
        request.setCallBack(new ComicCatalogRequest.ComicCatalogCallback(this) {
            @Override
            public void onSuccess(ComicCatalogInfo comicCatalogInfo) {
                // A null catalog or a null chapter list gets the same no-network view as a failed
                // request.
                if (comicCatalogInfo != null && comicCatalogInfo.getComicChapters() != null) {
                    ComicBookDetailCatalogListActivity.this.buyType = comicCatalogInfo.getBuyType();
                    chapterAdapter.setBuyTagMode(buyType);
                    chapterAdapter.setFreeMode(comicCatalogInfo.isCanVipRead());
                    List<ComicChapterInfo> chapters = comicCatalogInfo.getComicChapters();
                    // Without this, a reload after the user chose reverse order would show
                    // ascending order while the label still read "倒序".
                    if (isReverseOrder) {
                        Collections.reverse(chapters);
                    }
                    chapterAdapter.setNewData(chapters);
                    totalCount = comicCatalogInfo.getTotalCount();
                    // Status 1 gives "连载至N话", and any other value, including the default -1, gives
                    // "共N话"; with totalCount 120 the header reads "共120话".
                    if (ebookStatus == 1) {
                        chapterCountText.setText("连载至" + totalCount + "话");
                    } else {
                        chapterCountText.setText("共" + totalCount + "话");
                    }
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Views and resources are touched only while the activity is alive, since the
                // callback can arrive after it is destroyed.
                if (!ComicBookDetailCatalogListActivity.this.isActivityDestroyed()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event) {
        // An event with a null or empty id list is ignored, as is one that does not list this
        // book.
        if (isNotInIds(event.getBookIds())) {
            return;
        }
        // The reload runs 500 ms later on the main thread, while the update request below is
        // dispatched at once, so the dispatch always comes before the reload starts.
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                loadCatalog();
            }
        }, 500);
        // Catalog-update events always pass true as the second argument, whereas BookChangeEvent
        // passes on its own isForceUpdate value.
        DataRequest dataRequest = new BookUpdateEvent("" + ebookId, true);
        RequestDispatcher.dispatch(dataRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookChangeEvent event) {
        // Only exact id matches react; a change to another book leaves this screen untouched.
        if (event.getBookId() == ebookId) {
            postDelayedOnMain(new Runnable() {
                @Override
                public void run() {
                    loadCatalog();
                }
            }, 500);
            DataRequest dataRequest = new BookUpdateEvent("" + event.getBookId(), event.isForceUpdate());
            RequestDispatcher.dispatch(dataRequest);
        }
    }

    private boolean isNotInIds(List<Long> ids) {
        // Returns true (skip) for null or empty lists; otherwise true only when ebookId is absent,
        // e.g. ids [5, 9] with ebookId 9 gives false.
        if (ids == null || ids.size() <= 0) {
            return true;
        } else {
            return !ids.contains(ebookId);
        }
    }

    private void openChapterReader(final String chapterId) {
        DataRequest dataRequest = new OpenBookEvent("" + ebookId);
        dataRequest.setCallBack(new OpenBookEvent.OpenBookCallback(this) {
            @Override
            public void onSuccess(RouteTarget routeTarget) {
                // The route's bundle is reused as the launch arguments, so the tapped chapter id
                // travels to the opened page under "targetBookMarkChapterIdTag".
                routeTarget.getBundle().putString("targetBookMarkChapterIdTag", chapterId);
                ActivityLauncher.startActivity(ComicBookDetailCatalogListActivity.this, routeTarget.getActivityTag(), routeTarget.getBundle());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The failure text from the open request is shown as is, throttled like the other
                // toasts.
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errorMsg);
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * Checks run in order: network first, then a valid login token, then buyType picks which pay
     * page opens.
     */
    private void purchaseChapter(ComicChapterInfo chapterInfo) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastThrottled(getApplication(), "暂时连接不到服务器，请稍后再试");
        } else {
            UserManager userManager = UserManager.getInstance();
            // Without a valid token the login page opens and no payment arguments are built.
            if (!userManager.hasValidToken()) {
                ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
            } else {
                if (buyType == 2) {
                    // Whole-book payment sends a one-element id array holding only this book,
                    // whatever chapter was tapped.
                    long[] ids = new long[]{ebookId};
                    Bundle args = new Bundle();
                    args.putLongArray("ids", ids);
                    args.putInt("paySourceType", 0);
                    args.putString("tagPayFrom", "漫画阅读器");
                    args.putString("tagPayFormat", "comic");
                    ActivityLauncher.startActivity(this, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, args);
                } else {
                    // A null chapter opens no page, so the tap does nothing after the login check.
                    if (chapterInfo != null) {
                        Bundle args = new Bundle();
                        args.putLong("ebookId", this.ebookId);
                        args.putString("startChapterId", chapterInfo.getChapterId());
                        args.putString("title_name", chapterInfo.getChapterName());
                        // Carries the chapter's index together with totalCount, so the pay page
                        // receives both the starting point and the book's chapter total.
                        args.putInt("startChapterIndex", chapterInfo.getChapterIndex());
                        args.putInt("chapterCount", totalCount);
                        args.putString("tagPayFrom", "漫画阅读器");
                        args.putString("tagPayFormat", "comic");
                        ActivityLauncher.startActivity(this, ActivityTag.JD_PAY_NETNOVEL_ACTIVITY, args);
                    }

                }
            }
        }
    }
}
