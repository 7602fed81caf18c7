package com.jd.read.engine.util;

import com.jd.read.engine.entity.EngineBookMark;
import com.jd.read.engine.entity.EngineBookNote;
import com.jd.read.engine.entity.EngineBookmarkType;
import com.jd.read.engine.entity.OtherNote;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.jni.CatalogNewJ;
import com.jd.read.engine.reader.chapter.ChapterLoader;
import com.jd.read.engine.util.catalog.ChapterEntry;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the stored bookmarks and notes, the reader's entities, the engine's positions
 * (BookmarkInfo) and its catalogue.
 */
public class NoteConverter {

    /** The engine's catalogue as the loader's chapter list; an entry exists when its file does. */
    public static List<ChapterEntry> buildCatalog(String bookPath, List<CatalogNewJ> catalog) {
        List<ChapterEntry> entries = new ArrayList<>();
        if (catalog == null) {
            return entries;
        }
        for (int i = 0; i < catalog.size(); i++) {
            CatalogNewJ item = catalog.get(i);
            ChapterEntry entry = new ChapterEntry();
            entry.setChapterId(item.id);
            entry.setTitle(item.strTitle);
            entry.setIndex(i);
            entry.setLevel(item.iLevel);
            entry.setPageNum(item.iPageNum);
            entry.setExists(item.isHaveFile);
            entries.add(entry);
        }
        return entries;
    }

    public static List<EngineBookMark> toEngineBookMarks(List<JDBookMark> marks, ChapterLoader loader) {
        List<EngineBookMark> result = new ArrayList<>();
        if (marks == null) {
            return result;
        }
        for (JDBookMark mark : marks) {
            EngineBookMark item = new EngineBookMark();
            item.setId(mark.getId());
            fillChapter(item, mark.getChapterId(), mark.getChapterIndex(), mark.getChapterTitle(), loader);
            item.setStartParaIndex(mark.getStartParaIndex());
            item.setStartOffsetInPara(mark.getStartOffsetInPara());
            item.setStartNodePath(mark.getStartNodePath());
            item.setDigest(mark.getDigest());
            item.setCreateTime(mark.getCreateTime());
            item.setUpdateAt(mark.getUpdateAt());
            result.add(item);
        }
        return result;
    }

    public static List<EngineBookNote> toEngineBookNotes(List<JDBookNote> notes, ChapterLoader loader) {
        List<EngineBookNote> result = new ArrayList<>();
        if (notes == null) {
            return result;
        }
        for (JDBookNote note : notes) {
            EngineBookNote item = new EngineBookNote();
            item.setId(note.getId());
            fillChapter(item, note.getChapterId(), note.getChapterIndex(), note.getChapterTitle(), loader);
            item.setStartParaIndex(note.getStartParaIndex());
            item.setStartOffsetInPara(note.getStartOffsetInPara());
            item.setStartNodePath(note.getStartNodePath());
            item.setEndParaIndex(note.getEndParaIndex());
            item.setEndOffsetInPara(note.getEndOffsetInPara());
            item.setEndNodePath(note.getEndNodePath());
            item.setDigest(note.getDigest());
            item.setComments(note.getComments());
            item.setIsPrivate(note.getIsPrivate());
            item.setNoteColor(note.getNoteColor());
            item.setCreateTime(note.getCreateTime());
            item.setUpdateAt(note.getUpdateAt());
            result.add(item);
        }
        return result;
    }

    /** The loader's chapter with that id, when there is one, gives the index and title. */
    private static void fillChapter(EngineBookMark item, String chapterId, int chapterIndex, String title,
                                    ChapterLoader loader) {
        item.setChapterId(chapterId);
        item.setChapterIndex(chapterIndex);
        item.setChapterTitle(title);
        ChapterInfo chapter = loader == null ? null : loader.getChapterById(chapterId);
        if (chapter != null) {
            item.setChapterIndex(chapter.getIndex());
            item.setChapterTitle(chapter.getTitle());
        }
    }

    /** A manual bookmark at the mark's place. */
    public static BookmarkInfo toBookmarkInfo(EngineBookMark mark) {
        BookmarkInfo info = new BookmarkInfo();
        info.iId = mark.getId() == null ? 0 : mark.getId().intValue();
        info.iType = EngineBookmarkType.BK_MANUALBOOKMARK.ordinal();
        info.iChapterIndex = mark.getChapterIndex();
        info.strsectionName = mark.getChapterId();
        info.strChapterTitle = mark.getChapterTitle();
        info.iStartParagraph = mark.getStartParaIndex();
        info.iparagraph = mark.getStartParaIndex();
        info.iWordFirst = mark.getStartOffsetInPara();
        info.strStartNodePath = mark.getStartNodePath();
        info.strContent = mark.getDigest();
        return info;
    }

    /** An underline, or a comment when the note has one, known to the view by id. */
    public static BookmarkInfo toBookmarkInfo(int id, EngineBookNote note) {
        BookmarkInfo info = toBookmarkInfo(note);
        info.iId = id;
        info.iType = note.getComments() == null || note.getComments().isEmpty()
                ? EngineBookmarkType.BK_LINEBOOKMARK.ordinal() : EngineBookmarkType.BK_COMMENTBOOKMARK.ordinal();
        info.iEndParagraph = note.getEndParaIndex();
        info.iWordEnd = note.getEndOffsetInPara();
        info.strEndNodePath = note.getEndNodePath();
        info.strNote = note.getComments();
        info.iLineColor = note.getNoteColor();
        return info;
    }

    /** Another reader's note as a comment mark on the page. */
    public static BookmarkInfo toBookmarkInfo(OtherNote note) {
        BookmarkInfo info = new BookmarkInfo();
        info.iId = note.getId();
        info.iType = EngineBookmarkType.BK_COMMENTBOOKMARK.ordinal();
        info.strContent = note.getContent();
        info.strNote = note.getContent();
        return info;
    }

    /**
     * The reader's own new note as an entry of the notes shown beside the text, under the note's id.
     * The privacy flag is kept with the stored note only; the entry carries the comment text.
     */
    public static OtherNote toOtherNote(BookmarkInfo info, int isPrivate) {
        OtherNote note = new OtherNote();
        note.setId(info.iId);
        note.setContent(info.strNote);
        return note;
    }
}
