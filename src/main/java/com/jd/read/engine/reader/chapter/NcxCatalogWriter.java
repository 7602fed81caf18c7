package com.jd.read.engine.reader.chapter;

import android.text.TextUtils;

import com.weltetia.app.reader.data.entity.reader.ChapterInfo;

import java.util.List;

/**
 * The catalogue of a book written on the device (NovelEpubWriter): an NCX table of contents in
 * the book file, one navigation point per chapter in reading order, pointing at the chapter's
 * page (chapterHtmlPath).
 */
class NcxCatalogWriter {

    static String getCatalogFileName() {
        return "OPS/toc.ncx";
    }

    static String buildCatalog(String title, String author, List<? extends ChapterInfo> chapters) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n")
                .append("<head><meta name=\"dtb:uid\" content=\"").append(escape(title)).append("\"/></head>\n")
                .append("<docTitle><text>").append(escape(title)).append("</text></docTitle>\n")
                .append("<docAuthor><text>").append(escape(author)).append("</text></docAuthor>\n")
                .append("<navMap>\n");
        int order = 1;
        for (ChapterInfo chapter : chapters) {
            String src = NovelEpubWriter.chapterHtmlPath(chapter.getChapterId()).substring("OPS/".length());
            sb.append("<navPoint id=\"np").append(order).append("\" playOrder=\"").append(order).append("\">")
                    .append("<navLabel><text>").append(escape(chapter.getTitle())).append("</text></navLabel>")
                    .append("<content src=\"").append(escape(src)).append("\"/></navPoint>\n");
            order++;
        }
        sb.append("</navMap>\n</ncx>\n");
        return sb.toString();
    }

    static String escape(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
