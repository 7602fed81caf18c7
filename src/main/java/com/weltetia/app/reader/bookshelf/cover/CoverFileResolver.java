/*
 * Returns the cover file for a book, located in the cover directory under the MD5 hex of its name
 * plus id, and creates a default cover image there when none exists yet. The default is drawn by
 * CoverGenerator over a background chosen by book format; formats other than epub, pdf, txt and
 * mp3, or a failed generation, yield null.
 */
package com.weltetia.app.reader.bookshelf.cover;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;

/**
 * 文件对应key
 */
public class CoverFileResolver {
    public static File resolveCoverFile(String bookName, String bookId, String bookFormat) {
        File cacheFile = null;
        String cacheDirectory = PathManager.getBookCoverDir();
        if (!(new File(cacheDirectory).exists())) {
            new File(cacheDirectory).mkdirs();
        }
        // A null id becomes empty and an empty name becomes a fixed placeholder, so the hash input
        // is always defined; the placeholder is also the title drawn on a generated cover.
        if (bookId == null) {
            bookId = "";
        }

        if (TextUtils.isEmpty(bookName)){
            bookName = "暂无";
        }

        String hashName = Md5Util.md5HexString(bookName + bookId);
        cacheDirectory = cacheDirectory + File.separator + hashName;
        cacheFile = new File(cacheDirectory);

        if (!cacheFile.exists()) {
            int bgRes = 0;
            if ("epub".equals(bookFormat)) {
                bgRes = R.mipmap.epub_default_cover;
            } else if ("pdf".equals(bookFormat)) {
                bgRes = R.mipmap.pdf_default_cover;
            } else if ("txt".equals(bookFormat)) {
                bgRes = R.mipmap.txt_default_cover;
            } else if ("mp3".equals(bookFormat)) {
                bgRes = R.mipmap.mp3_default_cover;
            }
            if (bgRes != 0) {
                cacheDirectory = CoverGenerator.generateCover(cacheDirectory, bookName, bgRes);
                if (!TextUtils.isEmpty(cacheDirectory)) {
                    cacheFile = new File(cacheDirectory);
                } else {
                    cacheFile = null;
                }
            } else {
                cacheFile = null;
            }
        }

        return cacheFile;
    }
}
