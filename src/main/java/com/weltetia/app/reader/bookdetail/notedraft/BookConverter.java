/*
 * Converts book-detail data into display and storage forms. formatCount turns a count into a short
 * string with unit suffixes. toJDBook builds a JDBook record from a BookDetailInfoEntity: it picks
 * one author name by format with fallbacks, derives size from word count or file size, and sets a
 * source code from purchase, free and VIP flags. Both methods are static and keep no state.
 */
package com.weltetia.app.reader.bookdetail.notedraft;

import android.text.TextUtils;

import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;

import java.text.DecimalFormat;
import java.util.List;

public class BookConverter {

    /**
     * Counts of 10000 and up are divided by 10000 with suffix 万, and counts from 1000 to 9999 are
     * divided by 1000 with 千, each to one decimal place. For example, 25000 gives "2.5万", 1500
     * gives "1.5千", 999 gives "999", and zero or a negative count gives "".
     */
    public static String formatCount(long count) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        String result;
        if (count >= 1000000) {
            result = decimalFormat.format(count / (double) 10000) + "万";
        } else if (count >= 10000) {
            result = decimalFormat.format(count / (double) 10000) + "万";
        } else if (count >= 1000) {
            result = decimalFormat.format(count / (double) 1000) + "千";
        } else {
            if (count > 0) {
                result = count + "";
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * Returns null for a null entity; otherwise returns a fresh JDBook with modification and add
     * times both set to the current clock.
     */
    public static JDBook toJDBook(BookDetailInfoEntity entity) {
        JDBook jdBook = null;
        if (entity != null) {
            jdBook = new JDBook();
            jdBook.setBookId(entity.getEbookId());
            jdBook.setBookName(entity.getName());
            List<BookDetailAuthorEntity> listAuth = entity.getAuthors();
            List<BookDetailAuthorEntity> listEditor = entity.getEditors();
            List<BookDetailAuthorEntity> listTranslator = entity.getTranslators();
            List<BookDetailAuthorEntity> listDrawers = entity.getDrawers();
            List<BookDetailAuthorEntity> anchors = entity.getAnchors();
            // The first choice depends on format: the first drawer for "comic", the first anchor
            // for an empty format, and the first author otherwise.
            if ("comic".equals(entity.getFormat())) {
                if (listDrawers != null && listDrawers.size() > 0) {
                    jdBook.setAuthor(listDrawers.get(0).getName());
                }
            } else if ("".equals(entity.getFormat())) {
                if (anchors != null && anchors.size() > 0) {
                    jdBook.setAuthor(anchors.get(0).getName());
                }
            } else {
                if (listAuth != null && listAuth.size() > 0) {
                    jdBook.setAuthor(listAuth.get(0).getName());
                }
            }
            // If the first choice left the author empty, the first non-empty list in the order
            // authors, editors, translators, drawers, anchors supplies it. A non-empty list whose
            // first name is empty ends the search there.
            if (TextUtils.isEmpty(jdBook.getAuthor())) {
                if (listAuth != null && listAuth.size() > 0) {
                    jdBook.setAuthor(listAuth.get(0).getName());
                } else if (listEditor != null && listEditor.size() > 0) {
                    jdBook.setAuthor(listEditor.get(0).getName());
                } else if (listTranslator != null && listTranslator.size() > 0) {
                    jdBook.setAuthor(listTranslator.get(0).getName());
                } else if (listDrawers != null && listDrawers.size() > 0) {
                    jdBook.setAuthor(listDrawers.get(0).getName());
                } else if (anchors != null && anchors.size() > 0) {
                    jdBook.setAuthor(anchors.get(0).getName());
                }
            }
            // Normalises a null author to "", so callers get a non-null string.
            if (TextUtils.isEmpty(jdBook.getAuthor())) {
                jdBook.setAuthor("");
            }
            jdBook.setBigImageUrl(entity.getLargeImageUrl());
            jdBook.setFormat(entity.getFormat());
            jdBook.setFrom(0);
            // "txt" books store the word count as size. Other books multiply the file size by 1024
            // twice and truncate, so 2.5 becomes 2621440.
            if ("txt".equals(entity.getFormat())) {
                jdBook.setSize(entity.getWordCount());
            } else {
                jdBook.setSize((long) (entity.getFileSize() * 1024.0 * 1024.0));
            }
            jdBook.setSmallImageUrl(entity.getImageUrl());
            // Bought books get source 3 if they are net books, else 1. Unbought free books get 6,
            // free-joyread books for a VIP user get 2, and all others get 666. The VIP branch
            // needs both the UserManager instance and its user detail to be non-null.
            if (entity.getIsAlreadyBuy()) {
                if (entity.getIsNetBook()) {
                    jdBook.setSource(3);
                } else {
                    jdBook.setSource(1);
                }
            } else {
                if (entity.getFreeBook()) {
                    jdBook.setSource(6);

                } else if (entity.getFreeJoyread() && UserManager.getInstance() != null
                        && UserManager.getInstance().getUserDetail() != null
                        && UserManager.getInstance().getUserDetail().getVip()) {
                    jdBook.setSource(2);
                } else {
                    jdBook.setSource(666);
                }
            }
            if (entity.getCanChapterDownload()) {
                jdBook.setDownloadMode(1);//可以分章下载：0:整本下载、1:分章下载
            } else {
                jdBook.setDownloadMode(0);//整本下载
            }

            jdBook.setTypeId(1);
            jdBook.setModTime(System.currentTimeMillis());
            jdBook.setAddTime(System.currentTimeMillis());
        }
        return jdBook;
    }
}
