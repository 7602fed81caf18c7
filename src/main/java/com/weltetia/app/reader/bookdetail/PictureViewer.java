package com.weltetia.app.reader.bookdetail;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Opens the EPUB's pictures full screen at one of them. */
final class PictureViewer {
    private PictureViewer() {
    }

    static void open(BookAboutPageActivity activity, List<File> files, int position) {
        if (files == null || files.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(activity, BookEpubPictureActivity.class);
        intent.putStringArrayListExtra("picturePathList", paths);
        intent.putExtra("position", position);
        intent.putExtra("eBookId", String.valueOf(activity.getBookId()));
        intent.putExtra("name", activity.bookInfo == null ? "" : activity.bookInfo.getName());
        activity.startActivity(intent);
    }
}
