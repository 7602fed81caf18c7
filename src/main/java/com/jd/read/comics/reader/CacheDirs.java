package com.jd.read.comics.reader;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;

/**
 * Where a comic's files are kept on the device, one folder per comic and account (user and team):
 * the book's info, its chapter list as the API answered it, each chapter's page list, and the
 * disk cache of its page images. Deleting the folder deletes all of them.
 */
public class CacheDirs {

    /** The folder of a comic of the given account. */
    public static String getComicDir(String bookId, String userId, String teamId) {
        return PathManager.getBooksDir() + File.separator + "comics" + File.separator
                + userId + "_" + (teamId == null ? "" : teamId) + File.separator + bookId;
    }

    /** The folder of a comic of the signed-in account. */
    public static String getComicDir(String bookId) {
        UserManager user = UserManager.getInstance();
        return getComicDir(bookId, user.getPin(), user.getTeamId());
    }

    /** The disk cache of the comic's page images. */
    public static String getCacheDir(String bookId) {
        return getComicDir(bookId) + File.separator + "images";
    }

    /** The comic's info (name, author, cover ...). */
    public static String getComicsInfoPath(String bookId) {
        return getComicDir(bookId) + File.separator + "info.json";
    }

    /** The comic's chapter list as the API answered it. */
    public static String getChapterListPath(String bookId) {
        return getComicDir(bookId) + File.separator + "chapters.json";
    }

    /** The comic's book file: its chapter list, whose buy flags are kept up to date. */
    public static String getBookFilePath(String bookId) {
        return getChapterListPath(bookId);
    }

    /** One chapter's page list (image addresses, sizes and keys). */
    public static String getChapterFilePath(String bookId, String chapterId) {
        return getComicDir(bookId) + File.separator + "pages" + File.separator + chapterId + ".json";
    }

    /** The page list cached with the chapter list: the same file the image list reads. */
    public static String getChapterPagesPath(String bookId, String chapterId) {
        return getChapterFilePath(bookId, chapterId);
    }
}
