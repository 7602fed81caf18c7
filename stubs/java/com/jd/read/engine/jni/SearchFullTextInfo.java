// Stand-in for the native EPUB engine's search hit record (not served).
package com.jd.read.engine.jni;

/** One place a searched word was found: its chapter, paragraph, offset and the text around it. */
public class SearchFullTextInfo {
    public int iChapterIndex;
    public int iParagraph;
    public int iOffset;
    public String strSearchKey;
    public String strContent;
    public String strChapterTitle;
    public String strChapterFilePath;
    public String strParagraphId;
}
