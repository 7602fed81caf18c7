package com.weltetia.app.reader.bookshelf.cover;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.weltetia.app.reader.tools.base.BaseApplication;

public class BookshelfNotifier {
    /**
     * Notifies content observers of this app's bookshelf provider URI, which is built from the
     * package name.
     */
    public static void notifyChanged() {
        Application context = BaseApplication.getJDApplication();
        String packageName = context.getPackageName();
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(Uri.parse("content://" + packageName + ".bookshelf.provider/bookshelf"), null);
    }
}
