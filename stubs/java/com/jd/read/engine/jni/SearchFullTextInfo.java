// Stand-in for the native EPUB engine's search hit record (not served).
package com.jd.read.engine.jni;

/**
 * One place a searched word was found: its chapter, paragraph, the text node in that paragraph
 * (one per paragraph here), the hit's start and end offsets and the text around it.
 */
public class SearchFullTextInfo {
    public int iChapterIndex;
    public int iStartParagraph;
    public int iNodeIndex;
    public int iStart;
    public int iEnd;
    public String strSearchKey;
    public String strContent;
    public String strChapterTitle;
    public String strChapterFilePath;
    public String strParagraphId;
}
