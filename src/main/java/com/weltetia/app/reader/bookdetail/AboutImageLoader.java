package com.weltetia.app.reader.bookdetail;

import android.view.View;

import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;

import java.io.File;
import java.util.List;

/** A tapped picture of the row opens the picture viewer at it. */
class AboutImageLoader implements JdBaseRecyclerAdapter.OnItemClickListener {
    private final BookAboutPageActivity activity;
    private final List<File> files;

    AboutImageLoader(BookAboutPageActivity activity, List<File> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onItemClick(View view, int position) {
        PictureViewer.open(activity, files, position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
