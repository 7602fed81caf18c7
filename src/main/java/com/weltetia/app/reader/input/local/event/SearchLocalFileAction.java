package com.weltetia.app.reader.input.local.event;

import android.os.Environment;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.input.SearchLocalFileEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the EPUB, PDF and TXT files under the given folders (the device's storage when none is
 * given), skipping hidden files and folders; the answer is the files, in folder order.
 */
public class SearchLocalFileAction extends BaseDataAction<SearchLocalFileEvent> {
    private static final int MAX_DEPTH = 8;

    @Override
    public void doAction(SearchLocalFileEvent event) {
        String[] paths = event.getPaths();
        if (paths == null || paths.length == 0) {
            paths = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
        }
        List<File> found = new ArrayList<>();
        for (String path : paths) {
            if (path != null) {
                search(new File(path), 0, found);
            }
        }
        onRouterSuccess(event.getCallBack(), found);
    }

    private void search(File dir, int depth, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                search(child, depth + 1, found);
            } else if (isBook(child.getName()) && child.length() > 0) {
                found.add(child);
            }
        }
    }

    static boolean isBook(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".epub") || lower.endsWith(".pdf") || lower.endsWith(".txt");
    }
}
