package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;

import java.util.List;

/**
 * One page of a book's reviews: the reviews, how many there are in all, the number of pages and
 * how many low-rated (folded) reviews the book has, and the editor's pick shown above them.
 */
public class EbookCommentResult {
    private int total;
    private int totalPage;
    private int lowCnt;
    private String editorPick;
    private List<CommentsEntity> ebookCommentInfos;

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getLowCnt() {
        return lowCnt;
    }

    public String getEditorPick() {
        return editorPick;
    }

    public List<CommentsEntity> getEbookCommentInfos() {
        return ebookCommentInfos;
    }
}
