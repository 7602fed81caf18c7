package com.weltetia.app.reader.bookshelf.mybooks;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.BookRecoverRequest;
import com.weltetia.app.reader.bookshelf.mybooks.adapter.MyBookListAdapter;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.customview.MyBottomSheetDialog;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the tabs of My books: the list's views, its paging, the keyword searched for, the
 * sheets a tab shows (the mobile-data prompt, the book's options), and the guards against taps
 * that come too fast or without a network.
 */
public class MyBookBaseFragment extends BaseFragment {
    public String keyword;
    public boolean dataLoaded;

    protected Application context;
    protected View rootView;
    protected LoadingDialog loadingDialog;
    protected SwipeRefreshLayout refreshLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected EmptyLayout emptyLayout;
    protected MyBookListAdapter adapter;
    protected boolean viewReady;
    protected boolean viewCreated;
    /** The page to ask for next, from 1 (tabs name it differently). */
    protected int pageIndex = 1;
    protected int pageNum = 1;
    protected int page = 1;
    /** The list the tab's adapter shows (tabs name it differently). */
    protected List<MyBooksEntity.DataBean.ItemsBean> dataList = new ArrayList<>();
    protected List<MyBooksEntity.DataBean.ItemsBean> bookList = new ArrayList<>();
    protected List<MyBooksEntity.DataBean.ItemsBean> category = new ArrayList<>();
    protected List<MyBooksEntity.DataBean.ItemsBean> bookType = new ArrayList<>();
    /** The book of a running download, by download id (tabs name it differently). */
    protected final Map<Integer, MyBooksEntity.DataBean.ItemsBean> taskItems = new HashMap<>();
    protected final Map<Integer, MyBooksEntity.DataBean.ItemsBean> taskBookMap = new HashMap<>();
    protected final Map<Integer, MyBooksEntity.DataBean.ItemsBean> beanByDownloadId = new HashMap<>();

    /** The sheet that asks before a download over mobile data. */
    protected MyBottomSheetDialog promptDialog;
    protected MyBottomSheetDialog dialog;
    /** The sheet of a book's options: its tip, delete, the book's page, cancel. */
    protected MyBottomSheetDialog confirmDialog;
    protected TextView tipText;
    protected TextView descriptionView;
    protected View deleteButton;
    protected View moreButton;
    protected View bottomBar;

    /** Lets one tap through per half second. */
    protected final TapGate clickGuard = new TapGate();
    protected final TapGate requestGate = new TapGate();
    protected final TapGate checker = new TapGate();
    protected final TapGate requestLimiter = new TapGate();
    protected final NetworkHelper networkHelper = new NetworkHelper();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Application) context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && keyword == null) {
            keyword = getArguments().getString("keyword");
        }
        promptDialog = new MyBottomSheetDialog(getActivity());
        dialog = promptDialog;
        confirmDialog = new MyBottomSheetDialog(getActivity());
        View sheet = LayoutInflater.from(getActivity()).inflate(R.layout.mybook_options_dialog, null, false);
        tipText = (TextView) sheet.findViewById(R.id.mybook_options_tip);
        descriptionView = tipText;
        deleteButton = sheet.findViewById(R.id.mybook_options_delete);
        moreButton = sheet.findViewById(R.id.mybook_options_detail);
        bottomBar = sheet.findViewById(R.id.mybook_options_cancel);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setContentView(sheet);
    }

    /** Loads a page of the tab's books, from the first when reset. */
    protected void loadBooks(String keyword, boolean reset) {
    }

    /** Loads a page of the tab's books (tabs name it differently). */
    protected void loadData(String keyword, boolean refresh) {
        loadBooks(keyword, refresh);
    }

    /**
     * The options of a long-pressed book: delete takes it off My books (it can be got back from
     * the deleted books); the detail row opens the book's page.
     */
    protected void showBookOptions(final MyBooksEntity.DataBean.ItemsBean item, final boolean imported) {
        if (item == null || getActivity() == null) {
            return;
        }
        final long id = imported ? item.getDocumentId() : item.getEbookId();
        moreButton.setVisibility(imported ? View.GONE : View.VISIBLE);
        moreButton.setClickable(!imported);
        bottomBar.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", id);
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                deleteBook(item, id, imported);
            }
        });
        confirmDialog.show();
    }

    private void deleteBook(final MyBooksEntity.DataBean.ItemsBean item, long id, boolean imported) {
        if (!canOperate()) {
            return;
        }
        BookRecoverRequest request = new BookRecoverRequest(1, imported ? 1 : 0, item.getSign(), id);
        if (!imported) {
            request.setSourceType(!TextUtils.isEmpty(item.getSign()) ? 1 : "mp3".equals(item.getFileFormat()) ? 2 : "comic".equals(item.getFileFormat()) ? 3 : 0);
        }
        request.setCallBack(new BookRecoverRequest.BookRecoverCallback(this) {
            @Override
            public void onSuccess(Boolean deleted) {
                if (adapter != null) {
                    int position = adapter.getData().indexOf(item);
                    if (position >= 0) {
                        adapter.remove(position);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showToastThrottled(context, TextUtils.isEmpty(msg) ? getString(R.string.network_connect_error) : msg);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /** False, with a toast, when there is no network. */
    protected boolean canOperate() {
        if (NetWorkUtils.isNetworkConnected(context)) {
            return true;
        }
        ToastUtils.showToastThrottled(context, context.getString(R.string.network_connect_error));
        return false;
    }

    protected boolean canProceed() {
        return canOperate();
    }

    /** Tells the user the list could not be loaded. */
    protected void onLoadError() {
        if (getUserVisibleHint() && context != null) {
            ToastUtils.showToastThrottled(context, context.getString(R.string.network_connect_error));
        }
    }

    protected void onLoadFailed() {
        onLoadError();
    }

    protected void showLoadError() {
        onLoadError();
    }

    /** Lets a tap through only when half a second has passed since the last one let through. */
    protected static class TapGate {
        private long last;

        public boolean isAllowed() {
            long now = SystemClock.elapsedRealtime();
            if (now - last < 500) {
                return false;
            }
            last = now;
            return true;
        }

        public boolean canClick() {
            return isAllowed();
        }
    }

    /** Whether the device has a network, with a toast when not. */
    protected class NetworkHelper {
        public boolean isAvailable() {
            return canOperate();
        }
    }
}
