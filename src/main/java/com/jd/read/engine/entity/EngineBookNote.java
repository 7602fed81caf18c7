package com.jd.read.engine.entity;

/**
 * A saved note or underline as the reader shows it: the stored row's range, text, comment and
 * colour, with its chapter resolved against the open book, and iId, the id the page view knows
 * it by.
 */
public class EngineBookNote extends EngineBookMark {
    private int iId;
    private int endParaIndex;
    private int endOffsetInPara;
    private String endNodePath;
    private String comments;
    private int isPrivate;
    private int noteColor;

    public int getiId() { return iId; }
    public void setiId(int iId) { this.iId = iId; }
    public int getEndParaIndex() { return endParaIndex; }
    public void setEndParaIndex(int endParaIndex) { this.endParaIndex = endParaIndex; }
    public int getEndOffsetInPara() { return endOffsetInPara; }
    public void setEndOffsetInPara(int endOffsetInPara) { this.endOffsetInPara = endOffsetInPara; }
    public String getEndNodePath() { return endNodePath; }
    public void setEndNodePath(String endNodePath) { this.endNodePath = endNodePath; }
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }
    public int getIsPrivate() { return isPrivate; }
    public void setIsPrivate(int isPrivate) { this.isPrivate = isPrivate; }
    public int getNoteColor() { return noteColor; }
    public void setNoteColor(int noteColor) { this.noteColor = noteColor; }
}
