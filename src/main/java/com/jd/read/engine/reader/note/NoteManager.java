/*
 * Drives note work in the reader around one selected note, selectedNote. It creates, recolours,
 * updates, deletes, copies and shares that note through DocView, and mirrors each change to
 * storage by dispatching save, update or delete book note events through RequestDispatcher. Menus,
 * comment popups and the dictionary are handled by a NoteSelectionHandler built in the
 * constructor. A typical path starts with startNoteSelection or startNoteEdit, which set
 * selectedNote and put the view in note mode, and goes on to saveNote, changeNoteColor,
 * copyContent, shareNote or deleteNote, several of which end by calling returnToReadMode. The last
 * touch point and the vertical flag are kept so that later calls reopen the menu in the same
 * place.
 */
package com.jd.read.engine.reader.note;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.EngineBookNote;
import com.jd.read.engine.entity.OtherNote;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.jni.CatalogNewJ;
import com.jd.read.engine.jni.DocView;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.ui.BookReadView;
import com.jd.read.engine.util.NoteConverter;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.jdreadershare.common.NoteShareView;
import com.weltetia.app.reader.router.book.DeleteBookNoteEvent;
import com.weltetia.app.reader.router.book.SaveBookNoteEvent;
import com.weltetia.app.reader.router.book.UpdateBookNoteEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.util.ToastUtil;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.List;

/**
 * 笔记处理
 */
public class NoteManager {

    private EngineReaderActivity activity;
    private BookReadView readView;
    private DocView docView;
    // 选择控制
    private NoteSelectionHandler selectionController;
    // 选择的位置
    float lastTouchY;
    // 总体控制
    public boolean editing = false;
    /**
     * lastTouchX and lastTouchY give the menu position when finishNoteSave and setDictEnabled
     * reopen the menu.
     */
    float lastTouchX = 0;
    // 当前正在编辑的书签
    private BookmarkInfo selectedNote;
    // 默认内容
    String defaultContent;
    // 默认笔记id
    private int lastNoteId;
    // 选择时的方向判断
    private boolean vertical;

    public NoteManager(EngineReaderActivity activity, BookReadView readView, DocView docView, int screenWidth, int top) {
        this.activity = activity;
        this.readView = readView;
        this.docView = docView;
        selectionController = new NoteSelectionHandler(this, activity, readView, screenWidth, top);

    }

    //设置阅读视图的模式
    private void restoreReadMode() {
        // Asks the controller for a page refresh (command 8); most note operations call this when
        // they finish.
        readView.getReadViewManager().sendMessage(8);
    }

    public int getReaderState() {
        // Each call overwrites lastNoteId. refreshNoteColor compares note ids against it, and
        // finishNoteSave uses it when DocView returns an id of 0.
        lastNoteId = readView.getReadViewManager().nextNoteId();
        return lastNoteId;
    }

    /**
     * Only a saved note, one with an id above 0, is deleted in DocView, and its stored record is
     * removed only when that delete succeeds. selectedNote is cleared in either case, and read
     * mode is restored even when nothing was selected.
     */
    public void deleteNote() {
        if (selectedNote != null && selectedNote.iId > 0) {
            if(docView.deleteBookNote(selectedNote.iId)) {
                removeNote(selectedNote);
            }
            selectedNote = null;
            restoreReadMode();
        }
        returnToReadMode();
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        selectionController.hideComment();
        selectionController.hideMenu();
    }

    /**
     * 返回阅读模式
     */
    public void returnToReadMode() {
        readView.setReaderMode(ReaderMode.READ);
        selectionController.hideComment();
        selectionController.hideMenu();
        editing = false;
    }

    /**
     * 获取笔记内容
     */
    public String getNoteText() {
        if (selectedNote != null) {
            return selectedNote.strNote;
        }
        return "";
    }

    public String getContentText() {
        if (selectedNote != null) {
            return selectedNote.strContent;
        }
        // Falls back to defaultContent when no note is selected.
        return defaultContent;
    }

    /**
     * A note counts as public unless its stored record has a positive isPrivate value. No
     * selection, no stored record or a negative value all give true; for example, isPrivate -1
     * becomes 0 and gives true, while isPrivate 1 gives false.
     */
    public boolean isNotePublic() {
        boolean isPublic = true;
        if (selectedNote != null) {
            int isPrivate = 0;
            EngineBookNote note = activity.getReadViewManager().getBookNote(selectedNote.getiId());
            if (note != null) {
                isPrivate = note.getIsPrivate();
            }
            isPrivate = isPrivate >= 0 ? isPrivate : 0;
            isPublic = isPrivate == 0;
        }
        return isPublic;
    }

