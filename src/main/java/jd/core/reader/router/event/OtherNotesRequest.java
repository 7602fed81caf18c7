package jd.core.reader.router.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for the notes other readers wrote in one chapter of a book.
 */
public class OtherNotesRequest extends DataRequest {
    private final long bookId;
    private final String documentSign;
    private final String chapterId;
    private final int noteType;

    public OtherNotesRequest(long bookId, String documentSign, String chapterId, int noteType) {
        this.bookId = bookId;
        this.documentSign = documentSign;
        this.chapterId = chapterId;
        this.noteType = noteType;
    }

    public long getBookId() {
        return bookId;
    }

    public String getDocumentSign() {
        return documentSign;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getNoteType() {
        return noteType;
    }

    @Override
    public String getTag() {
        return "/main/GetOtherNotesEvent";
    }
}
