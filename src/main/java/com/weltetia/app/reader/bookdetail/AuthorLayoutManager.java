package com.weltetia.app.reader.bookdetail;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The author dialog's list of people. */
class AuthorLayoutManager extends LinearLayoutManager {
    AuthorLayoutManager(Context context, BookAboutPageActivity activity) {
        super(context, VERTICAL, false);
    }
}
