/*
 * Builds a chapter table for a plain-text book and reads chapter text back by byte range.
 * loadChapters detects the encoding from a byte-order mark or a UTF-8 byte scan and picks the
 * matching CharSplitRule. It then either parses the cached catalog file or scans the book for
 * heading patterns, falling back to fixed pieces of at most 64 KB when the scan finds one chapter
 * or fewer, and writes the result back one entry per line. The list, chapterMap, charsetName and
 * the rule fields are all set during loading, so getChapter, getChapterTitle and readChapterText
 * need getChapters or loadChapters to have run first. Every offset and length is a byte count in
 * the raw file.
 */
package com.jd.read.engine.util.catalog;

import android.text.TextUtils;

import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookCatalog {
    /**
     * A scanned chapter longer than this many bytes (65536) is handed to appendChunks and split
     * instead of kept whole.
     */
    private static final int DEFAULT_CHAPTER_SIZE = 64 * 1024;
    /**
     * Caps the heading scan at this many buffer reads; bytes past the cap are not searched for
     * headings but still end up in the last chapter, whose length is measured from the file size.
     */
    private static final int MAX_READ_BLOCK_NUM = 20000;
    /**
     * Bytes per read in scanChapters; absolute offsets there are block index times this plus the
     * index in the buffer, e.g. index 100 in block 2 is 2 × 65535 + 100 = 131170.
     */
    private static final int MAX_READ_BUFFER_SIZE = 65535;
    /**
     * Title of the single chapter made when a book under 64 KB yields no chapter from the scan.
     */
    private static final String USER_DEFINED_TITLE = "第一章";

    /**
     * Chosen from the detected charset in loadChapters; null until then, and every scan step
     * depends on it.
     */
    private CharSplitRule splitRule;
    /**
     * Width factor from the rule: 2 for UTF-8, 1 for the others. It scales the look-back radius,
     * the heading window, the title sample and the minimum chapter size.
     */
    int ruleWidth;
    /**
     * Bytes decoded as a title sample: 96 times ruleWidth, so 96, or 192 for UTF-8.
     */
    private int maxChunkLength;
    private String charsetName;

    /**
     * Entries in file order; chapterMap indexes the same entry objects by chapter id.
     */
    private ArrayList<ChapterEntry> chapters;
    private File bookFile;
    private HashMap<String, ChapterEntry> chapterMap;
    /**
     * The ".jdn" path fixed at construction; in the code shown it is only returned by
     * getIndexPath.
     */
    private String indexPath;

    /**
     * Only records the file and its index path; no I/O happens until getChapters or loadChapters.
     */
    public BookCatalog(File file) {
        this.bookFile = file;
        this.indexPath = buildIndexPath(file.getAbsolutePath());
    }

    /**
     * The cache name is the MD5 hex of the book's absolute path plus "_v4.catalog" in the "local"
     * folder under the books directory, so one path always maps to the same catalog file.
     */
    public static String getCatalogPath(String path) {
        String catalogFilePath = new StringBuffer()
                .append(PathManager.getBooksDir())
                .append(File.separator)
                .append("local")
                .append(File.separator)
                .append(Md5Util.md5HexString(path))
                .append("_v4")
                .append(".catalog").toString();
        return catalogFilePath;
    }

    /**
     * Same naming scheme as getCatalogPath with a ".jdn" suffix, so both files share the hash and
     * sit side by side.
     */
    public static String buildIndexPath(String path) {
        String catalogFilePath = new StringBuffer()
                .append(PathManager.getBooksDir())
                .append(File.separator)
                .append("local")
                .append(File.separator)
                .append(Md5Util.md5HexString(path))
                .append("_v4")
                .append(".jdn").toString();
        return catalogFilePath;
    }

    /**
     * Reads one line in the form ChapterEntry.toString writes: title|id|offset|length. Any other
     * field count gives null, and a non-numeric offset or length throws NumberFormatException.
     */
    private ChapterEntry parseEntry(String s) {
        String[] fields = s.split("\\|");
        if (fields == null || fields.length != 4) {
            return null;
        }
        ChapterEntry entry = new ChapterEntry();
        entry.setTitle(fields[0]);
        entry.setChapterId(fields[1]);
        entry.setStartOffset(Integer.valueOf(fields[2]));
        entry.setLength(Integer.valueOf(fields[3]));
        return entry;
    }

    /**
     * Loads once and keeps the list; later calls return the same list without touching disk.
     */
    public ArrayList<ChapterEntry> getChapters() {
        if (chapters == null) {
            chapters = loadChapters();
        }
        return chapters;
    }

    public String getIndexPath() {
        return indexPath;
    }

    /**
     * Needs a prior load, since chapterMap is created only by readCatalogFile, scanChapters or
     * scanFixedChapters; an unknown id gives null.
     */
    public ChapterEntry getChapter(String chapterId) {
        ChapterEntry entry = chapterMap.get(chapterId);
        if (entry != null) {
            return entry;
        }
        return null;
    }

    /**
     * Same lookup as getChapter, returning only the title, or null for an unknown id.
     */
    public String getChapterTitle(String chapterId) {
        ChapterEntry entry = chapterMap.get(chapterId);
        if (entry != null) {
            return entry.getTitle();
        }
        return null;
    }

    /**
     * The charset and rule are rebuilt even when a catalog exists, because readChapterText decodes
     * with charsetName and the catalog lines store only title, id, offset and length.
     */
    public ArrayList<ChapterEntry> loadChapters() {
        File catalogFile = new File(getCatalogPath(bookFile.getAbsolutePath()));
        charsetName = detectCharset(bookFile);
        splitRule = SplitRuleFactory.forCharset(charsetName);
        ruleWidth = splitRule.getCharWidth();
        maxChunkLength = ruleWidth * 96;
        // When the catalog file exists it is parsed and no scan of the book happens.
        if (catalogFile.exists()) {
            chapters = readCatalogFile(catalogFile);
        } else {
            chapters = scanChapters();
            // One chapter or none from the heading scan means no usable headings, so the book is
            // cut into fixed pieces instead.
            if (chapters != null && chapters.size() <= 1) {
                chapters = scanFixedChapters();
            }
            try {
                // Writes each entry as one UTF-8 line in list order so the next load can skip
                // scanning; a write failure is only printed and the in-memory list is still
                // returned.
                FileUtils.createFile(catalogFile.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(catalogFile);
                OutputStreamWriter bfw = new OutputStreamWriter(fos, "UTF-8");
                for (int i = 0; i < chapters.size(); i++) {
                    bfw.write(chapters.get(i).toString());
                    bfw.flush();
                }
                fos.close();
                bfw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return chapters;
    }

    /**
     * Entries without an id or a title are skipped on read, so they reach neither the list nor the
     * map.
     */
    private boolean isIncomplete(ChapterEntry entry) {
        return entry == null || TextUtils.isEmpty(entry.getChapterId()) || TextUtils.isEmpty(entry.getTitle());
    }

    /**
     * Rebuilds both the list and chapterMap from the cache file; an IOException partway through
     * leaves the lines parsed so far.
     */
    private ArrayList<ChapterEntry> readCatalogFile(File catalogFile) {
        ArrayList<ChapterEntry> chapterList = new ArrayList<>();
        chapterMap = new HashMap<>();
        try {
            FileInputStream fis = new FileInputStream(catalogFile);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ( (line = br.readLine()) != null) {
                ChapterEntry entry = parseEntry(line);
                if (isIncomplete(entry)) {
                    continue;
                }
                chapterList.add(entry);
                // A repeated id replaces the earlier map entry, while both entries stay in the
                // list.
                chapterMap.put(entry.getChapterId(), entry);
            }
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return chapterList;
    }

    /**
     * Decodes the entry's byte range with charsetName. An unknown id falls back to the first
     * chapter. Before any load, with no entry at all, with length 0, or after a read or memory
     * error, the result is a single space.
     */
    public String readChapterText(String chapterId) {
        String text = " ";
        if (chapterMap != null) {
            ChapterEntry entry = chapterMap.get(chapterId);
            if (entry == null && chapters != null && chapters.size() > 0) {
                entry = chapters.get(0);
            }
            if (entry == null) {
                return text;
            }
            try {
                if (entry.getLength() > 0) {
                    RandomAccessFile raf = new RandomAccessFile(bookFile, "r");
                    // Offsets are absolute byte positions in the book, as stored in the catalog or
                    // found by the scan.
                    raf.seek(entry.getStartOffset());
                    byte[] byteContent = new byte[entry.getLength()];
                    raf.read(byteContent);
                    text = new String(byteContent, charsetName);
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * A heading is found in three steps. isBreakMid marks a candidate and records its line start.
     * isBreakStart, found soon after that start, confirms it, and the title then runs to the next
     * CR. Each confirmed heading closes the previous chapter at its own line start. The first CR
     * in the file opens chapter "0" at offset 0, so text before the first heading is kept. Short
     * chapters are merged forward at the end.
     */
    private ArrayList<ChapterEntry> scanChapters() {
        ArrayList<ChapterEntry> list = new ArrayList<>();
        chapterMap = new HashMap<>();
        try {
            FileInputStream fis = new FileInputStream(this.bookFile);
            int readSign = 0;
            byte[] onceData = new byte[MAX_READ_BUFFER_SIZE];
            int radius = 15 * splitRule.getCharWidth();
            // preHasEnter marks a pending candidate; preHasEnterIndex is its line start within the
            // current buffer and becomes the next chapter's start.
            boolean preHasEnter = false;
            int preHasEnterIndex = 0;
            // Next id to assign; titles are built with the pre-incremented value, so entry "0" is
            // number 1 when extractTitle falls back to a numbered title.
            int chapterIndex = 0;
            int readBlockIndex = 0;
            ChapterEntry bean = null;
            Long start = System.currentTimeMillis();
            // Ends at end of file or after MAX_READ_BLOCK_NUM buffers.
            while ( (readSign = fis.read(onceData)) > 0 && readBlockIndex < MAX_READ_BLOCK_NUM) {
                // Stops ruleWidth bytes short of the bytes read, so the two- or three-byte pattern
                // checks starting at i stay inside the data.
                for (int i = 0; i < readSign - ruleWidth; i++) {
                    if (chapterIndex == 0 && onceData[i] == '\r') {// first chapter
                        // Fires once, since the pre-increment below moves chapterIndex off 0. The
                        // title sample is the bytes before this first CR, capped at
                        // maxChunkLength; e.g. a CR at 300 with GBK samples bytes 0 to 95.
                        final int maxLen = i > maxChunkLength ? maxChunkLength : i;
                        bean = new ChapterEntry();
                        bean.setChapterId(String.valueOf(chapterIndex));
                        bean.setTitle(extractTitle(++chapterIndex, new String(onceData, 0, maxLen, charsetName)));
                        bean.setStartOffset(0);
                    } else if (splitRule.isBreakMid(onceData, i)) {
                        // A byte below CR before the mark counts it as starting a line. Any other
                        // byte, including 0x80 or above, triggers a search back of up to radius
                        // bytes (15, or 30 for UTF-8).
                        if (i != 0 && (onceData[i - 1] & 0xFF) >= '\r') {
                            // look back within the radius for a carriage return before the mark
                            int pre = i - 1;
                            while (pre > 0 && onceData[pre] != '\r' && i - pre <= radius) {
                                pre--;
                            }
                            if (pre > 0 && onceData[pre] == '\r') {
                                preHasEnter = true;
                                preHasEnterIndex = pre;
                            }
                        } else {
                            // Also taken when the mark is at index 0, where the buffer holds no
                            // earlier byte.
                            preHasEnterIndex = i;
                            preHasEnter = true;
                        }
                    } else if (preHasEnter && (i > preHasEnterIndex) && (i <= (8 * (ruleWidth + 1))
                            + preHasEnterIndex)) {
                        // Confirmation must start after the line start and at most 8 × (ruleWidth
                        // + 1) bytes from it: 16 bytes for GBK and UTF-16 rules, 24 for UTF-8.
                        if (splitRule.isBreakStart(onceData, i)) {
                            // The heading line ends at the next CR in this buffer; if none follows
                            // before readSign, the candidate produces no chapter.
                            for (int j = i + 1; j < readSign; j++) {
                                if (onceData[j] == '\r') {
                                    if (bean != null) {
                                        // Absolute start of the new heading's line, which is where
                                        // the previous chapter ends; e.g. index 1200 in block 1
                                        // gives 1200 + 65535 = 66735.
                                        int offset = preHasEnterIndex + readBlockIndex * MAX_READ_BUFFER_SIZE;
                                        int size = offset - bean.getStartOffset();
                                        // An oversized previous chapter is replaced by
                                        // appendChunks pieces, and the bean itself is not added.
                                        // chapterIndex is already one past the bean's id here, so
                                        // bean "2" becomes pieces "3.1", "3.2" and so on.
                                        if (size > DEFAULT_CHAPTER_SIZE) {
                                            appendChunks(list, bean.getStartOffset(), offset, chapterIndex);
                                        } else {
                                            bean.setLength(size);
                                            list.add(bean);
                                            chapterMap.put(bean.getChapterId(), bean);
                                        }
                                    }
                                    // Title sample runs from the line start to the CR, capped at
                                    // maxChunkLength.
                                    final int maxLen = (j - preHasEnterIndex) > maxChunkLength ? maxChunkLength
                                            : (j - preHasEnterIndex);
                                    bean = new ChapterEntry();
                                    bean.setChapterId(String.valueOf(chapterIndex));
                                    bean.setTitle(extractTitle(++chapterIndex,
                                            new String(onceData, preHasEnterIndex, maxLen, charsetName)));
                                    bean.setStartOffset(preHasEnterIndex + readBlockIndex * MAX_READ_BUFFER_SIZE);
                                    // Scanning resumes after the CR that ends the heading, so the
                                    // title bytes are not matched again.
                                    i = j;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Reached when no candidate is pending or i has passed the window, so a
                        // candidate expires when no confirming pattern shows up in time.
                        preHasEnter = false;
                    }
                }
                readBlockIndex++;
            }
            // A fresh stream's available() serves as the file length; the last chapter runs from
            // its start to that length.
            FileInputStream check = new FileInputStream(this.bookFile);
            if (bean != null) {
                // The last chapter is added whole when under 64 KB; otherwise it is split into
                // pieces up to the end of file.
                if (check.available() - bean.getStartOffset() < DEFAULT_CHAPTER_SIZE) {
                    bean.setLength(check.available() - bean.getStartOffset());
                    list.add(bean);
                    chapterMap.put(bean.getChapterId(), bean);
                } else {
                    appendChunks(list, bean.getStartOffset(), check.available(), chapterIndex);
                }
            } else {
                // No chapter was started, because no CR was seen at all. A book under 64 KB
                // becomes one chapter titled USER_DEFINED_TITLE. A larger one yields an empty
                // list, which loadChapters then replaces with fixed pieces.
                bean = new ChapterEntry();
                bean.setChapterId(String.valueOf(chapterIndex));
                bean.setTitle(USER_DEFINED_TITLE);
                bean.setStartOffset(0);
                if (check.available() < DEFAULT_CHAPTER_SIZE) {
                    bean.setLength(check.available());
                    list.add(bean);
                    chapterMap.put(String.valueOf(chapterIndex), bean);
                } else {
                    chapterMap.clear();
                    list.clear();
                }
            }

            // Every entry except the last that is shorter than 100 × charWidth bytes (100, or 200
            // for UTF-8) is folded into the next one, which takes its title and start and adds its
            // length. Merges chain: with GBK, lengths 30, 40 and 5000 become one entry of 5070
            // bytes starting where the 30-byte one did.
            int minChapterSize = 100 * splitRule.getCharWidth();
            List<ChapterEntry> removeList = new ArrayList<ChapterEntry>();
            for (int j = 0, ssize = list.size() - 1; j < ssize; j++) {
                ChapterEntry preBean = list.get(j);
                if (preBean.getLength() < minChapterSize) {
                    removeList.add(preBean);
                    ChapterEntry nextBean = list.get(j + 1);
                    nextBean.setTitle(preBean.getTitle());
                    nextBean.setStartOffset(preBean.getStartOffset());
                    nextBean.setLength(preBean.getLength() + nextBean.getLength());
                    chapterMap.put(nextBean.getChapterId(), nextBean);
                }
            }
            if (removeList.size() > 0) {
                list.removeAll(removeList);
            }
            String logStr = "TIME:" + (System.currentTimeMillis() - start);
            fis.close();
            check.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 固定现在每个章节的大小
    private ArrayList<ChapterEntry> scanFixedChapters() {
        // Cuts the whole book into consecutive pieces of at most 64 KB, each ending at a
        // findSafeCut point, with ids counting up from "1".
        ArrayList<ChapterEntry> catalogs = new ArrayList<>();
        // Drops entries left by scanChapters so that the map holds only the fixed pieces.
        if (null == chapterMap) {
            chapterMap = new HashMap<String, ChapterEntry>();
        } else {
            chapterMap.clear();
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(bookFile, "r");
            final int maxLen = 64 * 1024;
            byte[] data = new byte[maxLen];
            int offset = 0;
            int len = 0;
            int chapterIndex = 1;
            while (true) {
                file.seek(offset);
                // Only a full 64 KB read is trimmed by findSafeCut; a shorter read is used whole
                // as the final piece.
                len = file.read(data);
                // The loop ends when a read at the next offset returns -1, so an empty file gives
                // an empty list.
                if (len == -1) {
                    break;
                }
                int cut = len;
                if (len == maxLen) {
                    cut = findSafeCut(data, len);
                }
                ChapterEntry entry = new ChapterEntry();
                String chapterId = String.valueOf(chapterIndex);
                entry.setChapterId(chapterId);
                entry.setStartOffset(offset);
                final int maxLength = len > maxChunkLength ? maxChunkLength : len;
                // Title is the piece number, a dot, then makeTitle of the sample; e.g. piece 3
                // gets "3." plus the first ten non-whitespace characters.
                entry.setTitle(chapterIndex + "." + makeTitle(chapterIndex, new String(data, 0, maxLength, charsetName)));
                entry.setLength(cut);

                catalogs.add(entry);
                chapterMap.put(chapterId, entry);

                // The next piece starts at the cut. Example: a cut of 60000 at offset 0 gives length
                // 60000, and the next piece starts at 60000.
                offset = offset + cut;
                chapterIndex++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return catalogs;
    }

    /**
     * Strips all whitespace and keeps at most 10 characters; a sample with nothing left falls back
     * to "第" + index + "章".
     */
    private String makeTitle(int chapterIndex, String title) {
        title = title.replaceAll("\\s", "");
        if (TextUtils.isEmpty(title)) {
            return "第" + chapterIndex + "章";
        }
        if (title.length() > 10) {
            title = title.substring(0, 10);
        }
        return title;
    }

    /** Splits an oversized chapter into chunks of at most 64 KB. */
    private void appendChunks(List<ChapterEntry> list, int offset, long available, int chapterIndex) {
        // Pieces never run past available, the end offset of the oversized chapter. Ids take the
        // form chapterIndex.index starting at index 1, and titles use makeTitle without a number
        // prefix. Any Throwable, including out-of-memory, stops the splitting and keeps the pieces
        // already added.
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(bookFile, "r");
            final int maxLen = 64 * 1024;
            byte[] data = new byte[maxLen];
            int len = 0;
            int index = 1;
            do {
                file.seek(offset);
                // Reads at most what is left before available; e.g. with no cut point found,
                // offset 0 and available 150000 give pieces of 65536, 65536 and 18928 bytes.
                len = file.read(data, 0, (int) Math.min(maxLen, available - offset));
                if (len == -1) {
                    break;
                }
                int cut = len;
                // Only a full 64 KB read is trimmed; the shorter last read ends exactly at
                // available.
                if (len == maxLen) {
                    cut = findSafeCut(data, len);
                }
                ChapterEntry entry = new ChapterEntry();
                entry.setChapterId(chapterIndex + "." + index);
                entry.setStartOffset(offset);
                final int maxLength = len > maxChunkLength ? maxChunkLength : len;
                entry.setTitle(makeTitle(index, new String(data, 0, maxLength, charsetName)));
                entry.setLength(cut);
                list.add(entry);

                chapterMap.put(entry.getChapterId(), entry);
                offset = offset + cut;
                index++;
            } while (offset < available);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives the length of the piece, where the next one starts. Searches only the last 5 KB:
     * indices 65535 down to 60416 for a full buffer. First choice is just past the last CR, LF or
     * tab (shifted by getCutOffset), next just past the last end pattern, else len. A cut that
     * does not fall before len counts as no hit.
     */
    private int findSafeCut(byte[] data, int len) {
        // 查找最后一个回车符
        int lastFileEnterIndex = len;
        for (int i = len - 1; i > 0; --i) {
            if (data[i] == '\r' || data[i] == '\n' || data[i] == '\t') {
                // getCutOffset shifts the cut for two-byte line breaks; e.g. a LF byte at 2000
                // gives a cut of 2002 with UTF-16LE and 2001 with the other rules.
                lastFileEnterIndex = i + splitRule.getCutOffset() + 1;
                break;
            }
            if (i == len - 5 * 1024) {
                break;
            }
        }
        if (lastFileEnterIndex < len) {
            return lastFileEnterIndex;
        }
        // 回溯查找字符边界
        int tail = -1;
        // Stopping at i > 2 keeps isBreakEnd's look back to i - 1 and i - 2 inside the array.
        for (int i = len - 1; i > 2; --i) {
            if (splitRule.isBreakEnd(data, i)) {
                tail = i;
                break;
            }
            if (i == len - 5 * 1024) {
                break;
            }
        }
        if (tail != -1) {
            // Cut falls just after the last byte of the end pattern.
            return tail + 1;
        }
        return len;
    }

    /**
     * Picks the heading line from the sample. It takes the line start before the first "第" and
     * runs to the next LF within 25 characters of it, or else to the end of the sample; without
     * "第" the whole sample is used. It then strips whitespace and keeps at most 25 characters,
     * falling back to "第" + index + "章" when nothing is left.
     */
    private String extractTitle(int index, final String text) {
        String titleText = text;
        int begin = text.indexOf("第");
        if (begin != -1) {
            int maxLength = 25;
            int beginTagIndex = begin;
            // Walks back to just after the preceding LF; when none is found begin ends at -1 and
            // is reset to 0 below.
            for (begin--; begin >= 0; begin--) {
                if (text.charAt(begin) == '\n') {
                    begin++;
                    break;
                }
            }
            if (begin < 0) {
                begin = 0;
            }
            // A LF is searched only up to 25 characters past the mark, clamped to the text length.
            int endTagIndex = beginTagIndex + maxLength;
            if (endTagIndex >= text.length()) {
                endTagIndex = text.length();
            }
            // without a line break close to the mark the title runs to the end of the text
            int endIndex = text.length();
            while (++beginTagIndex < endTagIndex) {
                if (text.charAt(beginTagIndex) == '\n') {
                    endIndex = beginTagIndex;
                    break;
                }
            }
            titleText = text.substring(begin, endIndex);
        }
        titleText = titleText.replaceAll("\\s", "");
        if (TextUtils.isEmpty(titleText)) {
            return "第" + index + "章";
        }
        if (titleText.length() > 25) {
            titleText = titleText.substring(0, 25);
        }
        return titleText;
    }

    /**
     * Defaults to GBK. A byte-order mark picks UTF-16LE, UTF-16BE or UTF-8. Otherwise bytes are
     * scanned from the start, and the first well-formed three-byte sequence with a lead byte in
     * 0xE0–0xEF means UTF-8. A lead of 0xF0 or above, a stray continuation byte or a bad pair
     * stops the scan with GBK. Valid two-byte pairs are skipped, so an ASCII-only file scans to
     * the end and stays GBK.
     */
    private String detectCharset(File file) {
        BufferedInputStream bis = null;
        String charset = "GBK";
        byte[] first3Byte = new byte[3];
        try {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(file));
            // The mark lets reset return to byte 0 after the three-byte probe, so the scan below
            // starts from the beginning.
            bis.mark(100);
            int read = bis.read(first3Byte, 0, 3);
            // An empty file keeps the GBK default.
            if (read == -1) {
                return charset;
            } else if (first3Byte[0] == (byte) 0xFF && first3Byte[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Byte[0] == (byte) 0xFE && first3Byte[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Byte[0] == (byte) 0xEF && first3Byte[1] == (byte) 0xBB
                    && first3Byte[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            bis.reset();
            if (!checked) {
                while ((read = bis.read()) != -1) {
                    if (read >= 0xF0) {
                        break;
                    }
                    if (0x80 <= read && read <= 0xBF) {
                        break;
                    }
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            continue;
                        } else {
                            break;
                        }
                    } else if (0xE0 <= read && read <= 0xEF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                            }
                        }
                        break;
                    }
                }
            }
            return charset;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {}
        }
        // Reached only after an exception; charset holds whatever was chosen before it, GBK if
        // nothing was.
        return charset;
    }
}
