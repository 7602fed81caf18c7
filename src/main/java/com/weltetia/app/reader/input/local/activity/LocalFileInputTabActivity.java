package com.weltetia.app.reader.input.local.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.input.R;
import com.weltetia.app.reader.input.local.adapter.LocalFileInputSmartAdapter;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.input.SearchLocalFileEvent;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Import of local files: lists the EPUB, PDF and TXT files found on the device's storage; the
 * chosen ones are added to the shelf.
 */
public class LocalFileInputTabActivity extends BaseActivity implements View.OnClickListener {
    private LocalFileInputSmartAdapter adapter;
    private TextView importButton;
    private View emptyView;
    private final Set<String> importedPaths = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_file_input_activity);
        RecyclerView list = (RecyclerView) findViewById(R.id.local_file_input_list);
        TextView selectAll = (TextView) findViewById(R.id.local_file_input_select_all);
        TextView count = (TextView) findViewById(R.id.local_file_input_count);
        importButton = (TextView) findViewById(R.id.local_file_input_import);
        emptyView = findViewById(R.id.local_file_input_empty);
        adapter = new LocalFileInputSmartAdapter(this, new JdBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        adapter.setCountViews(selectAll, count);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        selectAll.setOnClickListener(this);
        importButton.setOnClickListener(this);
        findViewById(R.id.local_file_input_back).setOnClickListener(this);
        searchFiles();
    }

    private void searchFiles() {
        SearchLocalFileEvent event = new SearchLocalFileEvent();
        event.setCallBack(new SearchLocalFileEvent.SearchLocalFileCallback(this) {
            @Override
            public void onSuccess(List<File> files) {
                adapter.setData(files);
                adapter.setImportedPaths(importedPaths);
                emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local_file_input_select_all) {
            adapter.toggleSelectAll();
        } else if (v.getId() == R.id.local_file_input_import) {
            importSelected();
        } else if (v.getId() == R.id.local_file_input_back) {
            finish();
        }
    }

    private void importSelected() {
        final List<File> files = new ArrayList<>(adapter.getSelectedFiles());
        if (files.isEmpty()) {
            return;
        }
        importButton.setEnabled(false);
        LocalFileAddBookEvent event = new LocalFileAddBookEvent(true, files.toArray(new File[0]));
        event.setCallBack(new LocalFileAddBookEvent.LocalFileAddBookCallback(this) {
            @Override
            public void onSuccess(List<Long> bookIds) {
                importButton.setEnabled(true);
                for (File file : files) {
                    importedPaths.add(file.getAbsolutePath());
                }
                adapter.deselectAll();
                adapter.setImportedPaths(importedPaths);
                EventBus.getDefault().post(new BookFileDeletedEvent());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                importButton.setEnabled(true);
            }
        });
        RequestDispatcher.dispatch(event);
    }
}
