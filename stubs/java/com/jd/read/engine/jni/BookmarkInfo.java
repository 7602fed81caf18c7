// Stand-in for the native EPUB engine's position / bookmark record (not served).
package com.jd.read.engine.jni;

/** A position in the book: chapter, paragraph range, word range, and the text it covers. */
public class BookmarkInfo {
    public int iId;
    public int iType;
    public int iChapterIndex;
    public int iStartParagraph;
    public int iEndParagraph;
    public int iWordFirst;
    public int iWordEnd;
    public int iStart;
    public int iEnd;
    public int iNodeIndex;
    public int iLineColor;
    public String strContent;
    public String strNote;
    public String strChapterTitle;
    public String strChapterFilePath;
    public String strParagraphId;
    public String strStartNodePath;
    public String strEndNodePath;
    public String strSearchKey;
    /** The chapter file (section) id the position is in, and its paragraph. */
    public String strsectionName;
    public int iparagraph;

    public int getiId() { return iId; }
    public void setiId(int iId) { this.iId = iId; }
    public int getiType() { return iType; }
    public void setiType(int iType) { this.iType = iType; }
    public String getStrsectionName() { return strsectionName; }
    public int getIparagraph() { return iparagraph; }
    public int getiChapterIndex() { return iChapterIndex; }
    public int getiStartParagraph() { return iStartParagraph; }
    public void setiLineColor(int iLineColor) { this.iLineColor = iLineColor; }
    public String getStrContent() { return strContent; }
    public void setStrContent(String strContent) { this.strContent = strContent; }
    public String getStrNote() { return strNote; }
    public void setStrNote(String strNote) { this.strNote = strNote; }
    public void setStrsectionName(String strsectionName) { this.strsectionName = strsectionName; }
}
