/*
 * Carries a String book id with either a list of chapter ids or a boolean status, chosen by
 * constructor. The list form leaves status false, and the status form leaves chapterIds null. The
 * tag sits under "/comics/" rather than "/main/".
 */
package com.weltetia.app.reader.router.event.comics;

import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class UpdateChapterStatusEvent extends DataRequest {
    private String bookId;
    private List<String> chapterIds;
    private boolean status;

    public UpdateChapterStatusEvent(String bookId, List<String> chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }

    public String getBookId() {
        return bookId;
    }

    public List<String> getChapterIds() {
        return chapterIds;
    }

    public boolean isStatus() {
        return status;
    }

    public UpdateChapterStatusEvent(String bookId, boolean status) {
        this.bookId = bookId;
        this.status = status;
    }

    @Override
    public String getTag() {
        return "/comics/UpdateComicsChapterStatusEvent";
    }}