    public void shareNote() {
        DialogInterface.OnDismissListener bookListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing the share dialog hides the activity menu.
                activity.setMenuVisible(false);
            }
        };
        // Visibility comes from the book's source, where getBookFrom() returning 0 means public,
        // not from the note's own privacy flag.
        final boolean isPublic = activity.getBookFrom() == 0;
        if (selectedNote != null && selectedNote.getiId() > 0) {
            // A saved note is committed again through DocView with its own color and text before
            // it is shared.
            docView.onSelectOperation(0, selectedNote.iId, JDBookNoteTag.getColorType(selectedNote.iLineColor), selectedNote.strNote);

            // The server id must parse as a long; otherwise Long.parseLong throws
            // NumberFormatException before the share view is used.
            new NoteShareView(activity).shareNote(isPublic, 13, Long.parseLong(activity.getBookServerId()),
                    activity.getBookName(), activity.getBookAuthor(), activity.getBookCover(), selectedNote.strContent,
                    selectedNote.strNote, System.currentTimeMillis(), bookListener);
            restoreReadMode();

            returnToReadMode();
        } else {
            // An unsaved selection is first saved with finish set, which replaces selectedNote and
            // returns to read mode. It is shared only if that save produced a note.
            finishNoteSave("", -1, true, false);
            if (selectedNote != null) {
                new NoteShareView(activity).shareNote(isPublic, 13, Long.parseLong(activity.getBookServerId()),
                        activity.getBookName(), activity.getBookAuthor(), activity.getBookCover(), selectedNote.strContent,
                        selectedNote.strNote, System.currentTimeMillis(), bookListener);
            }
        }
    }

    public void setLastTouchY(float x, float y) {
        lastTouchY = y;
    }

    public void setLastTouchX(float x, float y) {
        lastTouchX = x;
    }

    public void updateSelection(int width, int height) {
        selectionController.setScreenSize(width, height);
    }

    /**
     * Opens the comment popup for an existing note. The privacy type and line color come from the
     * stored record when there is one; otherwise the type defaults to 1, and a negative stored
     * value also becomes 1.
     */
    public void startNoteEdit(BookmarkInfo note, int mouseX, int mouseY, int top, int bottom) {
        readView.setReaderMode(ReaderMode.NOTE);
        selectedNote = note;
        int type = 1;
        EngineBookNote bookNote = activity.getReadViewManager().getBookNote(note.getiId());
        if(bookNote != null) {
            type = bookNote.getIsPrivate();
            selectedNote.setiLineColor(bookNote.getNoteColor());
        }
        type = type >= 0 ? type : 1;
        selectionController.showCommentPopup(note, top, bottom, type);
    }


    /**
     * Shows the menu with needHandles set and color -1, without changing the reader mode or
     * requesting a refresh. The dictionary is prepared when the saved dictionary setting is on.
     */
    public void startVerticalSelection(BookmarkInfo bookmark, int startX, int startY, int top, int endY) {
        selectedNote = bookmark;
         // Vertical when the first gap is larger, e.g. startY 100, top 400, endY 120 gives 300 > 20.
         vertical = Math.abs(startY - top) > Math.abs(endY - startY);
        boolean dictOpened = SpUtils.getBoolean(activity, SpKey.READER_NOTE_DICT_V2, false);
        selectionController.showMenu(true, -1, dictOpened, top, endY, vertical);
        if(dictOpened) {
            selectionController.ensureDictionary();
        }
    }

    public void changeNoteColor(int colorType) {
        if (selectedNote != null) {
            BookmarkInfo bookmarkInfo = selectedNote;
            // DocView returns the updated note, or null, which leaves the
            // selection and stored record as they were.
            bookmarkInfo = docView.updateBookNote(bookmarkInfo.iId, colorType, bookmarkInfo.strNote);
            if (bookmarkInfo != null) {
                // The returned note's color is overwritten with the color for colorType before it
                // becomes selectedNote. It is then saved with isPrivate -1, so the stored privacy
                // is left as it was.
                bookmarkInfo.iLineColor = JDBookNoteTag.getColor(colorType);
                selectedNote = bookmarkInfo;
                saveNoteChanges(selectedNote, bookmarkInfo, -1);
                EngineBookNote bookNote = activity.getReadViewManager().getBookNote(selectedNote.getiId());
                if (bookNote != null) {
                    // The cached record gets the same color, so later reads such as startNoteEdit
                    // see the new value.
                    bookNote.setNoteColor(bookmarkInfo.iLineColor);
                }
                restoreReadMode();
            }
        }
    }

    /**
     * Saved notes, those with an id above 0, are deleted by their stored record id, and only when
     * a cached record exists. Unsaved notes are deleted by book row id plus chapter, type and
     * positions. In both cases loadNoteById is then called with selectedNote, not bookInfo, and
     * -1.
     */
    private void removeNote(BookmarkInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        if (bookInfo.getiId() > 0) {
            EngineBookNote note = readView.getReadViewManager().getBookNote(bookInfo.getiId());
            if (note != null) {
                DeleteBookNoteEvent event = new DeleteBookNoteEvent(new Long[]{note.getId()});
                RequestDispatcher.dispatch(event);
            }
        } else {
            DeleteBookNoteEvent event = new DeleteBookNoteEvent(Long.valueOf(activity.getBookRowId()));
            event.setChapterId(bookInfo.strsectionName);
            event.setType(bookInfo.iType);
            event.setStartIndex(bookInfo.iStartParagraph);
            event.setEndIndex(bookInfo.iWordFirst);
            event.setStartOffset(bookInfo.iEndParagraph);
            event.setEndOffset(bookInfo.iWordEnd);
            RequestDispatcher.dispatch(event);
        }
        readView.getReadViewManager().loadNoteById(selectedNote, -1L);
    }

    /**
     * A saved note only has its text and privacy updated. An unsaved note takes a fresh id, the
     * new text and a color type, is committed through DocView, and the note DocView returns
     * becomes selectedNote and is sent for storage.
     */
    public void saveNote(String noteText, int isPrivate, boolean finish) {
        if(selectedNote == null) {
            return;
        }
        if (selectedNote.iId > 0) {
            updateNoteText(selectedNote, noteText, isPrivate);
        } else {
            selectedNote.iId = getReaderState();
            selectedNote.strNote = noteText;
            int color;
            if (selectedNote.iLineColor == -1) {
                // A line color of -1 means none is set, so the saved default color type is used,
                // which is 3 when nothing is stored.
                color = SpUtils.getInt(activity, SpKey.READER_NOTE_COLOR_TYPE, 3);
            } else {
                color = JDBookNoteTag.getColorType(selectedNote.iLineColor);
            }
            // selectedNote becomes null here when DocView returns nothing; the checks below allow
            // for that.
            selectedNote = docView.onSelectOperation(0, selectedNote.iId, color, noteText);

            if (selectedNote != null) {
                openNoteEditor(selectedNote, isPrivate);
            }
        }

        readView.requestRender();

        // With finish true the cached record takes the new privacy value and the note stays
        // selected; with finish false the view returns to read mode instead.
        if (finish) {
            EngineBookNote bookNote = selectedNote != null ? activity.getReadViewManager().getBookNote(selectedNote.getiId()) : null;
            if (bookNote != null) {
                bookNote.setIsPrivate(isPrivate);
            }
        } else {
            returnToReadMode();
        }
    }

    public void copyContent() {
        String content = selectedNote != null ? selectedNote.strContent : defaultContent;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Text longer than 4000 characters is cut to its first 4000; for example, a 5000-character
        // passage copies characters 0 to 3999.
        if (content.length() > 4000) {
            content = content.substring(0, 4000);
        }
        // From Honeycomb on, the content package ClipboardManager is used with a labelled
        // ClipData; older levels use the text ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("BookReader", content));
        } else {
            ((android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(content);
        }
        ToastUtil.show(activity.getBaseApplication(), activity.getResources().getString(R.string.reader_common_copy));
        // No selection, or a selection with id 0, gets DocView operation 2. Any other id is
        // committed with operation 0 and the note's own color and text.
        if (selectedNote == null || selectedNote.getiId() == 0) {
            docView.onSelectOperation(2, 0, 0, "");
        } else if (selectedNote != null) {
            docView.onSelectOperation(0, selectedNote.iId, JDBookNoteTag.getColorType(selectedNote.iLineColor), selectedNote.strNote);
        }
        restoreReadMode();
        returnToReadMode();
    }

    /**
     * 开始笔记选择
     */
    public void startNoteSelection(BookmarkInfo bookmark, int startX, int startY, int top, int endY) {
        readView.setReaderMode(ReaderMode.NOTE);
        selectedNote = bookmark;

        vertical = Math.abs(startY - top) > Math.abs(endY - startY);
        boolean dict = SpUtils.getBoolean(activity, SpKey.READER_NOTE_DICT_V2, false);
        // The menu shows the note's own color type, or the saved default when the line color is
        // -1.
        int color;
        if (bookmark.iLineColor == -1) {
            color = SpUtils.getInt(activity, SpKey.READER_NOTE_COLOR_TYPE, 3);
        } else {
            color = JDBookNoteTag.getColorType(bookmark.iLineColor);
        }
        // Unlike startVerticalSelection, needHandles is false here and the selection's color is
        // passed, and a refresh follows.
        selectionController.showMenu(false, color, dict, top, endY, vertical);
        if(dict) {
            selectionController.ensureDictionary();
        }
        restoreReadMode();
    }

    /**
     * 刷新笔记颜色
     */
    public void refreshNoteColor(BookmarkInfo note) {
        // A stored note whose id is not the last one issued gets its line color reset to -1 and an
        // update with isPrivate 1. Any other note, including ids of 0 or below, takes the default
        // color and is sent as a new note with isPrivate 1.
        if (note.iId > 0 && note.iId != lastNoteId) {
            note.iLineColor = -1;
            saveNoteChanges(note, note, 1);
        } else {
            int noteColor = SpUtils.getInt(activity, SpKey.READER_NOTE_COLOR_TYPE, 3);
            note.iLineColor = JDBookNoteTag.getColor(noteColor);
            openNoteEditor(note, 1);
        }
    }

    /**
     * Dispatches a SaveBookNoteEvent built from the note's fields. On success the view reloads the
     * note with the id storage returned; on failure nothing happens.
     */
    public void openNoteEditor(BookmarkInfo bookmarkInfo, int isPrivate) {
        if (bookmarkInfo == null) return;

        SaveBookNoteEvent event = new SaveBookNoteEvent(activity.getBookRowId(), bookmarkInfo.iType);

        event.setCallBack(new SaveBookNoteEvent.SaveBookNoteRequest(activity) {
            @Override
            public void onSuccess(Long arg) {
                readView.getReadViewManager().loadNoteById(bookmarkInfo, arg);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
        int pageIndex = bookmarkInfo.iChapterIndex;
        event.setStartPos(pageIndex);
        event.setChapterId(bookmarkInfo.strsectionName);
        List<CatalogNewJ> catalogList = activity.getCatalogList();
        // The chapter label defaults to 第N章 with N counted from one, so index 4 gives 第5章. It is
        // replaced by the catalog title when the index is in range and the title is not empty.
        String chapter = "第" + (pageIndex + 1) + "章";
        if (pageIndex >= 0 && pageIndex < catalogList.size()) {
            CatalogNewJ catalogNew = catalogList.get(pageIndex);
            if (!TextUtils.isEmpty(catalogNew.getTitle())) {
                chapter = catalogNew.getTitle();
            }
        }
        event.setNoteText(chapter);
        event.setAuthor(bookmarkInfo.strContent);
        // Each field goes to its setter in this fixed pairing, which saveNewNote repeats except
        // for the node paths. Changing one method without the other would store the two kinds of
        // note differently.
        event.setColor(bookmarkInfo.iStartParagraph);
        event.setParagraph(bookmarkInfo.iWordFirst);
        event.setChapterIndex(bookmarkInfo.iEndParagraph);
        event.setPageIndex(bookmarkInfo.iWordEnd);
        event.setVersion(bookmarkInfo.iLineColor);
        event.setUserId(bookmarkInfo.strNote);
        event.setQuote(bookmarkInfo.strStartNodePath);
        event.setLabel(bookmarkInfo.strEndNodePath);
        event.setHighlightIndex(isPrivate);
        RequestDispatcher.dispatch(event);
    }

    /**
     * Builds a note in the current catalog chapter and lets DocView fill in its position. A types
     * value of 1 makes a type 211 note placed by page index; any other value makes a type 2 note
     * with the default color, placed on paragraph pageIndex to pageIndex. The note is then saved
     * and added to the view.
     */
    public void addNewNote(String noteText, int isPrivate, int types, int pageIndex) {
        BookmarkInfo bookmarkInfo = new BookmarkInfo();
        bookmarkInfo.setStrNote(noteText);
        bookmarkInfo.setStrsectionName(activity.getReadViewManager().getCurrentCatalog().getId());
        if (1 == types) {
            bookmarkInfo.setiType(211);
            activity.getReadViewManager().getDocView().setBookNoteByPageIndex(bookmarkInfo, pageIndex, "", noteText);
        } else {
            bookmarkInfo.setiType(2);
            bookmarkInfo.setiLineColor(JDBookNoteTag.getColor(SpUtils.getInt(activity, SpKey.READER_NOTE_COLOR_TYPE, 3)));
            activity.getReadViewManager().getDocView().setLineByParagraphIndex(bookmarkInfo, pageIndex, pageIndex, 0L, "", noteText);
        }
        saveNewNote(bookmarkInfo, isPrivate, types, pageIndex);
    }

    /**
     * Sends the same kind of save as openNoteEditor but ignores both replies. The note is added to
     * the view at once instead of after storage replies.
     */
    public void saveNewNote(BookmarkInfo bookmarkInfo, int isPrivate, int type, int pageIndex) {
        SaveBookNoteEvent event = new SaveBookNoteEvent(activity.getBookRowId(), bookmarkInfo.getiType());
        event.setCallBack(new SaveBookNoteEvent.SaveBookNoteRequest(activity) {
            @Override
            public void onSuccess(Long arg) {

            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
        int chapterIndex = bookmarkInfo.iChapterIndex;
        event.setStartPos(chapterIndex);
        event.setChapterId(bookmarkInfo.strsectionName);
        List<CatalogNewJ> catalogList = activity.getCatalogList();
        String chapter = "" + chapterIndex;
        // The label is the catalog title when the index is in range, otherwise the index as plain
        // digits, for example "7".
        event.setNoteText(chapterIndex >= 0 && chapterIndex < catalogList.size() ? catalogList.get(chapterIndex).getTitle() : chapter);
        event.setAuthor(bookmarkInfo.strContent);
        event.setColor(bookmarkInfo.iStartParagraph);
        event.setParagraph(bookmarkInfo.iWordFirst);
        event.setChapterIndex(bookmarkInfo.iEndParagraph);
        event.setPageIndex(bookmarkInfo.iWordEnd);
        event.setVersion(bookmarkInfo.iLineColor);
        event.setUserId(bookmarkInfo.strNote);
        event.setHighlightIndex(isPrivate);
        RequestDispatcher.dispatch(event);

        OtherNote otherNote = NoteConverter.toOtherNote(bookmarkInfo, isPrivate);
        // A type of 1 is added as a page note with note_type 1; every other type is added as a
        // selected-text note.
        if (1 != type) {
            readView.getReadViewManager().addSelectedNote(otherNote, pageIndex);
        } else {
            otherNote.setNote_type((byte) 1);
            readView.getReadViewManager().addPageNote(otherNote, pageIndex);
        }
    }

    private void updateNoteText(BookmarkInfo bookNote, String updateText, int isPrivate) {
        int color; // 笔记颜色
        String content;//笔记内容
        content = updateText;
        // Empty text keeps the note's existing text rather than clearing it.
        if (TextUtils.isEmpty(content)) {
            content = bookNote.strNote;
        }
        // A line color of -1 is passed to DocView as color -1; any other value is converted to a
        // color type.
        if (bookNote.iLineColor != -1) {
            color = JDBookNoteTag.getColorType(bookNote.iLineColor);
        } else {
            color = -1;
        }
        BookmarkInfo updatedNote = docView.updateBookNote(bookNote.iId, color, content);

        // Storage is updated only when DocView returns the updated note.
        if (updatedNote != null) {
            saveNoteChanges(bookNote, updatedNote, isPrivate);
        }
    }



    /**
     * Uses the stored record's id when a local record matches bookNote; otherwise it matches by
     * selectedNote's chapter and positions. An isPrivate of -1 leaves the offset unset.
     */
    private void saveNoteChanges(BookmarkInfo selectedNote, BookmarkInfo bookNote, int isPrivate) {
        UpdateBookNoteEvent event;
        if (selectedNote.getiId() > 0) {
            EngineBookNote engineBookNote = readView.getReadViewManager().getBookNote(bookNote.getiId());
            if (engineBookNote != null) {
                event = new UpdateBookNoteEvent(activity.getBookRowId(), engineBookNote.getId().longValue());
            } else {
                event = new UpdateBookNoteEvent(
                 activity.getBookRowId(),
                 selectedNote.strsectionName,
                 selectedNote.iStartParagraph,
                 selectedNote.iWordFirst,
                 selectedNote.iEndParagraph,
                 selectedNote.iWordEnd
                );
            }
        } else {
            event = new UpdateBookNoteEvent(
             activity.getBookRowId(),
             selectedNote.strsectionName,
             selectedNote.iStartParagraph,
             selectedNote.iWordFirst,
             selectedNote.iEndParagraph,
             selectedNote.iWordEnd
            );
        }
        event.setAuthor(bookNote.strStartNodePath);
        event.setRemark(bookNote.strEndNodePath);
        event.setHighlightIndex(bookNote.iStartParagraph);
        event.setVersion(bookNote.iWordFirst);
        event.setColor(bookNote.iEndParagraph);

        event.setType(bookNote.iWordEnd);
        event.setAuthor(bookNote.strStartNodePath);
        event.setRemark(bookNote.strEndNodePath);
        event.setLabel(bookNote.strContent);
        event.setQuote(bookNote.strNote);
        event.setParagraph(bookNote.iLineColor);
        JDBookNoteTag.getColorType(bookNote.iLineColor);

        if (isPrivate != -1) {
            event.setOffset(isPrivate);
        }
        RequestDispatcher.dispatch(event);
        // The view reloads bookNote, the version DocView returned, using id -1.
        readView.getReadViewManager().loadNoteById(bookNote, -1L);
    }

    /**
     * Commits the current selection as a new note with a fresh id and the default color type, then
     * saves it. A null result ends the selection only when finish is true. An isPrivate of -1 is
     * saved as 1. Afterwards, finish returns to read mode; otherwise the menu reopens at the last
     * touch point with the dictionary off.
     */
    public void finishNoteSave(String noteText, int isPrivate, boolean finish, boolean dismiss) {
        int noteColor = SpUtils.getInt(activity, SpKey.READER_NOTE_COLOR_TYPE, 3); // 笔记颜色类型
        BookmarkInfo bookmarkInfo = docView.onSelectOperation(0, getReaderState(), noteColor, noteText);
        if (bookmarkInfo == null) {
            if (finish) {
                restoreReadMode();
                returnToReadMode();
            }
            return;
        } else if (bookmarkInfo.getiId() == 0) {
            // lastNoteId was set by the getReaderState call in the DocView request above, so it is
            // the id just requested.
            bookmarkInfo.setiId(lastNoteId);
        }

        selectedNote = bookmarkInfo;
        if (isPrivate == -1) {
            openNoteEditor(selectedNote, 1);
            restoreReadMode();
        } else {
            openNoteEditor(selectedNote, isPrivate);
            restoreReadMode();
        }
        if(finish) {
            returnToReadMode();
        } else {
            if(dismiss) {
                selectionController.showMenu(false, noteColor, false, (int)lastTouchX, (int)lastTouchY, vertical);
            } else {
                selectionController.showMenu(false, noteColor, false, (int)lastTouchX, (int)lastTouchY, vertical);
            }
        }
    }



    /**
     * Reopens the menu at the last touch point with the dictionary on or off, then saves the
     * choice, which startNoteSelection and startVerticalSelection read the next time.
     */
    public void setDictEnabled(boolean needHandles, boolean enabled) {
        selectionController.showMenu(needHandles, -1, enabled, (int)lastTouchX, (int)lastTouchY, vertical);
        SpUtils.putBoolean(activity, SpKey.READER_NOTE_DICT_V2, enabled);
    }

    /**
     * 处理返回
     *
     * @return 是否已处理
     */
    public boolean handleBack() {
        // The comment popup is checked before the menu. Either one being visible consumes the back
        // press after returning to read mode; with neither visible, the method returns false and
        // the press is left to the caller.
        if (selectionController.isCommentVisible()) {
            returnToReadMode();
            selectionController.hideComment();
            return true;
        }
        if(selectionController.isMenuVisible()) {
            returnToReadMode();
            selectionController.hideMenu();
            return true;
        }
        return false;
    }

    /** Set when a note selection gesture ended, so the next one resumes rather than starts anew. */
    public boolean noteModeExited;

    /** The selection data handed with a note gesture: the current page, as for a long press. */
    public int getNoteStyle() {
        return docView.getCurPage();
    }
}
