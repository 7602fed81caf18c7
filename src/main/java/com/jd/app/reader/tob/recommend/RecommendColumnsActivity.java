/*
 * Lists the columns a book can be recommended into and handles a tap according to each column's
 * status. An open column opens the comment editor, a column where the user already recommended the
 * book offers deletion, and other statuses only show a toast. The book's server id comes from the
 * intent, and columns are fetched through RequestDispatcher and pushed into the adapter. The list
 * is fetched again after a delete, or when the editing fragment calls loadColumns after a submit.
 * If more than one load succeeded, onDestroy posts a BookRecommendEvent for that book.
 */
package com.jd.app.reader.tob.recommend;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.action.GetRecommendColumnsEvent;
import com.jd.app.reader.tob.recommend.action.OperateRecommendColumnsEvent;
import com.jd.app.reader.tob.recommend.model.ColumnsBean;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.base.BaseTopBarActivity;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.BookRecommendEvent;
import com.weltetia.app.reader.tools.event.ColumnsChangedEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommendColumnsActivity extends BaseTopBarActivity {

    /**
     * Read from the intent extra. -1 means the extra is absent, and onCreate then finishes the
     * activity.
     */
    private long bookServerId;
    private ListView companyList;
    private ColumnsAdapter columnsAdapter;
    /**
     * Holds the last successfully loaded list and is indexed directly by list position on click.
     * It is null until the first load succeeds.
     */
    private List<ColumnsBean.Data> columns;
    /**
     * Counts successful loads, the first of which is the initial fetch. For example, the initial
     * load followed by one delete gives 2, which makes onDestroy post its event.
     */
    private int loadCount;

    private void initListView() {
        companyList = findViewById(R.id.recommend_company_list);
        columnsAdapter = new ColumnsAdapter(this);
        companyList.setAdapter(columnsAdapter);
    }

    private void initItemListener() {
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position lines up with columns because setColumns hands the same list to the
                // adapter.
                ColumnsBean.Data data = columns.get(position);

                // Status 0 opens the editor with the column and book ids. 1 means another person
                // already recommended this book, 2 means the current user did, and 3 means the
                // column is full. Any other value does nothing.
                switch (data.getInfo_status()) {
                    case 0:
                        Bundle args = new Bundle();
                        args.putLong("columnId", data.getColumn_id());
                        args.putLong("eBookId", bookServerId);
                        showFragmentWithArgs(RecommendEditFragment.class, RecommendEditFragment.class.getName(), true, args);
                        break;
                    case 1:
                        ToastUtils.showToastThrottled(getApplication(), "此书已经被其他人推荐过啦，换个栏目或者换一本书试试吧");
                        break;
                    case 2:
                        showAlreadyRecommendedDialog(data.getColumn_id(), data.getColumn_book_id());
                        break;
                    case 3:
                        ToastUtils.showToastThrottled(getApplication(), "此栏目书籍已满，请换个栏目");
                        break;
                }
            }
        });
    }

    /**
     * Public because RecommendEditFragment calls it after a successful submit. The callback is
     * tied to this activity through its constructor argument.
     */
    public void loadColumns() {
        DataRequest event = new GetRecommendColumnsEvent(bookServerId);
        event.setCallBack(new GetRecommendColumnsEvent.GetRecommendColumnsCallback(this) {
            @Override
            public void onSuccess(List<ColumnsBean.Data> results) {
                setColumns(results);
                // Only counted on success, so failed reloads do not by themselves cause the event
                // in onDestroy.
                loadCount++;
            }

            @Override
            public void onFail(int errorId, String errorMessage) {
                ToastUtils.showToastThrottled(getApplication(), "获取栏目列表失败，请重试");
            }
        });
        RequestDispatcher.dispatch(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tob_recommend_columns_layout);
        getTopBar().setTitle("推荐到一个栏目");
        getTopBar().setHeadLineVisibility(View.GONE);
        bookServerId = getIntent().getLongExtra("bookServerIdTag", -1);
        // -1 is the default passed to getLongExtra. Returning right after finish() skips the list
        // setup and the network fetch.
        if(bookServerId == -1) {
            finish();
            return;
        }

        // The adapter must exist before loadColumns, so that setColumns can pass it the result.
        initListView();
        initItemListener();
        loadColumns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A single load is just the initial fetch. Any further successful load means a
        // recommendation was added or removed, so listeners are told which book changed.
        if(loadCount>1)
            EventBus.getDefault().post(new BookRecommendEvent(String.valueOf(bookServerId)));
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * Stores the list for click lookups and forwards it to the adapter only once the adapter has
     * been created.
     */
    public void setColumns(List<ColumnsBean.Data> columns) {
        this.columns = columns;
        if(columnsAdapter!=null)
            columnsAdapter.setData(columns);
    }

    /**
     * Binds one column row: the name, the count of books already added, an optional status tip and
     * an optional remark.
     */
    private class ColumnsAdapter extends SimpleListAdapter<ColumnsBean.Data> {

        public ColumnsAdapter(Context context) {
            super(context, R.layout.tob_recommend_columns_item);
        }

        @Override
        public void convert(ViewHolder2 holder, int position, ColumnsBean.Data t) {
            TextView name = (TextView) holder.findView(R.id.recommend_item_column_name);
            TextView size = (TextView) holder.findView(R.id.recommend_item_column_size);
            TextView tip = (TextView) holder.findView(R.id.recommend_item_column_tip);
            TextView remark = (TextView) holder.findView(R.id.recommend_item_column_remark);
            name.setText(t.getColumn_name());

            // Statuses 1 and 2 show the server-supplied info text as a tip. Status 3 appends a
            // full-column note to the count. The default branch only hides the tip.
            switch (t.getInfo_status()) {
                case 0:
                    tip.setVisibility(View.GONE);
                    size.setText("已有书籍" + t.getAdded_books() + "本");
                    break;
                case 1:
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(t.getInfo());
                    size.setText("已有书籍" + t.getAdded_books() + "本");
                    break;
                case 2:
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(t.getInfo());
                    size.setText("已有书籍" + t.getAdded_books() + "本");
                    break;
                case 3:
                    tip.setVisibility(View.GONE);
                    size.setText("已有书籍" + t.getAdded_books() + "本(书籍数量已达到上限)");
                    break;
                default:
                    tip.setVisibility(View.GONE);
            }

            String remarkText = t.getRemarks();
            // A null or empty remark hides the row, so a recycled view does not keep showing
            // another item's remark.
            if (TextUtils.isEmpty(remarkText)) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setVisibility(View.VISIBLE);
                remark.setText(remarkText);
            }
        }
    }

    /**
     * Asks before removing the user's own recommendation from a column. The ids are final so the
     * listener can capture them.
     */
    private void showAlreadyRecommendedDialog(final long columnId, final long columnBookId) {
        BottomDialog dialog = new BottomDialog(this, "您已经在此栏目中推荐过此书",
                "点击删除推荐按钮，删除您对此书的推荐，该书也将从阅览室首页删除，是否删除？",
                "删除推荐", "换个栏目",
                new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int whichButton) {
                // Only the positive button deletes. Any other button just closes the dialog.
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    deleteRecommend(columnId, columnBookId, bookServerId);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Uses the three-id constructor of OperateRecommendColumnsEvent with the book, column-book and
     * column ids. A failure only shows a toast and leaves the list as it was.
     */
    private void deleteRecommend(long columnId, long columnBookId, long bookServerId) {
        DataRequest event =
                new OperateRecommendColumnsEvent(bookServerId, columnBookId, columnId);
        event.setCallBack(new OperateRecommendColumnsEvent.OperateRecommendColumnsCallback(this) {
            @Override
            public void onSuccess(Void results) {
                ToastUtils.showToastThrottled(getApplication(), "删除成功！");
                // Reloading refreshes each column's status after the removal, and it raises
                // loadCount so that onDestroy will later post BookRecommendEvent.
                loadColumns();
                EventBus.getDefault().post(new ColumnsChangedEvent());
            }

            @Override
            public void onFail(int errorId, String errorMessage) {
                ToastUtils.showToastThrottled(getApplication(), "删除失败！");
            }
        });
        RequestDispatcher.dispatch(event);
    }
}
