/*
 * Lists the user's notebooks, opens the create screen to add or edit one, and deletes one after a
 * long-press confirmation. The list comes from a GetNoteBooksListEvent whose callback fills the
 * adapter or shows an empty or no-network view. It is requested again whenever a
 * NoteBookChangedEvent arrives, which the server list sync posts after merging. A server sync is
 * dispatched when the screen opens and again on leaving by the back button or the back icon. When
 * opened from the engine with no notebooks, the screen launches the create screen once by itself.
 */
package com.jd.app.reader.jdreadernotebook.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.jdreadernotebook.R;
import com.jd.app.reader.jdreadernotebook.adapter.NoteBookListAdapter;
import com.jd.app.reader.jdreadernotebook.event.DeleteNoteBookEvent;
import com.jd.app.reader.jdreadernotebook.event.GetNoteBooksListEvent;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.entity.notebook.NoteBookListFromEnum;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.MyDecoration;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksListEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.notebook.NoteBookChangedEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteBookListActivity extends BaseActivity {
    private TextView addButton;

    private ImageView goBackView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private EmptyLayout emptyLayout;

    /**
     * Where the screen was opened from, read from the intent. It defaults to the bookshelf value,
     * and only FROM_ENGINE changes behaviour.
     */
    private int listFrom;

    private BaseQuickAdapter adapter;
    /**
     * Keeps the automatic launch of the create screen to once per instance, even if later reloads
     * are still empty.
     */
    private boolean hasAutoCreated;
    /**
     * First visible row captured before a reload and restored after new data is set; -1 means no
     * restore.
     */
    private int scrollPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_list);
        readIntentExtras();
        findViews();
        setupViews();
        sendExitEvent();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoteBookChangedEvent event) {
        loadData();
    }

    private void readIntentExtras() {
        listFrom = getIntent().getIntExtra("KYE_NOTEBOOK_LIST_FROM",
                NoteBookListFromEnum.FROM_BOOK_SHELF.getFrom());
    }

    private void findViews() {
        goBackView = findViewById(R.id.goBackIv);
        TextView titleText = findViewById(R.id.titleTv);
        addButton = findViewById(R.id.rightTv);
        recyclerView = findViewById(R.id.recyclerView);
        swipeLayout = findViewById(R.id.swipeLayout);
        emptyLayout = findViewById(R.id.emptyLayout);
    }

    private void setupViews() {
        // Pull-to-refresh is off; reloads come from change events and from the error view.
        swipeLayout.setEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        MyDecoration decoration = new MyDecoration(this, 1);
        recyclerView.addItemDecoration(decoration);
        adapter = new NoteBookListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check ignores a tap on a position that is no longer in the data.
                if (position >= 0 && position < adapter.getData().size()) {
                    Bundle bundle = new Bundle();
                    NoteBook noteBook = (NoteBook) adapter.getItem(position);
                    // Only the client id is passed; the create screen loads the notebook itself.
                    bundle.putString("KEY_NOTEBOOK_CLIENT_ID", noteBook.getClientId());
                    ActivityLauncher.startActivity(NoteBookListActivity.this,
                            ActivityTag.JD_NOTEBOOK_CREATE_ACTIVITY, bundle);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                confirmDelete(position);
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadData();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ninety-nine notebooks is the cap, counted from the rows the adapter currently
                // holds.
                if (adapter.getData().size() >= 99) {
                    ToastUtils.showToastThrottled(getApplication(), "已达记事本数量上限");
                    return;
                }
                ActivityLauncher.startActivity(NoteBookListActivity.this,
                        ActivityTag.JD_NOTEBOOK_CREATE_ACTIVITY);
            }
        });
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon triggers the same sync as the system back button before finishing.
                sendExitEvent();
                finish();
            }
        });
    }

    private void loadData() {
        // Captured before the request so the reload can return the user to the same row.
        rememberScrollPosition();
        DataRequest dataRequest = new GetNoteBooksListEvent();
        dataRequest.setCallBack(new GetNoteBooksListEvent.GetNoteBooksListCallback(this) {
            @Override
            public void onSuccess(List<NoteBook> data) {
                // Any earlier no-network view is hidden once a result arrives, whether or not it
                // holds data.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                if (data == null || data.isEmpty()) {
                    // Rows are cleared only if some are shown, which avoids a needless full
                    // redraw.
                    if (adapter.getData().size() > 0) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    showEmptyView();
                    // The engine entry with an empty list opens the create screen, and the flag
                    // stops every later empty reload from opening it again.
                    if (listFrom == NoteBookListFromEnum.FROM_ENGINE.getFrom() && !hasAutoCreated) {
                        ActivityLauncher.startActivity(NoteBookListActivity.this,
                                ActivityTag.JD_NOTEBOOK_CREATE_ACTIVITY);
                        hasAutoCreated = true;
                    }
                } else {
                    // The position is applied once and then reset to -1, so it is not reused by a
                    // later reload that never captured it.
                    adapter.setNewData(data);
                    if (scrollPosition != -1) {
                        recyclerView.scrollToPosition(scrollPosition);
                    }
                    scrollPosition = -1;
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failure shows the no-network view, whose error click calls loadData again.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    private void rememberScrollPosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int last = linearLayoutManager.findLastVisibleItemPosition();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            // Only the first visible row is kept. It is -1 (NO_POSITION) when nothing is visible,
            // which also means no restore.
            scrollPosition = first;
        }
    }

    private void showEmptyView() {
        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review,
                "暂时还没有记事本");
    }

    private void sendExitEvent() {
        // Dispatches a list sync. That action uploads pending local notebooks first when any
        // exist, and otherwise pulls the server list.
        RequestDispatcher.dispatch(new SyncNoteBooksListEvent());
    }

    @Override
    public void onBackPressed() {
        // The sync is dispatched before the activity finishes.
        sendExitEvent();
        super.onBackPressed();
    }

    private void confirmDelete(final int position) {
        BottomDialog dialog = new BottomDialog(NoteBookListActivity.this,
                "是否确定删除？", "确定", "取消",
                new BottomDialogListener() {
                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int which) {
                        // The positive button deletes, the negative one only dismisses, and any
                        // other value leaves the dialog open.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteNoteBook(position);
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    private void deleteNoteBook(final int position) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        // The position comes from the long press, and the list may reload while the dialog is
        // open, so it is checked again here.
        if (position < 0 || position >= adapter.getData().size()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "请刷新后重试");
            return;
        }
        // The notebook is read now so the success callback can find its row again by client id.
        NoteBook noteBook = (NoteBook) adapter.getData().get(position);
        if (noteBook == null) {
            return;
        }
        // Deletion is keyed by client id, the same key the create screen uses.
        DataRequest dataRequest = new DeleteNoteBookEvent(noteBook.getClientId());
        dataRequest.setCallBack(new DeleteNoteBookEvent.DeleteNoteBookCallback(this) {
            @Override
            public void onSuccess(NoteBook data) {
                ToastUtils.showToastThrottled(getApplication(), "删除成功");
                // The row is found again by client id because the list may have reloaded while the
                // delete request ran.
                int index = indexOfClientId(noteBook.getClientId());
                if (index >= 0) {
                    adapter.remove(index);
                }
                // Removing the last row switches to the empty view without a reload.
                if (adapter.getData().isEmpty()) {
                    showEmptyView();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // On failure the list is left unchanged.
                ToastUtils.showToastThrottled(getApplication(), "删除失败");
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * Scans the rows for a matching client id. A null id or no match gives -1, so nothing is
     * removed.
     */
    private int indexOfClientId(String clientId) {
        List<?> data = adapter.getData();
        for (int i = 0; clientId != null && i < data.size(); i++) {
            NoteBook item = (NoteBook) data.get(i);
            if (item != null && clientId.equals(item.getClientId())) {
                return i;
            }
        }
        return -1;
    }
}
