package com.weltetia.app.reader.bookdetail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Once the author list is laid out, its heading shows only when the list has rows. */
class AuthorListPostRunnable implements Runnable {
    private final BookAboutPageActivity activity;
    private final RecyclerView recyclerView;
    private final TextView classText;

    AuthorListPostRunnable(BookAboutPageActivity activity, RecyclerView recyclerView, TextView classText) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.classText = classText;
    }

    @Override
    public void run() {
        if (classText != null) {
            boolean empty = recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0;
            classText.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
