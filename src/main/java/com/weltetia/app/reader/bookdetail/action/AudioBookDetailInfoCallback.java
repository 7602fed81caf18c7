package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.request.AudioBookDetailRequest;

/**
 * The audio book's detail answer, read as BookDetailInfoCallback reads a book's.
 */
class AudioBookDetailInfoCallback extends BookDetailInfoCallback {
    AudioBookDetailInfoCallback(AudioBookDetailGetInfoAction action, AudioBookDetailRequest request) {
        super(action, request);
    }
}
