/*
 * Static paging sizes; the comment-list size copies defaultPageSize once.
 */
package com.weltetia.app.reader.tools;

public class ReaderConstants {

    public static int defaultPageSize = 20;
    public static int pageSize;

    public static int GetCommentListDefaultPagesize = defaultPageSize;
}
