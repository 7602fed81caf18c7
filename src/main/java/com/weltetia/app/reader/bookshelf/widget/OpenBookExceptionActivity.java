package com.weltetia.app.reader.bookshelf.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;

/**
 * Shown instead of the reader for a book the user may not read (not bought, or its right to read
 * has ended): it says so and leads to the book's detail page.
 */
public class OpenBookExceptionActivity extends BaseActivity implements View.OnClickListener {
    private long bookServerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_book_exception);
        String id = getIntent().getStringExtra("bookServerIdTag");
        bookServerId = TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id) ? 0 : Long.parseLong(id);
        View detail = findViewById(R.id.open_book_exception_detail);
        detail.setVisibility(bookServerId > 0 ? View.VISIBLE : View.GONE);
        detail.setOnClickListener(this);
        findViewById(R.id.open_book_exception_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_book_exception_detail) {
            Bundle bundle = new Bundle();
            bundle.putLong("ebookId", bookServerId);
            ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
        }
        finish();
    }
}
