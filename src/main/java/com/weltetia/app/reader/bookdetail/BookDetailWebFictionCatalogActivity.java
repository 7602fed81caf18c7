package com.weltetia.app.reader.bookdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.bookdetail.adapter.BookDetailWebFictionCatalogAdapter;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.book.GetNetNovelCatalogEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a web-fiction book's chapters (the "ebookId" and "ebookName" extras), marking the bought
 * and the locked ones.
 */
public class BookDetailWebFictionCatalogActivity extends BaseActivity {
    private final List<NetNovelChapter> chapters = new ArrayList<>();
    private BookDetailWebFictionCatalogAdapter adapter;
    private EmptyLayout emptyLayout;
    private long ebookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_catalog_list);
        ebookId = getIntent().getLongExtra("ebookId", -1);
        if (ebookId == -1) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText(getIntent().getStringExtra("ebookName"));
        findViewById(R.id.toolbar_right_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.toolbar_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyLayout = findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadCatalog();
            }
        });
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookDetailWebFictionCatalogAdapter(R.layout.item_web_fiction_catalog_list, chapters, 1);
        list.setAdapter(adapter);
        loadCatalog();
    }

    private void loadCatalog() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        GetNetNovelCatalogEvent event = new GetNetNovelCatalogEvent(ebookId, false);
        event.setCallBack(new GetNetNovelCatalogEvent.GetNetNovelCatalogCallback(this) {
            @Override
            public void onSuccess(List<NetNovelChapter> result) {
                if (result == null || result.isEmpty()) {
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "暂无目录信息");
                    return;
                }
                chapters.clear();
                chapters.addAll(result);
                adapter.notifyDataSetChanged();
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(event);
    }
}
