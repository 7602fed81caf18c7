/*
 * Serves the current user's most recently modified books to other callers as a six-column cursor
 * on a single bookshelf path. A query gets data only if it carries a token query parameter equal
 * to an MD5 hex of two AppConfig strings. insert, update and delete change nothing. onCreate
 * builds the book and bookmark accessors that query reads from.
 */
package com.weltetia.app.reader.bookshelf.contentprovider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.digest.Md5Util;

import java.util.List;

public class BookshelfContentProvider extends ContentProvider {

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Evaluated when the class loads, from the application's package name; a caller's URI must use
     * this authority to match.
     */
    private static final String AUTHORITY = BaseApplication.getJDApplication().getPackageName() + ".bookshelf.provider";
    private static final int MATCH_CODE_MY_BOOKSHELF = 1;

    static {
        URI_MATCHER.addURI(AUTHORITY, "bookshelf", MATCH_CODE_MY_BOOKSHELF);
    }

    /**
     * Column order must match the order of the add calls in query.
     */
    private final String[] columns = {
            "bookId",
            "bookName",
            "coverImageUrl",
            "author",
            "readProgress",
            "isAudio"
    };

    private JdBookData bookData;
    private JdBookMarkData bookMarkData;

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Application app = BaseApplication.getJDApplication();
        bookData = new JdBookData(app);
        bookMarkData = new JdBookMarkData(app);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int matchCode = URI_MATCHER.match(uri);
        if (matchCode != MATCH_CODE_MY_BOOKSHELF) {
            return null;
        }

        String token = uri.getQueryParameter("token");
        // A missing, empty or different token gives null rather than an empty cursor.
        if (token == null || token.length() <= 0 || !token.equals(Md5Util.md5HexString(AppConfig.PREFIX + AppConfig.SUFFIX))) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        UserManager userManager = UserManager.getInstance();
        String userId = userManager.getPin();
        String teamId = userManager.getTeamId();
        // Default when no usable limit parameter is given.
        int limit = 12;
        String limitParam = uri.getQueryParameter("limit");
        // An empty value or digits beyond int range make parseInt throw; the throwable is caught
        // and the limit stays 12.
        if (limitParam != null && TextUtils.isDigitsOnly(limitParam)) {
            try {
                limit = Integer.parseInt(limitParam);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Caps the row count, so limit=500 yields at most 100 rows.
        if (limit > 100) {
            limit = 100;
        }
        // Only books matching both the current user id and team id, newest modification time
        // first.
        List<JDBook> books = bookData.queryDataByWhereOrderDescLimit(limit, JDBookDao.Properties.ModTime, JDBookDao.Properties.UserId.eq(userId), JDBookDao.Properties.TeamId.eq(teamId));
        // No books gives an empty cursor that still has the columns, not null.
        if (null == books || 0 == books.size()) {
            return cursor;
        }

        float readProgress;
        for (JDBook e : books) {
            // Reset for each book so one book's progress never carries over to the next.
            readProgress = 0;
            // A bookmark is looked up only when the file state is 2 and a book path is set;
            // otherwise progress stays 0.
            if (e.getFileState() == 2 && !TextUtils.isEmpty(e.getBookPath())) {
                JDBookMark bookMark = bookMarkData.querySingleData(JDBookMarkDao.Properties.UserId.eq(userId), JDBookMarkDao.Properties.BookRowId.eq(e.getId()));
                if (bookMark != null && bookMark.getPercent() != null) {
                    readProgress = bookMark.getPercent();
                }
            }

            String coverImageUrl = e.getBigImageUrl();
            // Only URLs starting with "http" are passed on; any other value, or null, becomes an
            // empty string.
            coverImageUrl = (coverImageUrl != null && coverImageUrl.startsWith("http") ? coverImageUrl : "");

            // The bookId column holds the database row id from getId, and isAudio is 1 only for
            // mp3 books, case ignored.
            cursor.newRow()
                    .add(e.getId())
                    .add(e.getBookName())
                    .add(coverImageUrl)
                    .add(e.getAuthor())
                    .add(readProgress)
                    .add("mp3".equalsIgnoreCase(e.getFormat()) ? 1 : 0);
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
