// Stand-in for the native EPUB engine's table-of-contents entry (not served).
package com.jd.read.engine.jni;

/** One table-of-contents entry: its chapter file id, number, level, title, page, file path and size. */
public class CatalogNewJ {
    public String id;
    public int iNum;
    public int iLevel;
    public int iPageNum;
    public String strTitle;
    public String strHref;
    public String strDirPathFile;
    public int size;
    public boolean isHaveFile;

    public String getId() { return id; }
    public int getiNum() { return iNum; }
    public String getTitle() { return strTitle; }
    public String getHref() { return strHref; }
    public String getDirPathFile() { return strDirPathFile; }
}
