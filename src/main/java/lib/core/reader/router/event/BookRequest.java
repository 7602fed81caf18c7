package lib.core.reader.router.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks what the reader may do with a store book (read it, show it in traditional characters).
 */
public class BookRequest extends DataRequest {
    private final String bookId;

    public BookRequest(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    @Override
    public String getTag() {
        return "/main/CheckTTSEvent";
    }
}
