/*
 * Shows search suggestions for a keyword the user is typing, using a debounced request whose
 * result fills two lists. updateKeyword queues a delayed Handler message, and the handler calls
 * search once the view exists. search's success callback replaces suggestEntity, suggestInfoList
 * and bookShelfBookList, then calls bindSuggestViews to rebuild both adapters from them. The
 * header shows author, publisher and category rows plus a nested list of matching shelf books.
 * Taps post SearchKeyword and EmptyHolder on the EventBus before opening another screen.
 */
package com.jd.app.reader.bookstore.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.bookstore.event.BlankMarker;
import com.jd.app.reader.bookstore.event.EmptyHolder;
import com.jd.app.reader.bookstore.event.SearchKeyword;
import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.jd.app.reader.bookstore.entity.BSThreeSortEntity;
import com.jd.app.reader.bookstore.sort.BSSecoundSortActivity;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.bookstore.BSSearchSuggestInfoEntity;
import com.weltetia.app.reader.data.entity.bookstore.BSSearchSuggestListEntity;
import com.weltetia.app.reader.data.entity.bookstore.BSSearchSuggestSortInfoEntity;
import com.weltetia.app.reader.data.entity.bookstore.SuggestData;
import com.weltetia.app.reader.router.event.bookstore.SearchSuggestEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SearchFocusEvent;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class SearchSuggestFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; recyclerView is the only child looked up there, and the rest are
     * found in the header built by bindSuggestViews.
     */
    private View                    rootView;
    private RecyclerView            recyclerView;
    private RecyclerView            localRecyclerView;
    private TextView                authorNameView;
    private TextView                publishingNameView;
    private TextView                categoryNameView;

    /**
     * The latest keyword, read by the handler when the debounce expires and by highlightText and
     * both adapters to colour matches.
     */
    private String keyword;

    private SearchSuggestBookListAdapter        bookListAdapter;
    private SearchSuggestLocalBookListAdapter   localBookListAdapter;
    private View headerView;

    private RelativeLayout                      authorLayout;
    private RelativeLayout                      publishingLayout;
    private RelativeLayout                      categoryLayout;

    /**
     * Set only by a successful search; bindSuggestViews and every click listener read its
     * getData() without checking, so they depend on a successful search having run first.
     */
    private BSSearchSuggestListEntity           suggestEntity;
    /**
     * Product suggestions shown as the main list rows; cleared and refilled in place on each
     * successful search, and read by the row click listener.
     */
    private List<BSSearchSuggestInfoEntity>     suggestInfoList = new ArrayList<>();
    /**
     * Books from the user's shelf that match the keyword; the "more" button hands this list to the
     * local adapter, and the local row click indexes into it.
     */
    private List<JDBook>                        bookShelfBookList = new ArrayList<>();

    /**
     * Stays -1 until bindSuggestViews reads the scaled touch slop, which is then the per-callback
     * scroll distance needed to post SearchFocusEvent.
     */
    int touchSlop = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bookstore_fragment_search_suggesty, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call cancels any pending message 1 before queuing a new one, so only the last keyword
     * typed within 800 ms is searched. An empty keyword just cancels the pending search and sends
     * nothing.
     */
    public void updateKeyword(String keyword){
        if (isFragmentDestroyed()){
            return;
        }

        this.keyword = keyword;

        //检查防抖
        handler.removeMessages(1);

        if (!StringUtil.isEmpty(keyword)){
            handler.sendEmptyMessageDelayed(1, 800);
        }
    }

    /**
     * Message 1 triggers the search. If the view is not created yet, it polls again every 10 ms
     * until recyclerView is set, then searches with whatever keyword is current at that moment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1){
                handler.removeMessages(1);
                if (recyclerView == null){
                    handler.sendEmptyMessageDelayed(1, 10);
                    return;
                }
                search(keyword);
            }

            super.handleMessage(msg);
        }
    };


    /**
     * Rebuilds the whole suggestion UI from the latest result and is called after every successful
     * search. It inflates a fresh header each time and sets up the scroll, header-row and
     * shelf-book listeners. It then creates both adapters, with the local-book adapter nested
     * inside the header.
     */
    private void bindSuggestViews(){
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.bookstore_fragment_search_suggesty_head, null);
        authorLayout = (RelativeLayout) headerView.findViewById(R.id.mAuthor);
        publishingLayout = (RelativeLayout) headerView.findViewById(R.id.mPublishing);
        categoryLayout = (RelativeLayout) headerView.findViewById(R.id.mCategory);

        authorNameView = (TextView) headerView.findViewById(R.id.mAuthorName);
        publishingNameView = (TextView) headerView.findViewById(R.id.mPublishingName);
        categoryNameView = (TextView) headerView.findViewById(R.id.mCategoryName);
        localRecyclerView = (RecyclerView) headerView.findViewById(R.id.mLocalRecyclerView);
        localRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        final TextView moreBookBtn = (TextView) headerView.findViewById(R.id.mShowMoreBookBtn);
        
        touchSlop = ViewConfiguration.get(application).getScaledTouchSlop();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is the distance of one scroll callback; moving more than the touch slop
                // counts as a real scroll and posts SearchFocusEvent.
                if (Math.abs(dy) > touchSlop) {
                    EventBus.getDefault().post(new SearchFocusEvent());
                }
            }
        });

        // The author row shows only when the result has an author. A click posts the author as the
        // new keyword, then EmptyHolder, then opens the web view with the author URL under "url".
        // It does nothing when that URL is empty.
        if (!TextUtils.isEmpty(suggestEntity.getData().getAuthor())){
            authorLayout.setVisibility(View.VISIBLE);
            authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = suggestEntity.getData().getAuthorUrl();
                    if (!StringUtil.isEmpty(url)){
                        EventBus.getDefault().post(new SearchKeyword(suggestEntity.getData().getAuthor()));
                        EventBus.getDefault().post(new EmptyHolder());
                        Bundle bundle = new Bundle();
                        bundle.putString("url",  url);
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_WEBVIEW_ACTIVITY,
                                bundle, -1, R.anim.slide_in_left, R.anim.slide_out_left, null);
                    }
                }
            });
            highlightText(authorNameView, suggestEntity.getData().getAuthor());
        }

        // Same flow as the author row, using the publisher name and publisher URL.
        if (!TextUtils.isEmpty(suggestEntity.getData().getPublishing())){
            publishingLayout.setVisibility(View.VISIBLE);
            publishingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = suggestEntity.getData().getPublishingUrl();
                    if (!StringUtil.isEmpty(url)){
                        EventBus.getDefault().post(new SearchKeyword(suggestEntity.getData().getPublishing()));
                        EventBus.getDefault().post(new EmptyHolder());
                        Bundle bundle = new Bundle();
                        bundle.putString("url",  url);
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_WEBVIEW_ACTIVITY,
                                bundle, -1, R.anim.slide_in_left, R.anim.slide_out_left, null);
                    }
                }
            });
            highlightText(publishingNameView, suggestEntity.getData().getPublishing());
        }

        // The category row opens the second-level sort screen. It does not need a URL, but it
        // returns early if the result or its data is missing when tapped.
        if (!TextUtils.isEmpty(suggestEntity.getData().getCategoryName())){
            categoryLayout.setVisibility(View.VISIBLE);

            categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (suggestEntity == null){
                        return;
                    }

                    if (suggestEntity.getData() == null){
                        return;
                    }

                    // Copies the category id, name, level and type into the sort-screen entity.
                    // Subcategories become one BSThreeSortEntity each, in list order. A null
                    // subcategory list leaves the sub-category unset.
                    BSSecoundSortEntity secoundSortEntity = new BSSecoundSortEntity();
                    secoundSortEntity.setId(suggestEntity.getData().getCategoryId());
                    secoundSortEntity.setName(suggestEntity.getData().getCategoryName());
                    secoundSortEntity.setLevel(suggestEntity.getData().getLevel());
                    secoundSortEntity.setType(suggestEntity.getData().getCategoryType());
                    if (suggestEntity.getData().getSubCategories() != null){
                        List<BSThreeSortEntity> thirds = new ArrayList<>();
                        for (int i = 0; i < suggestEntity.getData().getSubCategories().size(); i++){
                            BSSearchSuggestSortInfoEntity suggestSortInfoEntity = suggestEntity.getData().getSubCategories().get(i);
                            BSThreeSortEntity third = new BSThreeSortEntity();
                            third.setId(suggestSortInfoEntity.getSubCategoryId());
                            third.setName(suggestSortInfoEntity.getSubCategoryName());
                            third.setLevel(suggestSortInfoEntity.getSubCategoryLevel());
                            third.setType(suggestSortInfoEntity.getSubCategoryType());
                            thirds.add(third);
                        }
                        secoundSortEntity.setSubCategory(thirds);
                    }

                    // Posts the keyword and EmptyHolder first, then starts BSSecoundSortActivity
                    // with the entity under "data" and the slide-in transition.
                    EventBus.getDefault().post(new SearchKeyword(suggestEntity.getData().getCategoryName()));
                    EventBus.getDefault().post(new EmptyHolder());
                    Intent intent = new Intent(getActivity(), BSSecoundSortActivity.class);
                    intent.putExtra("data", secoundSortEntity);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            highlightText(categoryNameView, suggestEntity.getData().getCategoryName());
        }

        // Only the first shelf book is shown at first. With 3 shelf books, one row is shown and
        // the button text is formatted with 3. With 1 book, that row is shown and the button is
        // hidden. With none, the button is hidden, and the whole header is hidden if the author,
        // publisher and category are also all empty.
        List<JDBook> shownBooks = new ArrayList<>();

        if (bookShelfBookList.size() > 1){
            moreBookBtn.setText(String.format(getContext().getResources().getString(R.string.bookstore_more_book), bookShelfBookList.size()));
            shownBooks.add(bookShelfBookList.get(0));
        }else if (bookShelfBookList.size() == 1){
            shownBooks.add(bookShelfBookList.get(0));
            moreBookBtn.setVisibility(View.GONE);
        }else{
            if (TextUtils.isEmpty(suggestEntity.getData().getAuthor())
                    && TextUtils.isEmpty(suggestEntity.getData().getPublishing())
                    && TextUtils.isEmpty(suggestEntity.getData().getCategoryName())){
                headerView.setVisibility(View.GONE);
            }else{
                moreBookBtn.setVisibility(View.GONE);
            }
        }

        localBookListAdapter = new SearchSuggestLocalBookListAdapter(shownBooks, keyword);
        localBookListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        localRecyclerView.setAdapter(localBookListAdapter);

        // Expanding swaps the local adapter's data for the full shelf list and hides the button,
        // so the list cannot be collapsed again.
        moreBookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                localBookListAdapter.setNewData(bookShelfBookList);
            }
        });

        localBookListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final int id = view.getId();
                if (id == R.id.mReadBtn){

                    FragmentActivity activity = getActivity();
                    if (activity == null){
                        return;
                    }

                    // The book id is taken from the adapter's data at position plus the header
                    // count. Any exception here leaves -1, and only a positive id starts the
                    // open-book request.
                    long bookId = -1;
                    try {
                        bookId = localBookListAdapter.getData().get(position + localBookListAdapter.getHeaderLayoutCount()).getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bookId > 0){
                        DataRequest dataRequest = new OpenBookEvent(bookId);
                        // On success, posts EmptyHolder and launches the activity described by the
                        // returned route target. On failure, shows the message as a throttled
                        // toast.
                        dataRequest.setCallBack(new OpenBookEvent.OpenBookCallback(activity) {
                            @Override
                            public void onSuccess(RouteTarget target) {
                                EventBus.getDefault().post(new EmptyHolder());
                                ActivityLauncher.startActivity(activity, target.getTag(), target.getExtras());
                            }

                            @Override
                            public void onFail(int errorCode, String message) {
                                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), message);
                            }
                        });
                        RequestDispatcher.dispatch(dataRequest);
                    }

                }
            }
        });

        localBookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Positions are checked against bookShelfBookList, which lines up with the adapter
                // data whether it shows one row or all of them. The detail page opens only for
                // books whose getFrom() is 0, with the id passed as "ebookId".
                if (bookShelfBookList != null && position < bookShelfBookList.size()){
                    JDBook book = bookShelfBookList.get(position);
                    if (book != null && book.getFrom() == 0){
                        Bundle bundle = new Bundle();
                        bundle.putLong("ebookId",  book.getBookId());
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY,
                                bundle, -1, R.anim.slide_in_left, R.anim.slide_out_left, null);
                    }
                }
            }
        });

        bookListAdapter = new SearchSuggestBookListAdapter(getContext(), suggestInfoList, keyword);
        // The header with author, publisher, category and shelf books sits above the product rows
        // in the main list.
        bookListAdapter.addHeaderView(headerView);
        bookListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(bookListAdapter);

        bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position is bounds-checked against suggestInfoList before use. The product
                // name becomes the new keyword, and its product id is sent to the detail page as
                // "ebookId".
                if (position >= 0 && position < suggestInfoList.size()){
                    EventBus.getDefault().post(new SearchKeyword(suggestInfoList.get(position).getProductName()));
                    EventBus.getDefault().post(new EmptyHolder());
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId",  suggestInfoList.get(position).getProductId());
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY,
                            bundle, -1, R.anim.slide_in_left, R.anim.slide_out_left, null);
                }
            }
        });
    }

    /**
     * 给关键字变色
     * @param textView
     * @param text
     */
    private void highlightText(TextView textView, String text){
        // Matches the keyword case-insensitively and colours its first occurrence. For example,
        // "Harry Potter" with the keyword "potter" gives index 6 and a span from 6 to 12. Any
        // exception, such as a null text or keyword, falls back to plain text.
        try {
            if (text.toLowerCase().contains(keyword.toLowerCase())){
                int index = text.toLowerCase().indexOf(keyword.toLowerCase());
                SpannableString spannableString = new SpannableString(text);

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.tomato));
                spannableString.setSpan(colorSpan, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }else{
                textView.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText(text);
        }
    }

    /**
     * Stores the keyword and dispatches the suggest request with this fragment passed to the
     * callback. The views change only in onSuccess; onFail leaves the previous suggestions on
     * screen.
     */
    public void search(String keyword){
        this.keyword = keyword;

        DataRequest dataRequest = new SearchSuggestEvent(keyword);
        dataRequest.setCallBack(new SearchSuggestEvent.SearchSuggestCallback(this) {
            @Override
            public void onSuccess(SuggestData resultData) {
                BSSearchSuggestListEntity dataEntity = resultData.getEntity();

                // The old result is replaced and both lists are cleared before refilling. Products
                // are added only when the entity and its product list are non-null, and shelf
                // books only when the returned list is non-null.
                suggestEntity = dataEntity;
                suggestInfoList.clear();
                if (dataEntity != null){
                    if (dataEntity.getData().getProductInfos() != null){
                        suggestInfoList.addAll(dataEntity.getData().getProductInfos());
                    }
                }

                List<JDBook> books = resultData.getBookShelfBook();
                bookShelfBookList.clear();
                if (books != null){
                    bookShelfBookList.addAll(books);
                }

                bindSuggestViews();

                // BlankMarker is posted only when there are no products, no shelf books, and no
                // author, publisher or category. This check runs after the views are already
                // rebuilt.
                if (suggestInfoList.size() == 0
                        && bookShelfBookList.size() == 0
                        && TextUtils.isEmpty(suggestEntity.getData().getAuthor())
                        && TextUtils.isEmpty(suggestEntity.getData().getPublishing())
                        && TextUtils.isEmpty(suggestEntity.getData().getCategoryName())){
                    EventBus.getDefault().post(new BlankMarker());
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }
}
