/*
 * Shows the signed-in user's notes as a paged list of books, refreshed by swipe or on return from
 * a book's notes screen and extended by the adapter's load-more footer. Two request paths share
 * the same state: refreshData always asks for page 1 and replaces the list, while loadNextPage
 * asks for currentPage and appends. showNotes is the shared success step for both, and it compares
 * currentPage with totalPage to decide whether more pages remain, then advances currentPage. While
 * one path is in flight, the other's trigger is switched off. The EmptyLayout shows loading,
 * no-network and no-data states instead of the list.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.request.NotesListForBooksEvent;
import com.weltetia.app.reader.psersonalcenter.adapter.PersonalCenterNotesListForBooksAdapter;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListForBooksResultEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的笔记 -- 书本列表
 */
public class PersonalCenterNotesListForBookActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backImageView;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private PersonalCenterNotesListForBooksAdapter notesAdapter;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    /**
     * Given to the adapter as its initial data and filled by showNotes. refreshData clears it
     * before each first-page result.
     */
    private List<PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean> notesList=new ArrayList<>();
    /**
     * Kept so the tapped book's ids and names can be put into the intent for the per-book notes
     * screen.
     */
    private PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean selectedItem;
    /**
     * currentPage is the number of the next page to request. showNotes increments it after each
     * successful page, and refreshData sets it back to 1.
     */
    private int currentPage = 1,pageSize=20;

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // checkNetwork is inherited from BaseActivity. When it returns false the spinner
                // is stopped here, because no request will run to stop it.
                if (!checkNetwork()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshData(true);
            }
        });
    }

    private void initTitle() {
        titleTextView.setText("我的笔记");
    }

    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.toolBar_back_iv);
        titleTextView = (TextView) findViewById(R.id.toolBar_title_tv);
        TextView rightTextView = (TextView) findViewById(R.id.toolBar_right_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        emptyLayout=findViewById(R.id.emptyLayout);
        // Tapping the error placeholder retries the first-page load only when a connection is
        // present; otherwise it stays on the no-network state and shows a toast.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                if(!NetWorkUtils.isNetworkConnected(PersonalCenterNotesListForBookActivity.this)){
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),getResources().getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }else{
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                    refreshData(false);
                }
            }
        });

        backImageView.setOnClickListener(this);

        refreshLayout.setColorSchemeColors(Color.BLACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesAdapter =new PersonalCenterNotesListForBooksAdapter(R.layout.item_my_notes_layout, notesList);
        // A plain separator is added as an adapter header, so adapter positions for items are
        // offset by the header count.
        View headLayout = LayoutInflater.from(this).inflate(R.layout.common_separator_layout, null);
        notesAdapter.addHeaderView(headLayout);
        notesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                checkNetwork();//先检测网络
                loadNextPage();
            }
        });

        notesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter passes a position within its data list, so it indexes getData()
                // directly, without the header offset.
                selectedItem=(PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean)adapter.getData().get(position);
                Intent intent =new Intent(PersonalCenterNotesListForBookActivity.this,PersonalCenterNotesListActivity.class);
                // The receiving activity must read these exact keys, spelled as they are here. The
                // two ids are passed as Long values.
                intent.putExtra("ebookId",Long.valueOf(selectedItem.getEbookId()));
                intent.putExtra("ebookName",selectedItem.getName());
                intent.putExtra("ebookAutor",selectedItem.getAuthor());
                intent.putExtra("documnetId",Long.valueOf(selectedItem.getDocumentId()));
                // 20001 is the request code that onActivityResult checks before it reloads the
                // list.
                startActivityForResult(intent,20001);
            }
        });
        recyclerView.setAdapter(notesAdapter);
    }

    //加载下页数据
    private void loadNextPage(){
        // Swipe refresh is turned off while a page is loading, so that a page-1 reload cannot
        // interleave with the append. Both callbacks turn it back on.
        refreshLayout.setEnabled(false);
        // This uses currentPage, which showNotes has already moved past the last page it loaded.
        DataRequest request=new NotesListForBooksEvent(getCurrentPage(),pageSize);
        request.setCallBack(new NotesListForBooksEvent.NotesListForBooksCallback(this) {

            @Override
            public void onSuccess(PersonalCenterNotesListForBooksResultEntity.DataBean data) {
                // The response can arrive after the screen is gone, so views are touched only
                // while the activity is alive.
                if (isActivityDestroyed()) {
                    return;
                }
                refreshLayout.setEnabled(true);
                // A null body becomes a null list. showNotes then adds nothing but still updates
                // the footer and advances the page.
                showNotes(false,data == null ? null : data.getItems());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (isActivityDestroyed()) {
                    return;
                }
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),errorMsg);
                refreshLayout.setEnabled(true);
                // The page counter is not advanced, so retrying from the footer asks for the same
                // page again.
                notesAdapter.loadMoreFail();
            }
        });
        RequestDispatcher.dispatch(request);
    }
    public int getTotalPage() {
        return this.totalPage;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public List<PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean> getNotesList(){
        return notesList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the notes screen opened at 20001 returns RESULT_OK. Cancelled
        // returns keep the current list.
        if (resultCode == RESULT_OK && requestCode == 20001) {
            refreshOnResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.toolBar_back_iv){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_center_my_notes_books_list);
        initViews();
        initTitle();
        setupRefresh();

        // On the first load the placeholder shows LOADING only when online; offline it goes
        // straight to NONETWORK and no request is sent.
        if(NetWorkUtils.isNetworkConnected(this)){
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            refreshData(false);
        }else{
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);

        }
    }

    /**
     * Holds the page count from the last successful first-page response. showNotes compares it
     * with currentPage.
     */
    private int totalPage;
    public void setTotalPage(int p) {
        totalPage = p;
    }

    public void setCurrentPage(int m) {
        this.currentPage = m;
    }

    /**
     * The returned intent is not read; any OK result triggers a full swipe-style reload.
     */
    private void refreshOnResult(Intent data) {
        refreshData(true);
    }

    private void refreshData(boolean autoRefresh) {
        // The spinner is shown only for swipe-style reloads (true). Placeholder-driven loads pass
        // false and rely on the LOADING state instead.
        refreshLayout.setRefreshing(autoRefresh);
        // Load-more is disabled during the reload so that the footer cannot request a later page
        // against a list that is about to be cleared.
        notesAdapter.setEnableLoadMore(false);
        // The page number is fixed at 1 here. currentPage itself is reset only when the response
        // succeeds, so a failed reload leaves paging where it was.
        DataRequest request=new NotesListForBooksEvent(1,pageSize);
        request.setCallBack(new NotesListForBooksEvent.NotesListForBooksCallback(this) {
            @Override
            public void onSuccess(PersonalCenterNotesListForBooksResultEntity.DataBean data) {
                if (isActivityDestroyed()) {
                    return;
                }
                if(getNotesList()!=null){
                    getNotesList().clear();
                }
                // The page is reset before showNotes so that showNotes compares page 1 with
                // totalPage and then moves currentPage to 2.
                setCurrentPage(1);
                refreshLayout.setRefreshing(false);

                // The list is shown when items came back or the server reports a nonzero total.
                // Otherwise the no-data placeholder with its message replaces it.
                if((data.getItems()!=null&&data.getItems().size()>0)||data.getTotal()>0){
                    setTotalPage(data.getTotalPage());
                    showNotes(true, data.getItems());
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                }else{
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,R.mipmap.nodata_image_review,"还没写过什么笔记");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (isActivityDestroyed()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // The no-network placeholder appears only when nothing is on screen; an already
                // loaded list stays visible after a failed reload.
                if(notesAdapter.getData()==null||notesAdapter.getData().size()==0){
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }
                // Load-more was disabled at the start of the reload and is switched back on here.
                // If paging had already passed the last page, the footer is set to the ended
                // state.
                notesAdapter.setEnableLoadMore(true);
                if (getCurrentPage() > getTotalPage()) {
                    notesAdapter.loadMoreEnd(false);
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * autoRefresh true replaces the adapter contents with the given page, and false appends it.
     * Example with totalPage 3: page 1 leaves 3≠1, so loadMoreComplete runs and currentPage
     * becomes 2; page 2 leaves 3≠2, so loadMoreComplete runs and currentPage becomes 3; page 3
     * leaves 3==3, so loadMoreEnd runs and currentPage becomes 4.
     */
    private void showNotes(boolean autoRefresh, List<PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean> noteLists) {
        int current_count=noteLists==null?0:noteLists.size();
        if(getNotesList()!=null&&noteLists!=null){
            getNotesList().addAll(noteLists);
        }
        if (autoRefresh) {
            notesAdapter.setNewData(noteLists);
        }else{
            // An empty append is skipped, but the footer state and the page counter below are
            // still updated.
            if(current_count>0){
                notesAdapter.addData(noteLists);
            }
        }
        if (getTotalPage() == getCurrentPage()) {
            notesAdapter.loadMoreEnd(false);
        } else {
            notesAdapter.loadMoreComplete();
        }
        // The counter is always advanced after the footer check, so the comparison above uses the
        // number of the page just shown.
        currentPage++;

    }
}
