/*
 * Hosts the search book list as a RecyclerView page and starts the keyword search once the page is
 * visible and its view exists. While no result is stored, setUserVisibleHint queues message 1 on
 * the handler. The handler reposts itself every 10 ms until onCreateView has set recyclerView,
 * then calls searchBooks with the stored keyword. A successful search stores its result, which
 * stops later visibility changes from searching again; a failed one leaves the result null, so the
 * next visible hint retries.
 */
package com.jd.app.reader.bookstore.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.bookstore.SearchHotKeyEvent;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseFragment;

@SuppressLint("ValidFragment")
public class SearchResuleBookListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SearchBookListEntity searchResult;
    private String keyword;


    // Retries every 10 ms until the view has been created, then runs the search
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Dropping pending copies keeps only one retry chain alive.
                handler.removeMessages(1);
                if (recyclerView == null) {
                    handler.sendEmptyMessageDelayed(1, 10);
                    return;
                }
                // Uses the keyword stored by the last searchBooks call, which is null if none was
                // made.
                searchBooks(keyword);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is the RecyclerView itself, and setting it here is what lets the
        // handler's polling end.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.bookstore_fragment_search_result_booklist, container, false);
        return recyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (searchResult == null) {
                // Clearing the queue first means repeated visible hints schedule one search, not
                // several.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 10);
            }
        }
    }

    public void searchBooks(String keyword) {
        // Stored so that a later handler-driven search repeats this keyword.
        this.keyword = keyword;
        SearchHotKeyEvent dataRequest = new SearchHotKeyEvent();
        dataRequest.setKeyword(keyword);
        dataRequest.setCallBack(new SearchHotKeyEvent.SearchHotKeyCallback(this) {
            @Override
            public void onSuccess(SearchBookListEntity result) {
                searchResult = result;
            }

            @Override
            public void onFail(int error, String message) {
            }

        });
        RequestDispatcher.dispatch(dataRequest);
    }


}
