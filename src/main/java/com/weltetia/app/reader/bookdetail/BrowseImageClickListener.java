package com.weltetia.app.reader.bookdetail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;

import java.io.File;

/** "浏览图片" opens the picture viewer at the first picture shown. */
class BrowseImageClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;

    BrowseImageClickListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        RecyclerView list = activity.findViewById(R.id.bookdetail_about_img_recyeler);
        if (list != null && list.getAdapter() instanceof JdBaseRecyclerAdapter) {
            PictureViewer.open(activity, ((JdBaseRecyclerAdapter<File>) list.getAdapter()).getData(), 0);
        }
    }
}
