/*
 * Shows the full chapter list of one audiobook, identified by intent extras, and opens a chapter
 * for playback when its row is tapped. onCreate reads the extras before building the views, then
 * loads the list once if the device is connected. Tapping a row resolves the book's route through
 * OpenBookEvent and passes the chapter id along. The reversed flag is shared by the order toggle
 * and the load callback, so the chosen order survives a reload. The @Subscribe handlers reload the
 * list 500 ms after a catalog or book change for this book, or re-scroll to the playing chapter on
 * CatalogEvent types 1 to 3.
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
import com.weltetia.app.reader.bookdetail.adapter.BookDetailAudioCatalogListAdapter;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.data.entity.audio.AudioChapterJsonBean;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.DataRouter;
import com.weltetia.app.reader.router.event.audio.AudioChapterListEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookChangeEvent;
import com.weltetia.app.reader.tools.event.CatalogEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioBookDetailCatalogListActivity extends BaseActivity {
    /**
     * Set to -1 when the intent has no "ebookId" extra. It is also used to match incoming events
     * and to check whether this book is the one now playing.
     */
    private long ebookId;
    private String ebookName;
    /**
     * A value of 1 selects the "连载至N集" count text; any other value, including the -1 default,
     * selects "共N集".
     */
    private int ebookStatus;
    private BookDetailAudioCatalogListAdapter catalogAdapter;
    /**
     * Requests always ask for ascending order, so true means the list is shown reversed. The order
     * toggle flips it, and loadChapters reapplies it after every load.
     */
    private boolean reversed = false;

    private LinearLayout orderLayout;
    private ImageView orderImageView;
    private TextView orderTextView;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private TextView chapterCountTv;

    //初始化视图
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.toolbar_back_iv);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An empty or missing ebookName falls back to the generic "全部节目" title.
        TextView toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        if (StringUtils.isEmpty(ebookName)) {
            toolbarTitleTv.setText("全部节目");
        } else {
            toolbarTitleTv.setText(ebookName);
        }

        chapterCountTv = findViewById(R.id.book_catalog_chapter_count);

        orderTextView = (TextView) findViewById(R.id.book_catalog_order_text);
        orderImageView = (ImageView) findViewById(R.id.book_catalog_order_image);
        orderLayout = (LinearLayout) findViewById(R.id.book_catalog_order_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.color.color_eeece8));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);

        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);

        // The adapter starts with no data; rows arrive through setNewData in loadChapters. ebookId
        // must already be read, which is why readIntentExtras runs before initViews.
        catalogAdapter = new BookDetailAudioCatalogListAdapter(R.layout.item_audio_chapter_info_layout, null);
        catalogAdapter.setBookId(ebookId);
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both reversals act on the adapter's own list in place, so the position always
                // matches the row the user sees.
                AudioChapterInfo chapterInfo = catalogAdapter.getItem(position);
                openChapter(chapterInfo.getChapterId());
            }
        });
        recyclerView.setAdapter(catalogAdapter);

        // 网络错误重新加载
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // The retry tap on the error view sends the whole list request again.
                loadChapters();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换正序倒序
                if (reversed) {
                    orderImageView.setImageResource(R.mipmap.bookdetail_catalog_order_positive);
                    orderTextView.setText("正序");
                } else {
                    orderImageView.setImageResource(R.mipmap.bookdetail_catalog_order_reverse);
                    orderTextView.setText("倒序");
                }

                // The label above already shows the new state; now the flag flips and the
                // adapter's list is reversed in place. For example, chapters 1,2,3 become 3,2,1,
                // and a second tap restores 1,2,3.
                reversed = !reversed;
                Collections.reverse(catalogAdapter.getData());
                catalogAdapter.notifyDataSetChanged();
            }
        });
    }

    //读取传入的书籍信息
    private void readIntentExtras() {
        // When the id is missing, finish() only schedules the close: the name and status are still
        // read and onCreate continues.
        if (getIntent() != null){
            ebookId = getIntent().getLongExtra("ebookId",-1);
            if(ebookId == -1) finish();
            ebookName = getIntent().getStringExtra("ebookName");
            ebookStatus = getIntent().getIntExtra("ebookStatus",-1);
        }
    }

    /**
     * Asks for page 0 with up to 3000 entries in ascending order, so a single request returns the
     * whole catalog up to that size; display order is handled on the device through reversed.
     */
    private void loadChapters() {
        AudioChapterListEvent audioChapterListRequest = new AudioChapterListEvent(ebookId);
        audioChapterListRequest.setPageIndex(0);
        audioChapterListRequest.setPageSize(3000);
        audioChapterListRequest.setSortAscending(true);
        audioChapterListRequest.setCallBack(new AudioChapterListEvent.AudioChapterListCallback(getApplication()) {
            @Override
            public void onSuccess(final AudioChapterJsonBean audioDetailBean) {
                // A missing body or data block shows the no-network state and leaves the current
                // rows untouched.
                if (audioDetailBean == null || audioDetailBean.getData() == null) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                    return;
                }

                List<AudioChapterInfo> chapterInfoList = audioDetailBean.getData().getChapterInfo();
                // setNewData replaces the rows; if the user chose reversed order, the new list is
                // reversed in place so the reload keeps that order.
                catalogAdapter.setNewData(chapterInfoList);
                if (reversed) {
                    Collections.reverse(catalogAdapter.getData());
                    catalogAdapter.notifyDataSetChanged();
                }
                // For example, 120 chapters with status 1 give "连载至120集"; any other status gives
                // "共120集".
                if (ebookStatus == 1) {
                    chapterCountTv.setText("连载至" + chapterInfoList.size() + "集");
                } else {
                    chapterCountTv.setText("共" + chapterInfoList.size() + "集");
                }
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);

                // Only when the app-wide playing book is this one: mark the playing chapter and
                // scroll to it. A position of -1 means it was not found, so no scroll happens.
                if (BaseApplication.getAudioInfo().getPlayingBookId() == ebookId) {
                    catalogAdapter.updatePlayingChapter();
                    int position = catalogAdapter.findPlayingPosition();
                    if (position != -1) {
                        recyclerView.scrollToPosition(position);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Skips the toast and view updates when the activity is already destroyed.
                if (isActivityDestroyed()) {
                    return;
                }
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        DataRouter.execute(audioChapterListRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book_catalog_list);

        // Must run before initViews, which reads ebookName for the title and ebookId for the
        // adapter.
        readIntentExtras();

        initViews();
        // When offline, only a toast is shown and no request is sent.
        if(NetWorkUtils.isConnected(this)){
            loadChapters();
        } else {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CatalogEvent event) {
        // Views are built in onCreate, so an event that arrives before then is ignored.
        if (recyclerView == null) {
            return;
        }
        switch (event.getType()) {
            case 1:
            case 2:
            case 3: {
                // Types 1, 2 and 3 all re-mark the playing chapter and scroll to it; other types
                // do nothing.
                catalogAdapter.updatePlayingChapter();
                int position = catalogAdapter.findPlayingPosition();
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
                break;
            }
            default:
                break;
        }
    }

    //跳转节目播放数据
    private void openChapter(final String chapterId) {
        // The route is resolved for the whole book; the chosen chapter id is added to the returned
        // bundle under "bookMarkChapterIdTag" before launching.
        DataRequest openBookRequest = new OpenBookEvent("" + ebookId);
        openBookRequest.setCallBack(new OpenBookEvent.OpenBookCallback(this) {
            @Override
            public void onSuccess(RouteTarget routeInfo) {
                routeInfo.getBundle().putString("bookMarkChapterIdTag", chapterId);
                ActivityLauncher.startActivity(AudioBookDetailCatalogListActivity.this, routeInfo.getActivityTag(), routeInfo.getBundle());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), msg);
            }
        });
        DataRouter.execute(openBookRequest);
    }

    /**
     * Returns true for a null or empty list, so such events are ignored. Otherwise it is true only
     * when ebookId is absent; for example, ids [5,7] with ebookId 7 return false, which triggers a
     * reload.
     */
    private boolean isNotInIdList(List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            return !ids.contains(ebookId);
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event) {
        if (isNotInIdList(event.getBookIds())) {
            return;
        }
        // The reload runs 500 ms after the event, posted to the main thread.
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                loadChapters();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookChangeEvent event) {
        // A change to this book triggers the same delayed reload as a catalog update.
        if (event.getBookId() == ebookId) {
            postDelayedOnMain(new Runnable() {
                @Override
                public void run() {
                    loadChapters();
                 }
            }, 500);
        }
    }
}
