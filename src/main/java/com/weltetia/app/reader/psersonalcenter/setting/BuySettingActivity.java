/*
 * Lists the books that have an automatic purchase setting and lets the user flip it for each one.
 * onCreate calls loadData(false), whose success callback stores the response in autoBuyList and
 * passes it to showAutoBuyList. showAutoBuyList either shows the empty layout or builds the
 * adapter over the response's item list. Row clicks go through updateAutoBuy, which changes a
 * book's flag locally only after the server accepts the change. Paging state lives in page and is
 * shared by the load-more listener and the request callbacks.
 */
package com.weltetia.app.reader.psersonalcenter.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.data.entity.pay.AutoBuyBookInfoEntity;
import com.weltetia.app.reader.data.entity.pay.AutoBuyListEntity;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.pay.PersonalCenterGetBuyDataEvent;
import com.weltetia.app.reader.router.pay.PersonalCenterSetAutoBuyDataEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.List;

/**
 * 自动购买设置
 */
public class BuySettingActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener {

    private CommonTopBarView topBarView;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    /**
     * Holds the response of the first load. Later pages are only appended to the adapter, and this
     * response's total page count is the limit that both paging checks compare page against.
     */
    private AutoBuyListEntity autoBuyList;
    private ListAdapter adapter;

    /**
     * One-based index of the last requested page; it is raised before each load-more request.
     */
    private int page = 1;
    /**
     * With a page size this large, one request normally covers every entry, so load more only runs
     * when the server reports more than one page.
     */
    private int pageSize = 10000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_setting_layout);

        topBarView = findViewById(R.id.mTopBarView);
        recyclerView = findViewById(R.id.mRecyclerView);
        emptyLayout = findViewById(R.id.mEmptyLayout);

        topBarView.setTitle(getString(R.string.personalcenter_buy_setting));
        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);

        loadData(false);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * isLoadMore chooses between a first load and a follow-up page. A first load shows the loading
     * state and replaces the stored list; a follow-up page appends to the existing adapter and
     * reports the paging result to it.
     */
    private void loadData(final boolean isLoadMore) {
        if (!isLoadMore) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        DataRequest request = new PersonalCenterGetBuyDataEvent(page, pageSize);
        request.setCallBack(new PersonalCenterGetBuyDataEvent.PersonalCenterGetBuyDataRequest(this){
            @Override
            public void onSuccess(AutoBuyListEntity response) {
                if (!isLoadMore) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                    // A first load replaces the whole list. showAutoBuyList then picks between
                    // the empty state and the adapter.
                    autoBuyList = response;

                    showAutoBuyList();
                } else {
                    // This local list shadows the field, which is why the total page count below
                    // is read through BuySettingActivity.this.
                    List<AutoBuyBookInfoEntity> autoBuyList = response.getData().getItems();
                    // An empty page adds nothing and skips loadMoreComplete, so the end check
                    // below decides the load-more state.
                    if (autoBuyList.size() > 0) {
                        adapter.addData(autoBuyList);
                        adapter.loadMoreComplete();
                    }

                    int totalPage = BuySettingActivity.this.autoBuyList.getData().getTotalPage();
                    if (page >= totalPage) {
                        // Ending load more is posted on the RecyclerView to run after 100 ms, not
                        // called directly inside the callback.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd(false);
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String exception) {
                if (isLoadMore) {
                    // Undoing the increment makes the next attempt ask for the same page; for
                    // example, a failed request for page 2 returns page to 1, and the retry raises
                    // it to 2 again.
                    page--;
                    adapter.loadMoreFail();
                }
                // Only a failed first load with no earlier data shows the no-data state. A failed
                // page, or a failed reload while data exists, just hides the empty layout so the
                // current list stays visible.
                if (!isLoadMore && autoBuyList == null) {
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.personal_no_book_icon, "还没有开启自动购买的书籍");
                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                }
            }
        });

        RequestDispatcher.dispatch(request);
    }

    // Shows the empty state when there is nothing to list, otherwise binds the list
    private void showAutoBuyList() {
        // A null response, a response without data and an empty item list all end in the same
        // no-data state, and no adapter is created in any of these cases.
        if (autoBuyList == null) {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.personal_no_book_icon, "还没有开启自动购买的书籍");
        } else if (autoBuyList.getData() == null) {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.personal_no_book_icon, "还没有开启自动购买的书籍");
        } else if (autoBuyList.getData().getItems().size() == 0) {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.personal_no_book_icon, "还没有开启自动购买的书籍");
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(BuySettingActivity.this));

            adapter = new ListAdapter(BuySettingActivity.this, this.autoBuyList.getData().getItems());
            adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A row whose position falls outside the stored item list is ignored.
                    if (autoBuyList == null) {
                        return;
                    }

                    if (autoBuyList.getData() == null) {
                        return;
                    }

                    if (autoBuyList.getData().getItems() == null) {
                        return;
                    }

                    if (position < 0 || position >= autoBuyList.getData().getItems().size()) {
                        return;
                    }

                    AutoBuyBookInfoEntity entity = autoBuyList.getData().getItems().get(position);
                    // Requests the opposite of the current flag, so each click asks for a toggle;
                    // the stored entity is not changed until the server answers.
                    updateAutoBuy(position, entity.getEbookId(), !entity.isAutoBuy());
                }
            });

            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Compares the last requested page with the first response's total. For
                    // example, with totalPage 3 and page 1 the next call asks for page 2, and once
                    // page reaches 3 the list is marked as ended instead.
                    int totalPage = autoBuyList.getData().getTotalPage();
                    if (page < totalPage) {
                        page ++;
                        loadData(true);
                    } else {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd(false);
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Asks the server to set one book's flag. On success the entity at position is updated and the
     * list is redrawn; on failure the stored flag stays as it was.
     */
    private void updateAutoBuy(final int position, final int ebookId, final boolean autoBuy) {
        DataRequest request = new PersonalCenterSetAutoBuyDataEvent(ebookId, autoBuy);
        request.setCallBack(new PersonalCenterSetAutoBuyDataEvent.PersonalCenterSetAutoBuyDataRequest(this){
            @Override
            public void onSuccess(Void response) {
                if (autoBuyList == null) {
                    return;
                }

                if (autoBuyList.getData() == null) {
                    return;
                }

                if (autoBuyList.getData().getItems() == null) {
                    return;
                }

                // The list may have changed between the click and this callback, so the position
                // is checked again before use.
                if (position < 0 || position >= autoBuyList.getData().getItems().size()) {
                    return;
                }

                AutoBuyBookInfoEntity entity = autoBuyList.getData().getItems().get(position);
                entity.setAutoBuy(autoBuy);
                // Redraws the rows so that convert re-reads isAutoBuy for the changed book's
                // checkbox.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String exception) {

            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * Binds each book's name and its auto-buy flag to a row; the checkbox only mirrors the entity,
     * which changes through updateAutoBuy.
     */
    public class ListAdapter extends BaseQuickAdapter<AutoBuyBookInfoEntity, BaseViewHolder> {
        public ListAdapter(Context context, @Nullable List<AutoBuyBookInfoEntity> data) {
            super(R.layout.item_buy_list_setting_layout, data);
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, AutoBuyBookInfoEntity item) {
            helper.setText(R.id.mBookName, item.getEbookName());
            helper.setChecked(R.id.mCheckBox, item.isAutoBuy());
        }
    }
}
