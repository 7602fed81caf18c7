// Stand-in for the native EPUB engine's document view (not served): opens an EPUB (zip, OPF spine or, for a book written on the device, its NCX; XHTML) and lays its plain text out into pages, a picture as a box on a line of its own; taps on links and pictures go to the app.
package com.jd.read.engine.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DocView {

    private static final int PAGE_MODE_PERCENT = 1;
    private static final int PAGE_MODE_TOTAL = 2;
    private static final int PAGE_MODE_SINGLE = 3;

    /** One line of a laid-out page: paragraph, and the character range in it. */
    private static class Line {
        final int para;
        final int start;
        final int end;

        Line(int para, int start, int end) {
            this.para = para;
            this.start = start;
            this.end = end;
        }
    }

    /** A spine item: its manifest id, href, title and (once read) its paragraphs, links and pictures, ids and pages. */
    private static class Chapter {
        String id;
        String href;
        String title;
        List<String> paragraphs;
        List<Mark> marks = new ArrayList<>();
        /** Each id in the text: {paragraph, offset}. */
        Map<String, int[]> anchors = new HashMap<>();
        List<List<Line>> pages;
    }

    /** A link (its href) or a picture (its src) in a chapter's text: paragraph and character range. */
    private static class Mark {
        boolean image;
        boolean noteRef;
        String target;
        int para;
        int start;
        int end;
    }

    /** In the text while it is split (control characters, which XML text can't hold): a tag kept as its number between TAG and TAG_END, and the end of a link. */
    private static final char TAG = '\u0001';
    private static final char TAG_END = '\u0002';
    private static final char LINK_END = '\u0003';
    /** A picture's paragraph: drawn as a box. */
    private static final String PICTURE = "\uFFFC";

    private final Engine engine;
    private ReaderCallback callback;
    private File bookFile;
    private String opfDir = "";
    private final List<Chapter> chapters = new ArrayList<>();
    private int curChapter;
    private int curPage;
    private int width;
    private int height;
    private int fontSize = 42;
    private int statusFontSize = 24;
    private int rowSpacing = 100;
    private int paragraphSpacing = 100;
    private int marginLeft = 40;
    private int marginRight = 40;
    private int marginTop = 60;
    private int marginBottom = 60;
    private int textColor = 0xFF000000;
    private int bgColor = 0xFFFFFFFF;
    private int statusColor = 0xFF808080;
    private int battery = 100;
    private int pageMode = PAGE_MODE_TOTAL;
    private int visiblePages = 1;
    private final List<BookmarkInfo> manualBookmarks = new ArrayList<>();
    private final Map<Integer, BookmarkInfo> notes = new HashMap<>();
    private ArrayList<SearchFullTextInfo> searchHits = new ArrayList<>();
    private int searchIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Books opened so far, and the page last drawn: a new page drawn is reported to the callback. */
    private int opened;
    private String drawnPage;

    public DocView(Engine engine) {
        this.engine = engine;
    }

    public void create() {
    }

    public void destroy() {
        chapters.clear();
        callback = null;
    }

    public void InitDevice() {
    }

    public void setReaderCallback(ReaderCallback callback) {
        this.callback = callback;
    }

    public void applySettings(Properties properties) {
        fontSize = properties.getInt("font.size", fontSize);
        statusFontSize = properties.getInt("crengine.page.header.font.size", statusFontSize);
    }

    public void setResource(String dir) {
    }

    public void setBatteryState(int level) {
        battery = level;
    }

    public void doCommand(int command, int param) {
    }

    // ---- book ----

    /** Opens an EPUB (or a plain text file as one chapter); the keys are for encrypted books, which the stand-in does not read. */
    public synchronized boolean openBook(String path, String key, String deviceKey, String random, int openType) {
        opened++;
        chapters.clear();
        curChapter = 0;
        curPage = 0;
        if (path == null) {
            return false;
        }
        bookFile = new File(path);
        if (!bookFile.isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(bookFile)) {
            readSpine(zip);
        } catch (IOException e) {
            Chapter chapter = new Chapter();
            chapter.id = bookFile.getName();
            chapter.href = bookFile.getName();
            chapter.title = bookFile.getName();
            try {
                chapter.paragraphs = splitParagraphs(new String(readAll(new java.io.FileInputStream(bookFile)), StandardCharsets.UTF_8));
            } catch (IOException ex) {
                return false;
            }
            chapters.add(chapter);
        }
        return !chapters.isEmpty();
    }

    private void readSpine(ZipFile zip) throws IOException {
        String container = entryText(zip, "META-INF/container.xml");
        Matcher rootFile = Pattern.compile("full-path\\s*=\\s*\"([^\"]+)\"").matcher(container == null ? "" : container);
        if (!rootFile.find()) {
            throw new IOException("no package document");
        }
        String opfPath = rootFile.group(1);
        opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        String opf = entryText(zip, opfPath);
        if (opf == null) {
            throw new IOException("no package document");
        }
        Map<String, String> manifest = new HashMap<>();
        Matcher item = Pattern.compile("<item\\s[^>]*>").matcher(opf);
        String ncxHref = null;
        while (item.find()) {
            String tag = item.group();
            String id = attr(tag, "id");
            String href = attr(tag, "href");
            if (id != null && href != null) {
                manifest.put(id, href);
                if ("application/x-dtbncx+xml".equals(attr(tag, "media-type"))) {
                    ncxHref = href;
                }
            }
        }
        Map<String, String> titles = new LinkedHashMap<>();
        String ncx = ncxHref == null ? null : entryText(zip, opfDir + ncxHref);
        if (ncx != null) {
            Matcher point = Pattern.compile("<navPoint[\\s\\S]*?<text>([\\s\\S]*?)</text>[\\s\\S]*?<content\\s+src=\"([^\"]+)\"").matcher(ncx);
            while (point.find()) {
                String src = point.group(2);
                int hash = src.indexOf('#');
                String file = hash >= 0 ? src.substring(0, hash) : src;
                if (!titles.containsKey(file)) {
                    titles.put(file, point.group(1).trim());
                }
            }
        }
        Matcher itemRef = Pattern.compile("<itemref\\s[^>]*idref\\s*=\\s*\"([^\"]+)\"").matcher(opf);
        while (itemRef.find()) {
            String href = manifest.get(itemRef.group(1));
            if (href == null) {
                continue;
            }
            addChapter(itemRef.group(1), href, titles.get(href));
        }
        // A book written on the device (a net book) has an empty spine: its chapters are the NCX's, in order, each named by its file.
        if (chapters.isEmpty()) {
            for (Map.Entry<String, String> title : titles.entrySet()) {
                addChapter(title.getKey().replaceFirst("\\.[^.]*$", ""), title.getKey(), title.getValue());
            }
        }
    }

    private void addChapter(String id, String href, String title) {
        Chapter chapter = new Chapter();
        chapter.id = id;
        chapter.href = href;
        chapter.title = title;
        chapters.add(chapter);
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static String entryText(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        return new String(readAll(zip.getInputStream(entry)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The text of an XHTML document, one entry per block element, a picture one of its own; its links, pictures and ids go to the chapter. */
    private static List<String> htmlParagraphs(String html, Chapter chapter) {
        String body = html.replaceAll("(?is)<head.*?</head>", "")
                .replaceAll("(?is)<(script|style).*?</\\1>", "");
        List<String> tags = new ArrayList<>();
        StringBuffer marked = new StringBuffer();
        Matcher tag = Pattern.compile("<[^>]+>").matcher(body);
        while (tag.find()) {
            String t = tag.group();
            String kept = TAG + String.valueOf(tags.size()) + TAG_END;
            String text = t.matches("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr|blockquote)>") ? "\n"
                    : t.matches("(?i)</a\\s*>") ? String.valueOf(LINK_END)
                    : t.matches("(?is)<img\\s.*") ? "\n" + kept + PICTURE + "\n"
                    : t.matches("(?is)<a\\s.*") || attr(t, "id") != null ? kept : "";
            tags.add(t);
            tag.appendReplacement(marked, Matcher.quoteReplacement(text));
        }
        tag.appendTail(marked);
        body = marked.toString().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        chapter.marks = new ArrayList<>();
        chapter.anchors = new HashMap<>();
        List<String> result = new ArrayList<>();
        List<String> idsAhead = new ArrayList<>();
        for (String line : body.split("\\r?\\n")) {
            StringBuilder text = new StringBuilder();
            List<Mark> marks = new ArrayList<>();
            Map<String, Integer> ids = new HashMap<>();
            Mark link = null;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == TAG) {
                    int end = line.indexOf(TAG_END, i);
                    String t = tags.get(Integer.parseInt(line.substring(i + 1, end)));
                    i = end;
                    if (attr(t, "id") != null) {
                        ids.put(attr(t, "id"), text.length());
                    }
                    Mark mark = new Mark();
                    mark.image = t.regionMatches(true, 1, "img", 0, 3);
                    mark.target = attr(t, mark.image ? "src" : "href");
                    mark.noteRef = String.valueOf(attr(t, "epub:type")).contains("noteref");
                    mark.start = text.length();
                    mark.end = mark.start + 1;
                    if (mark.target != null) {
                        marks.add(mark);
                        link = mark.image ? link : mark;
                    }
                } else if (c == LINK_END) {
                    if (link != null) {
                        link.end = text.length();
                    }
                    link = null;
                } else {
                    text.append(c);
                }
            }
            if (link != null) {
                link.end = text.length();
            }
            int lead = 0;
            while (lead < text.length() && text.charAt(lead) <= ' ') {
                lead++;
            }
            String para = text.toString().trim();
            if (para.isEmpty()) {
                idsAhead.addAll(ids.keySet());
                continue;
            }
            for (String id : idsAhead) {
                chapter.anchors.put(id, new int[]{result.size(), 0});
            }
            idsAhead.clear();
            for (Map.Entry<String, Integer> id : ids.entrySet()) {
                chapter.anchors.put(id.getKey(), new int[]{result.size(), Math.max(0, Math.min(para.length(), id.getValue() - lead))});
            }
            for (Mark mark : marks) {
                mark.para = result.size();
                mark.start = Math.max(0, mark.start - lead);
                mark.end = Math.min(para.length(), mark.end - lead);
                if (mark.start < mark.end) {
                    chapter.marks.add(mark);
                }
            }
            result.add(para);
        }
        return result;
    }

    private static List<String> splitParagraphs(String text) {
        List<String> result = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }

    /** Reads the chapter's text on first use; a chapter whose file is missing has none. */
    private List<String> paragraphs(Chapter chapter) {
        if (chapter.paragraphs == null) {
            chapter.paragraphs = new ArrayList<>();
            try (ZipFile zip = new ZipFile(bookFile)) {
                String html = entryText(zip, opfDir + chapter.href);
                if (html != null) {
                    chapter.paragraphs = htmlParagraphs(html, chapter);
                    if (chapter.title == null) {
                        Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
                        if (title.find() && !title.group(1).trim().isEmpty()) {
                            chapter.title = title.group(1).trim();
                        }
                    }
                }
            } catch (IOException e) {
                chapter.paragraphs = new ArrayList<>();
            }
        }
        return chapter.paragraphs;
    }

    private boolean hasFile(Chapter chapter) {
        if (chapter.paragraphs != null && !chapter.paragraphs.isEmpty()) {
            return true;
        }
        try (ZipFile zip = new ZipFile(bookFile)) {
            ZipEntry entry = zip.getEntry(opfDir + chapter.href);
            return entry != null && entry.getSize() != 0;
        } catch (IOException e) {
            return bookFile != null && bookFile.isFile();
        }
    }

    public synchronized ArrayList<CatalogNewJ> getEpubCatalog() {
        ArrayList<CatalogNewJ> list = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            CatalogNewJ item = new CatalogNewJ();
            item.id = chapter.id;
            item.iNum = i;
            item.strHref = chapter.href;
            item.strDirPathFile = opfDir + chapter.href;
            item.isHaveFile = hasFile(chapter);
            if (chapter.title == null && item.isHaveFile) {
                paragraphs(chapter);
            }
            item.strTitle = chapter.title != null ? chapter.title : "第" + (i + 1) + "章";
            item.size = chapter.paragraphs == null ? 0 : chapter.paragraphs.size();
            list.add(item);
        }
        return list;
    }

    /** Re-reads the book file (chapters written since it was opened) and returns the catalogue. */
    public synchronized List<CatalogNewJ> updateEpubCatalog() {
        for (Chapter chapter : chapters) {
            if (chapter.paragraphs != null && chapter.paragraphs.isEmpty()) {
                chapter.paragraphs = null;
                chapter.pages = null;
            }
        }
        return getEpubCatalog();
    }

    public synchronized List<CatalogNewJ> updateChapterCatalog(String chapterId) {
        List<CatalogNewJ> result = new ArrayList<>();
        for (CatalogNewJ item : updateEpubCatalog()) {
            if (item.id != null && item.id.equals(chapterId)) {
                result.add(item);
            }
        }
        return result;
    }

    public void updateEpubResFile() {
        updateEpubCatalog();
    }

    public void setNetCatalogListSize(long[] sizes) {
    }

    public void setPercentPageMode() {
        pageMode = PAGE_MODE_PERCENT;
    }

    public void setTotalPageMode() {
        pageMode = PAGE_MODE_TOTAL;
    }

    public void setSinglePageMode() {
        pageMode = PAGE_MODE_SINGLE;
    }

    public int getPageMode() {
        return pageMode;
    }

    // ---- layout ----

    public synchronized void resize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            relayout();
        }
    }

    /** Drops the laid-out pages, keeping the reading position. */
    private void relayout() {
        BookmarkInfo position = chapters.isEmpty() ? null : GetCurBkInfo();
        for (Chapter chapter : chapters) {
            chapter.pages = null;
        }
        if (position != null) {
            gotoBookmark(position);
        }
    }

    private int lineHeight() {
        return Math.max(1, fontSize * rowSpacing / 100 + fontSize / 3);
    }

    private List<List<Line>> pages(Chapter chapter) {
        if (chapter.pages == null) {
            paint.setTextSize(fontSize);
            int textWidth = Math.max(fontSize, width - marginLeft - marginRight);
            int textHeight = Math.max(lineHeight(), height - marginTop - marginBottom);
            int paraGap = fontSize * (paragraphSpacing - 100) / 100 / 2;
            List<List<Line>> pages = new ArrayList<>();
            List<Line> page = new ArrayList<>();
            int used = 0;
            List<String> paras = paragraphs(chapter);
            for (int p = 0; p < paras.size(); p++) {
                String text = paras.get(p);
                int start = 0;
                while (start < text.length()) {
                    int count = Math.max(1, paint.breakText(text, start, text.length(), true, textWidth, null));
                    if (used + lineHeight() > textHeight && !page.isEmpty()) {
                        pages.add(page);
                        page = new ArrayList<>();
                        used = 0;
                    }
                    page.add(new Line(p, start, start + count));
                    used += lineHeight();
                    start += count;
                }
                used += Math.max(0, paraGap);
            }
            if (!page.isEmpty() || pages.isEmpty()) {
                pages.add(page);
            }
            chapter.pages = pages;
        }
        return chapter.pages;
    }

    private List<Line> currentLines() {
        if (curChapter < 0 || curChapter >= chapters.size()) {
            return new ArrayList<>();
        }
        List<List<Line>> pages = pages(chapters.get(curChapter));
        return pages.get(Math.min(curPage, pages.size() - 1));
    }

    public void setPageCountVisible(int count) {
        visiblePages = count;
    }

    public void requestRender() {
    }

    public void reloadPage() {
    }

    /** Draws the current page: background, chapter title, text lines, page number and battery. */
    public synchronized void draw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (texture != null) {
            canvas.drawBitmap(texture, null, new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }
        if (chapters.isEmpty()) {
            return;
        }
        Chapter chapter = chapters.get(curChapter);
        paint.setColor(statusColor);
        paint.setTextSize(statusFontSize);
        if (chapter.title != null) {
            canvas.drawText(chapter.title, marginLeft, marginTop / 2f + statusFontSize / 2f, paint);
        }
        canvas.drawText((curPage + 1) + "/" + getPageCount() + "  " + battery + "%", marginLeft,
                height - marginBottom / 2f + statusFontSize / 2f, paint);
        paint.setColor(textColor);
        paint.setTextSize(fontSize);
        List<String> paras = paragraphs(chapter);
        float y = marginTop + fontSize;
        int lastPara = -1;
        int paraGap = fontSize * (paragraphSpacing - 100) / 100 / 2;
        List<BookmarkInfo> chapterNotes = getCurPageChapterNoteCount(-1);
        for (Line line : currentLines()) {
            if (lastPara != -1 && line.para != lastPara) {
                y += Math.max(0, paraGap);
            }
            highlightTts(canvas, paras.get(line.para), line, y);
            if (PICTURE.equals(paras.get(line.para))) {
                paint.setColor(statusColor);
                canvas.drawRect(marginLeft, y - fontSize, width - marginRight, y - fontSize + lineHeight() - 4, paint);
                paint.setColor(textColor);
            } else {
                canvas.drawText(paras.get(line.para), line.start, line.end, marginLeft, y, paint);
            }
            underlineNotes(canvas, chapterNotes, paras.get(line.para), line, y);
            y += lineHeight();
            lastPara = line.para;
        }
        // As the engine does once a new page is drawn (not on every redraw of the same one).
        String page = opened + "/" + curChapter + "/" + curPage + "/" + fontSize + "/" + width + "x" + height;
        if (callback != null && !page.equals(drawnPage)) {
            drawnPage = page;
            callback.OnDrawPageFinish(0);
        }
    }

    private final Paint notePaint = new Paint();

    /** Underlines the part of the line that each note covers, in the note's colour. */
    private void underlineNotes(Canvas canvas, List<BookmarkInfo> chapterNotes, String para, Line line, float y) {
        for (BookmarkInfo note : chapterNotes) {
            int start = line.para == note.iStartParagraph ? Math.max(line.start, note.iWordFirst) : line.start;
            int end = line.para == note.iEndParagraph ? Math.min(line.end, note.iWordEnd) : line.end;
            if (line.para >= note.iStartParagraph && line.para <= note.iEndParagraph && start < end) {
                float x = marginLeft + paint.measureText(para, line.start, start);
                notePaint.setColor(note.iLineColor != 0 && note.iLineColor != -1 ? note.iLineColor | 0xFF000000 : textColor);
                canvas.drawRect(x, y + 3, x + paint.measureText(para, start, end), y + 5, notePaint);
            }
        }
    }

    /** The text shown on the current page. */
    public synchronized String getPageText() {
        StringBuilder text = new StringBuilder();
        if (chapters.isEmpty()) {
            return "";
        }
        List<String> paras = paragraphs(chapters.get(curChapter));
        int lastPara = -1;
        for (Line line : currentLines()) {
            if (lastPara != -1 && line.para != lastPara) {
                text.append('\n');
            }
            text.append(paras.get(line.para), line.start, line.end);
            lastPara = line.para;
        }
        return text.toString();
    }

    // ---- navigation ----

    public int getCurChapter() {
        return curChapter;
    }

    public int getCurPage() {
        return curPage;
    }

    public synchronized int getPageCount() {
        if (chapters.isEmpty()) {
            return 0;
        }
        return pages(chapters.get(curChapter)).size();
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public synchronized boolean PrePage() {
        if (curPage > 0) {
            curPage--;
            return true;
        }
        return false;
    }

    public synchronized boolean NextPage() {
        if (curPage < getPageCount() - 1) {
            curPage++;
            return true;
        }
        return false;
    }

    /** Moves to the last page of the previous chapter, when the app has it. */
    public synchronized boolean PreChapter() {
        if (curChapter <= 0 || (callback != null && !callback.OnHasChapter(curChapter, false))) {
            return false;
        }
        curChapter--;
        curPage = Math.max(0, getPageCount() - 1);
        notifyChapter();
        return true;
    }

    public synchronized boolean NextChapter() {
        if (curChapter >= chapters.size() - 1 || (callback != null && !callback.OnHasChapter(curChapter, true))) {
            return false;
        }
        curChapter++;
        curPage = 0;
        notifyChapter();
        return true;
    }

    public synchronized boolean openChapterByIndex(int index) {
        if (index < 0 || index >= chapters.size()) {
            return false;
        }
        chapters.get(index).paragraphs = null;
        chapters.get(index).pages = null;
        curChapter = index;
        curPage = 0;
        return true;
    }

    public synchronized boolean openChapterByPath(String path) {
        for (int i = 0; i < chapters.size(); i++) {
            if ((opfDir + chapters.get(i).href).equals(path) || chapters.get(i).href.equals(path)) {
                return openChapterByIndex(i);
            }
        }
        return false;
    }

    public synchronized boolean goToPageIndex(int page) {
        if (page < 0 || page >= getPageCount()) {
            return false;
        }
        curPage = page;
        return true;
    }

    private void notifyChapter() {
        if (callback != null) {
            EventCallBackData data = new EventCallBackData();
            data.m_eCallBackType = 0x4;
            data.m_uData = curChapter;
            callback.OnEventFinish(data);
        }
    }

    /** The position of the current page's first line, with the page's text as content. */
    public synchronized BookmarkInfo GetCurBkInfo() {
        if (chapters.isEmpty()) {
            return null;
        }
        Chapter chapter = chapters.get(curChapter);
        BookmarkInfo info = new BookmarkInfo();
        info.iType = 0;
        info.iChapterIndex = curChapter;
        info.strsectionName = chapter.id;
        info.strChapterTitle = chapter.title;
        info.strChapterFilePath = opfDir + chapter.href;
        List<Line> lines = currentLines();
        if (!lines.isEmpty()) {
            info.iStartParagraph = info.iparagraph = lines.get(0).para;
            info.iWordFirst = lines.get(0).start;
            info.iEndParagraph = lines.get(lines.size() - 1).para;
            info.iWordEnd = lines.get(lines.size() - 1).end;
        }
        String text = getPageText();
        info.strContent = text.length() > 100 ? text.substring(0, 100) : text;
        return info;
    }

    /** Opens the bookmark's chapter (by index, else by section id) at the page holding its paragraph and offset. */
    public synchronized boolean gotoBookmark(BookmarkInfo info) {
        if (info == null) {
            return false;
        }
        int index = info.iChapterIndex;
        if (info.strsectionName != null && (index < 0 || index >= chapters.size()
                || !info.strsectionName.equals(chapters.get(index).id))) {
            for (int i = 0; i < chapters.size(); i++) {
                if (info.strsectionName.equals(chapters.get(i).id)) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0 || index >= chapters.size()) {
            return false;
        }
        curChapter = index;
        int para = Math.max(info.iparagraph, info.iStartParagraph);
        curPage = pageOf(chapters.get(index), para, info.iWordFirst);
        return true;
    }

    private int pageOf(Chapter chapter, int para, int offset) {
        List<List<Line>> pages = pages(chapter);
        for (int i = 0; i < pages.size(); i++) {
            for (Line line : pages.get(i)) {
                if (line.para > para || (line.para == para && line.end > offset)) {
                    return i;
                }
            }
        }
        return pages.size() - 1;
    }

    /** A jump to an anchor in the chapter: the stand-in jumps to none (a link to one in the chapter is a note). */
    public int goLink(String anchor) {
        return -1;
    }

    /** Opens the chapter the link's file names. */
    public synchronized boolean gotoLink(LinkInfo info) {
        if (info == null || info.link == null) {
            return false;
        }
        String file = info.link.contains("#") ? info.link.substring(0, info.link.indexOf('#')) : info.link;
        for (int i = 0; i < chapters.size() && !file.isEmpty(); i++) {
            if (chapters.get(i).href.endsWith(file)) {
                return openChapterByIndex(i);
            }
        }
        return false;
    }

    /**
     * The link on the current page nearest the point, within distance: one to an id in its own
     * chapter (or marked a note reference) is a footnote (kind 1) with the text from that id to the
     * end of its paragraph, a web link kind 0, any other kind 3. Its place is its box's top left.
     */
    public synchronized boolean checkLinkInfo(int x, int y, int distance, String footNote, LinkInfo info) {
        int[] box = new int[4];
        Mark mark = markAt(x, y, distance, false, box);
        if (mark == null) {
            return false;
        }
        Chapter chapter = chapters.get(curChapter);
        int hash = mark.target.indexOf('#');
        String file = hash < 0 ? mark.target : mark.target.substring(0, hash);
        Chapter target = file.isEmpty() ? chapter : null;
        for (int i = 0; i < chapters.size() && target == null; i++) {
            target = (opfDir + chapters.get(i).href).equals(entryPath(chapter, file)) ? chapters.get(i) : null;
        }
        int[] anchor = null;
        if (target != null && hash >= 0 && (target == chapter || mark.noteRef)) {
            paragraphs(target);
            anchor = target.anchors.get(mark.target.substring(hash + 1));
        }
        info.link = mark.target;
        info.kinds = anchor != null ? 1 : mark.target.matches("(?i)https?://.*") ? 0 : 3;
        info.content = anchor != null ? target.paragraphs.get(anchor[0]).substring(anchor[1]) : null;
        info.x = info.dx = box[0];
        info.y = info.dy = box[1];
        return true;
    }

    /** The picture at the point on the current page: its file in the book, size and box. */
    public synchronized ChapterImageInfo checkImageChapter(int x, int y) {
        int[] box = new int[4];
        Mark mark = markAt(x, y, 0, true, box);
        if (mark == null) {
            return null;
        }
        ChapterImageInfo info = new ChapterImageInfo();
        info.imgPath = entryPath(chapters.get(curChapter), mark.target);
        try (ZipFile zip = new ZipFile(bookFile)) {
            ZipEntry entry = zip.getEntry(info.imgPath);
            info.imgSize = entry == null ? 0 : (int) entry.getSize();
        } catch (IOException e) {
            info.imgSize = 0;
        }
        info.left = box[0];
        info.top = box[1];
        info.right = box[2];
        info.bottom = box[3];
        return info;
    }

    /** The picture's width, height, left and top at the point (the point itself where there is none). */
    public synchronized int[] getOriginByPoint(int x, int y) {
        int[] box = new int[4];
        if (markAt(x, y, 0, true, box) == null) {
            return new int[]{x, y, x, y};
        }
        return new int[]{box[2] - box[0], box[3] - box[1], box[0], box[1]};
    }

    /** The zip entry a path in the chapter's file names. */
    private String entryPath(Chapter chapter, String path) {
        try {
            return URI.create(opfDir + chapter.href).resolve(path).getPath();
        } catch (IllegalArgumentException e) {
            return opfDir + path;
        }
    }

    /** The link (or picture) of the current page nearest the point, within slack pixels; box gets its left, top, right and bottom. */
    private Mark markAt(int x, int y, int slack, boolean image, int[] box) {
        if (chapters.isEmpty()) {
            return null;
        }
        Chapter chapter = chapters.get(curChapter);
        List<String> paras = paragraphs(chapter);
        List<Line> lines = currentLines();
        paint.setTextSize(fontSize);
        Mark found = null;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            for (Mark mark : chapter.marks) {
                int start = Math.max(line.start, mark.start);
                int end = Math.min(line.end, mark.end);
                if (mark.image != image || mark.para != line.para || start >= end) {
                    continue;
                }
                String para = paras.get(line.para);
                int left = image ? marginLeft : marginLeft + (int) paint.measureText(para, line.start, start);
                int right = image ? width - marginRight : left + (int) Math.ceil(paint.measureText(para, start, end));
                int top = marginTop + i * lineHeight();
                int off = Math.max(Math.max(left - x, x - right), Math.max(top - y, y - top - lineHeight()));
                if (off <= slack && off < nearest) {
                    nearest = off;
                    found = mark;
                    box[0] = left;
                    box[1] = top;
                    box[2] = right;
                    box[3] = top + lineHeight();
                }
            }
        }
        return found;
    }

    /** Where the last touch went down (event 2), and whether it has moved since (events 1). */
    private float downX;
    private boolean dragged;
    private float sideRatio = 1 / 3f;
    private boolean sidesTurnOn;

    /** Taps: the left side turns back (on, with both sides set to turn on), the right side turns on, the middle opens the menu; a swipe turns on leftward, back rightward. */
    public synchronized void OnEvent(LVEvent event) {
        if (select(event)) {
            return;
        }
        if (event.type == 2) {
            downX = event.x;
            dragged = false;
        }
        dragged |= event.type == 1;
        if (event.type != 3 || callback == null || width <= 0) {
            return;
        }
        EventCallBackData data = new EventCallBackData();
        // A tap on a link or a picture: the app asks what is there (checkLinkInfo, checkImageChapter).
        int[] box = new int[4];
        if (!dragged && (markAt((int) event.x, (int) event.y, 0, false, box) != null
                || markAt((int) event.x, (int) event.y, 0, true, box) != null)) {
            data.m_eCallBackType = 0x80;
            data.m_iSrcPosX = (int) event.x;
            data.m_iSrcPosY = (int) event.y;
            callback.OnEventFinish(data);
            return;
        }
        int chapter = curChapter;
        float x = dragged && event.x != downX ? (event.x < downX ? width : 0) : event.x;
        if (x > width * sideRatio && x < width * (1 - sideRatio)) {
            data.m_eCallBackType = 0x800;
        } else if (x <= width * sideRatio && (!sidesTurnOn || x != event.x)) {
            data.m_eCallBackType = PrePage() || PreChapter() ? 0x1 | 0x100 : 0x200;
        } else {
            data.m_eCallBackType = NextPage() || NextChapter() ? 0x1 | 0x100 : 0x400;
        }
        data.m_uData = curChapter;
        if (chapter != curChapter) {
            data.m_eCallBackType &= ~0x100;
        }
        data.m_iSrcPosX = (int) event.x;
        data.m_iSrcPosY = (int) event.y;
        callback.OnEventFinish(data);
    }

    // ---- search ----

    public synchronized ArrayList<SearchFullTextInfo> findTextFullSearch(String key) {
        searchHits = new ArrayList<>();
        searchIndex = -1;
        if (key == null || key.isEmpty()) {
            return searchHits;
        }
        for (int c = 0; c < chapters.size(); c++) {
            Chapter chapter = chapters.get(c);
            List<String> paras = paragraphs(chapter);
            for (int p = 0; p < paras.size(); p++) {
                String text = paras.get(p);
                for (int at = text.indexOf(key); at >= 0; at = text.indexOf(key, at + key.length())) {
                    SearchFullTextInfo hit = new SearchFullTextInfo();
                    hit.iChapterIndex = c;
                    hit.iStartParagraph = p;
                    hit.iNodeIndex = 0;
                    hit.iStart = at;
                    hit.iEnd = at + key.length();
                    hit.strSearchKey = key;
                    hit.strChapterTitle = chapter.title;
                    hit.strChapterFilePath = opfDir + chapter.href;
                    hit.strParagraphId = String.valueOf(p);
                    int from = Math.max(0, at - 20);
                    hit.strContent = text.substring(from, Math.min(text.length(), at + key.length() + 40));
                    searchHits.add(hit);
                }
            }
        }
        return searchHits;
    }

    public synchronized boolean gotoSearchText(SearchFullTextInfo hit) {
        if (hit == null || hit.iChapterIndex < 0 || hit.iChapterIndex >= chapters.size()) {
            return false;
        }
        searchIndex = searchHits.indexOf(hit);
        curChapter = hit.iChapterIndex;
        curPage = pageOf(chapters.get(curChapter), hit.iStartParagraph, hit.iStart);
        return true;
    }

    public synchronized boolean nextSearchText() {
        if (searchIndex + 1 >= searchHits.size()) {
            return false;
        }
        return gotoSearchText(searchHits.get(searchIndex + 1));
    }

    public synchronized boolean preSearchText() {
        if (searchIndex <= 0) {
            return false;
        }
        return gotoSearchText(searchHits.get(searchIndex - 1));
    }

    // ---- bookmarks and notes ----

    public synchronized void addManualBookmark(BookmarkInfo info) {
        manualBookmarks.add(info);
    }

    /** The manual bookmarks of the current chapter whose position lies on the current page. */
    public synchronized ArrayList<BookmarkInfo> getCurrentPageBookmarks() {
        ArrayList<BookmarkInfo> result = new ArrayList<>();
        if (chapters.isEmpty()) {
            return result;
        }
        Chapter chapter = chapters.get(curChapter);
        for (BookmarkInfo mark : manualBookmarks) {
            boolean inChapter = mark.strsectionName != null ? mark.strsectionName.equals(chapter.id) : mark.iChapterIndex == curChapter;
            if (inChapter && pageOf(chapter, mark.iparagraph, mark.iWordFirst) == curPage) {
                result.add(mark);
            }
        }
        return result;
    }

    /** Removes the manual bookmarks on the current page. */
    public synchronized void deleteCurBK() {
        manualBookmarks.removeAll(getCurrentPageBookmarks());
    }

    /** The app adds a chapter's notes anew, under new ids, on each refresh: a note replaces the one at the same place. */
    public synchronized void addBookNote(BookmarkInfo info, String resourceDir) {
        notes.values().removeIf(old -> Objects.equals(old.strsectionName, info.strsectionName)
                && old.iStartParagraph == info.iStartParagraph && old.iWordFirst == info.iWordFirst
                && old.iEndParagraph == info.iEndParagraph && old.iWordEnd == info.iWordEnd);
        keep(info);
    }

    public synchronized void setBookNoteByPageIndex(BookmarkInfo info, int pageIndex, String content, String note) {
        info.iChapterIndex = curChapter;
        // An empty content takes the text of the page shown, as the note editor quotes it.
        info.strContent = (content == null || content.isEmpty()) && pageIndex == curPage ? getPageText() : content;
        info.strNote = note;
        keep(info);
    }

    /**
     * Marks paragraphs startPara to endPara of the current chapter as a line note, from startOffset
     * in the first one to the end of the last; an empty content takes their text.
     */
    public synchronized void setLineByParagraphIndex(BookmarkInfo info, int startPara, int endPara, long startOffset,
                                                     String content, String note) {
        info.iChapterIndex = curChapter;
        info.iStartParagraph = info.iparagraph = startPara;
        info.iEndParagraph = endPara;
        info.iWordFirst = (int) startOffset;
        StringBuilder text = new StringBuilder();
        if (!chapters.isEmpty()) {
            Chapter chapter = chapters.get(curChapter);
            if (info.strsectionName == null) {
                info.strsectionName = chapter.id;
            }
            List<String> paras = paragraphs(chapter);
            for (int p = Math.max(0, startPara); p <= endPara && p < paras.size(); p++) {
                String para = paras.get(p);
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(p == startPara ? para.substring(Math.min(info.iWordFirst, para.length())) : para);
                info.iWordEnd = para.length();
            }
        }
        info.strContent = content == null || content.isEmpty() ? text.toString() : content;
        info.strNote = note;
        keep(info);
    }

    /** Ids the stand-in gives new notes itself, clear of those the app hands out (from 1000 up). */
    private int ownNoteId = 1 << 20;

    /** Keeps the note under its id; a new one (id 0) gets an id of its own, so that it can be changed and deleted. */
    private void keep(BookmarkInfo info) {
        if (info.iId == 0) {
            info.iId = ++ownNoteId;
        }
        notes.put(info.iId, info);
    }

    /** Notes of the current chapter; with a page index, only those starting on that page. */
    public synchronized List<BookmarkInfo> getCurPageChapterNoteCount(long page) {
        List<BookmarkInfo> result = new ArrayList<>();
        for (BookmarkInfo note : notes.values()) {
            if (note.iChapterIndex != curChapter && note.strsectionName != null
                    && !chapters.isEmpty() && !note.strsectionName.equals(chapters.get(curChapter).id)) {
                continue;
            }
            if (page < 0 || pageOf(chapters.get(curChapter), note.iStartParagraph, note.iWordFirst) == page) {
                result.add(note);
            }
        }
        return result;
    }

    public synchronized BookmarkInfo getLineInfo(int id) {
        return notes.get(id);
    }

    /** The note starting on the tapped line of the current page, with the line's top and bottom. */
    public synchronized BookmarkInfo checkBookNote(int x, int y, TextLabel label) {
        List<Line> lines = currentLines();
        int index = (y - marginTop) / lineHeight();
        if (index < 0 || index >= lines.size()) {
            return null;
        }
        Line line = lines.get(index);
        for (BookmarkInfo note : getCurPageChapterNoteCount(curPage)) {
            if (note.iStartParagraph <= line.para && note.iEndParagraph >= line.para) {
                if (label != null) {
                    label.startY = marginTop + index * lineHeight();
                    label.endY = label.startY + lineHeight();
                }
                return note;
            }
        }
        return null;
    }

    public synchronized boolean deleteBookNote(int id) {
        return notes.remove(id) != null;
    }

    public synchronized BookmarkInfo updateBookNote(int id, int color, String note) {
        BookmarkInfo info = notes.get(id);
        if (info != null) {
            info.iLineColor = color >= 0 && color < noteColors.size() ? noteColors.get(color).color : color;
            info.strNote = note;
        }
        return info;
    }

    /** Operation 0 makes the selected text a note under id (or changes note id), with colour type and comment; any operation ends the selection. */
    public synchronized BookmarkInfo onSelectOperation(int operation, int id, int color, String note) {
        if (operation == 0 && selAnchor != null) {
            notes.put(id, selectedNote(id));
        }
        selAnchor = null;
        return updateBookNote(id, color, note);
    }

    public void clearSelection() {
    }

    // ---- reading aloud: the sentence being read, kept as chapter, paragraph and range ----

    private static final String SENTENCE_ENDS = "。！？!?；;….";
    private static final String CLOSERS = "”’」』）)\"'";
    private int ttsChapter = -1;
    private int ttsPara;
    private int ttsStart;
    private int ttsEnd;
    private int maxTtsLen = 512;
    private final Paint ttsPaint = new Paint();

    /**
     * Selects the next sentence (command DCMD_SELECT_NEXT_SENTENCE, or from the top of the page
     * with type 16) or the previous one into selection. An empty text with flag 2, 16 or 4 says
     * the page, the chapter or the book is read; flag 1 that the sentence runs on past the page,
     * flag 8 that it starts on the previous page.
     */
    public synchronized boolean moveSelection(Selection selection, int command, int type) {
        if (chapters.isEmpty() || selection == null) {
            return false;
        }
        List<Line> lines = currentLines();
        if (lines.isEmpty()) {
            return false;
        }
        Line first = lines.get(0);
        Line last = lines.get(lines.size() - 1);
        List<String> paras = paragraphs(chapters.get(curChapter));
        selection.type = 0;
        selection.text = "";
        if (command == ReaderCommand.DCMD_SELECT_PREV_SENTENCE.getNativeId() && type != 16) {
            if (ttsChapter != curChapter) {
                setTts(first.para, first.start, first.start);
            }
            int p = ttsPara;
            int end = ttsStart;
            while (p >= 0 && paras.get(p).substring(0, Math.min(end, paras.get(p).length())).trim().isEmpty()) {
                p--;
                end = p >= 0 ? paras.get(p).length() : 0;
            }
            if (p < 0) {
                ttsEnd = ttsStart;
                return true;
            }
            int start = sentenceStart(paras.get(p), end);
            setTts(p, start, end);
            selection.text = paras.get(p).substring(start, end);
            selection.percent = selection.text.length();
            if (p < first.para || (p == first.para && start < first.start)) {
                selection.type = 8;
            }
            return true;
        }
        int p = first.para;
        int o = first.start;
        if (type != 16 && ttsChapter == curChapter && compare(ttsPara, ttsEnd, first.para, first.start) >= 0
                && compare(ttsPara, ttsEnd, last.para, last.end) <= 0) {
            p = ttsPara;
            o = ttsEnd;
        }
        while (p < paras.size() && paras.get(p).substring(Math.min(o, paras.get(p).length())).trim().isEmpty()) {
            p++;
            o = 0;
        }
        if (p >= paras.size() || compare(p, o, last.para, last.end) >= 0) {
            selection.type = curPage < getPageCount() - 1 ? 2 : curChapter < chapters.size() - 1 ? 16 : 4 | 32;
            return true;
        }
        String para = paras.get(p);
        while (Character.isWhitespace(para.charAt(o))) {
            o++;
        }
        int end = Math.min(sentenceEnd(para, o), o + maxTtsLen);
        setTts(p, o, end);
        selection.text = para.substring(o, end);
        selection.percent = selection.text.length();
        if (p == last.para && end > last.end) {
            selection.type = 1;
            selection.percent = last.end - o;
        }
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).para == p && lines.get(i).end > o) {
                selection.disOriginal = marginTop + i * lineHeight();
                break;
            }
        }
        return true;
    }

    private void setTts(int para, int start, int end) {
        ttsChapter = curChapter;
        ttsPara = para;
        ttsStart = start;
        ttsEnd = end;
    }

    private static int compare(int para1, int offset1, int para2, int offset2) {
        return para1 != para2 ? para1 - para2 : offset1 - offset2;
    }

    private static int sentenceEnd(String text, int from) {
        for (int i = from; i < text.length(); i++) {
            if (SENTENCE_ENDS.indexOf(text.charAt(i)) >= 0) {
                i++;
                while (i < text.length() && (SENTENCE_ENDS.indexOf(text.charAt(i)) >= 0 || CLOSERS.indexOf(text.charAt(i)) >= 0)) {
                    i++;
                }
                return i;
            }
        }
        return text.length();
    }

    private static int sentenceStart(String text, int end) {
        int i = end - 1;
        while (i >= 0 && (SENTENCE_ENDS.indexOf(text.charAt(i)) >= 0 || CLOSERS.indexOf(text.charAt(i)) >= 0
                || Character.isWhitespace(text.charAt(i)))) {
            i--;
        }
        while (i >= 0 && SENTENCE_ENDS.indexOf(text.charAt(i)) < 0) {
            i--;
        }
        int start = i + 1;
        while (start < end && (CLOSERS.indexOf(text.charAt(start)) >= 0 || Character.isWhitespace(text.charAt(start)))) {
            start++;
        }
        return start;
    }

    /** Marks the part of the line that belongs to the sentence being read. */
    private void highlightTts(Canvas canvas, String para, Line line, float y) {
        if (ttsChapter != curChapter || line.para != ttsPara) {
            return;
        }
        int start = Math.max(line.start, ttsStart);
        int end = Math.min(line.end, ttsEnd);
        if (start < end) {
            float x = marginLeft + paint.measureText(para, line.start, start);
            ttsPaint.setColor(0x4D3F8CFF);
            canvas.drawRect(x, y - fontSize, x + paint.measureText(para, start, end), y + fontSize / 4f, ttsPaint);
        }
    }

    public synchronized void clearTTSCache() {
        ttsChapter = -1;
    }

    public void setMaxTTSLen(int length) {
        maxTtsLen = Math.max(1, length);
    }

    // ---- display settings ----

    public synchronized void setFontSize(int size) {
        if (size > 0 && size != fontSize) {
            fontSize = size;
            relayout();
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setStatusFontSize(int size) {
        statusFontSize = size;
    }

    public void setLabelFontSize(int size) {
    }

    public synchronized void setRowSpacing(int percent) {
        rowSpacing = percent;
        relayout();
    }

    public synchronized void setParagraphSpacing(int percent) {
        paragraphSpacing = percent;
        relayout();
    }

    public synchronized void setPagesMarginsRightLeft(int left, int right) {
        marginLeft = left;
        marginRight = right;
        relayout();
    }

    public synchronized void setPagesMarginsTopBottom(int top, int bottom) {
        marginTop = top;
        marginBottom = bottom;
        relayout();
    }

    public void setPagePadding(int left, int top, int right, int bottom) {
    }

    public PageMargins getPageMargins() {
        PageMargins margins = new PageMargins();
        margins.left = marginLeft;
        margins.top = marginTop;
        margins.right = marginRight;
        margins.bottom = marginBottom;
        return margins;
    }

    public void setPageTextColor(boolean night, boolean inBook, int color) {
        textColor = color;
    }

    /** A colour or a texture: the one set last is the page's background. */
    public void setPageBackgroundColor(int color) {
        bgColor = color;
        texture = null;
    }

    public void setPageStatusColor(int color) {
        statusColor = color;
    }

    public void setBatteryIconsColor(int color) {
    }

    private Bitmap texture;

    public void setPageBackgroundTexture(byte[] data, int type) {
        texture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void clearBackgroundTexture() {
        texture = null;
    }

    public void setColorMode(int mode) {
    }

    public void setHighlightColor(int selection, int line, String handle, int comment, int mark) {
    }

    public void setNoteLineColor(List<NoteColor> colors) {
        noteColors = colors;
    }

    public void setDefaultFontFace(String face) {
    }

    public void setFontFace(String face) {
    }

    public void setStatusFontFace(String face) {
    }

    public void setFontGamma(String gamma) {
    }

    public void setFlipType(int type) {
    }

    public void setAnimatTypes(int type) {
    }

    /** The share of the width a side tap zone takes; type 1 makes a tap on either side turn on. */
    public void SetPageChangeRespondRatio(float x, float y, int type) {
        sideRatio = x;
        sidesTurnOn = type == 1;
    }

    public void setTopMarkMaxHeight(int height) {
    }

    public void setTopMarkBgHeight(int height) {
    }

    /** Simplified / traditional Chinese conversion: the stand-in shows the text as stored. */
    public void conversion(int mode) {
    }

    // ---- text selection: a long press starts it at the character pressed, moves stretch it, the lift reports it ----

    private List<NoteColor> noteColors = new ArrayList<>();
    /** Where the selection started and where it now ends: line on the page, paragraph, offset. */
    private int[] selAnchor;
    private int[] selHead;
    private boolean selecting;

    /** Takes the selection's events (9 long press, then 1 moves and the 3 lift); false for any other. */
    private boolean select(LVEvent event) {
        if (event.type == 9) {
            if (event.m_uData == 1 || selAnchor == null) {
                selAnchor = selHead = pointAt(event.x, event.y);
            }
            selecting = selAnchor != null;
            return true;
        }
        if (!selecting || (event.type != 1 && event.type != 3)) {
            return false;
        }
        int[] at = pointAt(event.x, event.y);
        selHead = at != null ? at : selHead;
        if (event.type == 3 && callback != null) {
            selecting = false;
            EventCallBackData data = new EventCallBackData();
            data.m_eCallBackType = 0x10;
            data.m_iType = 2;
            data.m_strMessage = selectedNote(0).strContent;
            data.m_iSrcPosX = (int) event.x;
            data.m_iSrcPosY = (int) event.y;
            data.m_iDstPosY = marginTop + Math.min(selAnchor[0], selHead[0]) * lineHeight();
            data.m_iRelPosY = marginTop + (Math.max(selAnchor[0], selHead[0]) + 1) * lineHeight();
            callback.OnEventFinish(data);
        }
        return true;
    }

    /** The character under the point on the current page: {line, paragraph, offset}. */
    private int[] pointAt(float x, float y) {
        List<Line> lines = currentLines();
        if (lines.isEmpty()) {
            return null;
        }
        int index = Math.min(lines.size() - 1, Math.max(0, (int) (y - marginTop) / lineHeight()));
        Line line = lines.get(index);
        paint.setTextSize(fontSize);
        String text = paragraphs(chapters.get(curChapter)).get(line.para);
        int offset = line.start;
        while (offset < line.end - 1 && marginLeft + paint.measureText(text, line.start, offset + 1) <= x) {
            offset++;
        }
        return new int[]{index, line.para, offset};
    }

    /** The selected text, first character to last, as a note of the current chapter. */
    private BookmarkInfo selectedNote(int id) {
        boolean forward = compare(selAnchor[1], selAnchor[2], selHead[1], selHead[2]) <= 0;
        int[] from = forward ? selAnchor : selHead;
        int[] to = forward ? selHead : selAnchor;
        Chapter chapter = chapters.get(curChapter);
        List<String> paras = paragraphs(chapter);
        StringBuilder text = new StringBuilder();
        for (int p = from[1]; p <= to[1]; p++) {
            text.append(p > from[1] ? "\n" : "").append(paras.get(p), p == from[1] ? from[2] : 0, p == to[1] ? to[2] + 1 : paras.get(p).length());
        }
        BookmarkInfo info = new BookmarkInfo();
        info.iId = id;
        info.iChapterIndex = curChapter;
        info.strsectionName = chapter.id;
        info.strChapterTitle = chapter.title;
        info.iStartParagraph = info.iparagraph = from[1];
        info.iWordFirst = from[2];
        info.iEndParagraph = to[1];
        info.iWordEnd = to[2] + 1;
        info.strContent = text.toString();
        return info;
    }
}
