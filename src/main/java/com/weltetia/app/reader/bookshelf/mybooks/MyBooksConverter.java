/*
 * Turns one server bookshelf item into a new local JDBook record. Whether the ebook id is zero
 * decides which id, source and download mode the record gets; the remaining fields are copied the
 * same way for both kinds.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.data.database.dao.book.JDBook;

public class MyBooksConverter {
    /**
     * Returns null when the item is null; otherwise every call builds a fresh JDBook.
     */
    public static JDBook toJDBook(MyBooksEntity.DataBean.ItemsBean itemsBean) {
        JDBook book = null;
        if (itemsBean != null) {
            book = new JDBook();
            // An ebook id of 0 makes the document id the book id and also copies the file URL and
            // sign; other items keep their ebook id and choose mode 1 or 0 by chapter-download
            // support.
            if (itemsBean.getEbookId() == 0) {
                book.setBookId(itemsBean.getDocumentId());
                book.setFrom(2);
                book.setDownloadMode(830);
                book.setDownLoadUrl(itemsBean.getFileUrl());
                book.setSign(itemsBean.getSign());
            } else {
                book.setBookId(itemsBean.getEbookId());
                book.setFrom(0);
                if (itemsBean.isCanChapterDownload()) {
                    book.setDownloadMode(1);
                } else {
                    book.setDownloadMode(0);
                }
            }
            book.setBookName(itemsBean.getName());
            book.setAuthor(itemsBean.getAuthor());
            // A null or empty author is replaced by the fixed placeholder name.
            if (TextUtils.isEmpty(book.getAuthor())) {
                book.setAuthor("佚名");
            }
            book.setBigImageUrl(itemsBean.getLargeImageUrl());
            book.setFormat(itemsBean.getFileFormat());
            book.setCustomUrl(itemsBean.getImageUrl());
            // For txt the size field holds the word count; other formats treat fileSize as
            // megabytes, so 1.5 becomes 1572864 bytes, with any fraction truncated by the cast.
            if ("txt".equals(itemsBean.getFileFormat())) {
                book.setSize(itemsBean.getWordCount());
            } else {
                book.setSize((long) (itemsBean.getFileSize() * 1024.0 * 1024.0));
            }
            book.setSmallImageUrl(itemsBean.getImageUrl());
            book.setSource(itemsBean.getUserProductType());
            book.setTypeId(1);
            book.setTeamId("");
            book.setCategoryName(itemsBean.getCategorySecond());
            book.setModTime(System.currentTimeMillis());
            book.setAddTime(System.currentTimeMillis());
        }
        return book;
    }
}
