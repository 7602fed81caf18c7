/*
 * Holds the state that recover-book list fragments share: list widgets, the backing books list,
 * category and recoverType, and paging flags. It declares no methods, so subclasses fill and drive
 * these fields.
 */
package com.weltetia.app.reader.bookshelf.recoverbooks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.recoverbooks.adapter.RecoverBooksListAdapter;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.Waiter;

import java.util.ArrayList;
import java.util.List;

public class RecoverBooksBaseFragment extends BaseFragment {


    public RecoverBooksListAdapter adapter;
    public EmptyLayout emptyLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public List<MyBooksEntity.DataBean.ItemsBean> books = new ArrayList<>();
    protected String category;
    public View emptyView;
    /**
     * Paging starts at page 1, with loading and hasMore both false until a subclass changes them.
     */
    protected int pageIndex = 1;
    protected boolean loading = false;
    protected boolean hasMore = false;
    protected Waiter presenter = new IntervalTimer();
    protected int recoverType;
}
