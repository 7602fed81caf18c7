package com.jd.read.engine.entity;

/**
 * The kinds of marks in a book, stored by ordinal as the mark's type (JDBookMark / JDBookNote):
 * 0 the reading position kept on leaving the book, 1 a bookmark the reader set, 2 a note with a
 * comment, 3 an underline without one.
 */
public enum EngineBookmarkType {
    BK_AUTOBOOKMARK,
    BK_MANUALBOOKMARK,
    BK_COMMENTBOOKMARK,
    BK_LINEBOOKMARK
}
