/*
 * Turns a book's note list from an ExportNoteTextEvent into exported text, and the event's sink
 * value picks one of four outputs. Sink 0 builds plain text, writes it into noteDirPath and
 * returns tip title and content strings to the callback. Sinks 1 and 2 return a full or compact
 * HTML rendering together with the file name. Sink 3 builds plain text on the main thread, writes
 * it and opens the system share chooser. Every builder groups notes under a section heading and
 * emits one only when the section key changes, so notes must arrive ordered by that key to get a
 * single heading per section.
 */
package com.weltetia.app.reader.main.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.sync.ExportNoteTextEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExportNoteTextAction extends BaseDataAction<ExportNoteTextEvent> {

    /**
     * 构建笔记文件名
     */
    private String buildFileName(String bookName) {
        // Slashes and backslashes in the book name become underscores so the name cannot add
        // directory levels to the file path; for example "A/B" becomes "A_B" before the fixed
        // prefix and suffix are added.
        String fileName;
        fileName = "\u300a" + bookName.replace('/', '_').replace('\\', '_') + "\u300b" + "\u7684\u4eac\u4e1c\u8bfb\u4e66\u7b14\u8bb0.txt";
        return fileName;
    }

    /**
     * 构造TXT文件内容
     */
    private String buildPlainText(String bookName, String bookAuthor, final List<JDBookNote> notes, int noteSort) {
        // Only NOTE_SORT_CHAPTER_MODE groups by chapter; any other noteSort value groups by the
        // note's update day.
        boolean isChapterOption = noteSort == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;
        StringBuilder sb = new StringBuilder();
        // Starts empty, so the first note gets a heading unless its own section key is also empty.
        String lastSection = "";
        String dateFormat = "yyyy-MM-dd";
        String dateFormat2 = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat noteSdf = new SimpleDateFormat(dateFormat);

        sb.append("\u300a" + bookName + "\u300b" + "\n" + "\u4f5c\u8005:" + bookAuthor);
        sb.append("\n\n");
        // 内容部分通过循环遍历笔记数据获取
        for (JDBookNote note : notes) {
            String sectionHtml;
            if (isChapterOption) {
                sectionHtml = note.getChapterTitle();
            } else {
                // Day precision means notes updated at different times on the same calendar day
                // share one heading.
                sectionHtml = noteSdf.format(note.getUpdateAt());
            }

            String sectionPlain;
            if (isChapterOption) {
                // The grouping key joins chapter id and title, so two chapters with the same title
                // still get separate headings, while the heading text shows only the title.
                sectionPlain = note.getChapterId() + note.getChapterTitle();
            } else {
                sectionPlain = sectionHtml;
            }

            // A heading is written only when the key differs from the previous note's key, so
            // unsorted input with keys A, B, A produces three headings.
            if (!lastSection.equals(sectionPlain)) {
                sb.append(sectionHtml + "\n\n");
            }
            // Each note becomes its digest line, then a labelled comment line only when comments
            // are non-empty, then a blank separator line.
            sb.append(note.getDigest() + "\n");
            if (!TextUtils.isEmpty(note.getComments())) {
                sb.append("\u7b14\u8bb0:" + note.getComments() + "\n");
            }
            sb.append("\n");
            lastSection = sectionPlain;
        }
        // 第二部分，导出日期等
        sb.append("\n" + "\u6765\u81ea\u4eac\u4e1c\u8bfb\u4e66 for Android" + "\n");
        // The footer stamps the export moment to the second in the device locale, unlike the
        // day-only section dates.
        SimpleDateFormat dataFormate = new SimpleDateFormat(dateFormat2, Locale.getDefault());
        Long dataString = System.currentTimeMillis();
        sb.append("\u5bfc\u51fa\u4e8e " + dataFormate.format(new Date(dataString)) + "\n");
        return sb.toString();
    }

    @Override
    public void doAction(ExportNoteTextEvent event) {
        // sink is read from getBookId and is used only as a mode selector: 0 saves, 1 and 2 return
        // HTML, 3 shares; any other value produces no output and no callback.
        int sink = event.getBookId();
        int noteSort = event.getExportType();
        // A null or empty name is replaced by a placeholder, which also ends up in the file name.
        String bookName = TextUtils.isEmpty(event.getBookName()) ? "\u4f5a\u540d"
                : event.getBookName();
        // The author text comes from getExportPath, with the same placeholder fallback when it is
        // empty.
        String bookAuthor = TextUtils.isEmpty(event.getExportPath()) ? "\u4f5a\u540d"
                : event.getExportPath();
        final List<JDBookNote> notes = event.getNotes();
        final String fileName = buildFileName(bookName);

        // This map is returned only by sinks 1 and 2, and NoteFilePath holds the bare file name,
        // not a directory path.
        Map<String, String> noteMapOfKV = new HashMap<>();
        noteMapOfKV.put("NoteFilePath", fileName);

        if (sink == 0) {
            String txtNote = buildPlainText(bookName, bookAuthor, notes, noteSort);
            // result is null when the write failed, and that null is still passed to
            // onRouterSuccess.
            Map<String, String> result = saveNoteFile(fileName, bookName, txtNote);
            onRouterSuccess(event.getCallBack(), result);
        } else if (sink == 1) {
            String htmlNote = buildHtmlNote(bookName, bookAuthor, notes, noteSort);
            noteMapOfKV.put("NoteContent", htmlNote);
            onRouterSuccess(event.getCallBack(), noteMapOfKV);
        } else if (sink == 2) {
            String htmlNote = buildHtmlNoteCompact(bookName, bookAuthor, notes, noteSort);
            noteMapOfKV.put("NoteContent", htmlNote);
            onRouterSuccess(event.getCallBack(), noteMapOfKV);
        } else if (sink == 3) {
            // The Runnable builds the text, writes the file and starts the chooser on the main
            // looper; this sink never calls the event callback.
            final String name = bookName, author = bookAuthor;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String txtNote = buildPlainText(name, author, notes, noteSort);
                    shareNoteFile(fileName, txtNote);
                }
            });
        }
    }

    /**
     * Writes noteContent to noteDirPath/fileName and, on success, returns HTML fragments under
     * TipTitle and TipContent for the caller to show; it returns null on IOException.
     */
    private Map<String, String> saveNoteFile(String fileName, String bookName, final String noteContent) {

        // mkdirs creates any missing parent levels. Its result is not checked, so a missing
        // directory surfaces as an IOException from the write below.
        File noteDir = new File(noteDirPath);
        if (!noteDir.exists()) {
            noteDir.mkdirs();
        }

        File noteFile = new File(noteDirPath, fileName);

        boolean isSuccess;
        try {
            FileUtils.writeCharSequence(noteFile, noteContent);
            isSuccess = true;
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        if (isSuccess) {
            String message;
            String SUCESS = "\u6210\u529f\u5bfc\u51fa\u5230";
            String FROM = "JDReader/NoteBook/ ";
            String NOTE = "\u7b14\u8bb0";
            // The night-mode preference, false when unset, picks the font colours used in the tip
            // text.
            if (SpUtils.getBoolean(app, SpKey.APP_NIGHT_MODE, false)) {
                message = "<font color='#000000'>" + SUCESS + "</font>" + "<br><br>" + "<font color='#9A9A9A'>" + FROM + "</font><font color='#0000'>" + "\u300a" + bookName + "\u300b-"
                        + NOTE + " </font>";
            } else {
                message = "<font color='#204454'>" + SUCESS + "</font>" + "<br><br>" + "<font color='#204454'>" + FROM + "</font><font color='#204454'>" + "\u300a" + bookName
                        + "\u300b-" + NOTE + " </font>";

            }
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("TipTitle", "<b>" + "\u5bfc\u51fa\u7b14\u8bb0" + "</b>" + "<br>");
            resultMap.put("TipContent", message);
            return resultMap;
        } else {
            return null;
        }
    }

    /**
     * Built once per instance from the external storage root, and shared by saveNoteFile and
     * shareNoteFile, so both write to the same folder.
     */
    String noteDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JDReader/NoteBook/";

    /**
     * 构造Html文本
     */
    public String buildHtmlNote(String bookName, String bookAuthor, final List<JDBookNote> notes, int noteSort) {
        // Produces styled HTML in which each section is a div holding a heading and one boxed
        // block per note, followed by a footer with the export day.
        boolean isChapterOption = noteSort == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;
        StringBuilder sb = new StringBuilder();
        String sectionHtml = "";
        String sectionPlain = "";
        String lastSection = "";
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat noteSdf = new SimpleDateFormat(dateFormat, Locale.getDefault());

        sb.append("<div style=\"margin: 0 auto;");
        sb.append("padding: 1em 1.25em 1.25em;\">");

        // 构筑Html笔记内容
        sb.append("<div>");
        // 构建HTML,内容部分通过循环遍历笔记数据获取
        for (JDBookNote note : notes) {
            if (isChapterOption) {
                sectionHtml = note.getChapterTitle();
            } else {
                sectionHtml = noteSdf.format(Long.valueOf(note.getUpdateAt()));
            }

            if (isChapterOption) {
                sectionPlain = note.getChapterId() + note.getChapterTitle();
            } else {
                sectionPlain = sectionHtml;
            }

            if (!lastSection.equals(sectionPlain)) { // 分类 标题
                // The first heading only opens a section div; each later heading first closes the
                // previous one, and the close after the loop ends the last section.
                if (TextUtils.isEmpty(lastSection)) {
                    sb.append("<div style=\"margin: 0 auto;");
                    sb.append("margin-bottom: 1.875em;\">");
                } else {
                    sb.append("</div>");
                    sb.append("<div style=\"margin: 0 auto;");
                    sb.append("margin-bottom: 1.875em;\">");
                }

                sb.append("<div style=\"margin: 0 auto;");
                sb.append("margin-bottom: 1.25em;");
                sb.append("font-size: 1em;");
                sb.append("line-height: 1.5em;");
                sb.append("color: rgb(39, 39, 38);");
                sb.append("font-weight: 500;\">");
                // Heading text is HTML-encoded so chapter titles cannot inject markup.
                sb.append(sectionHtml == null ? null : TextUtils.htmlEncode(sectionHtml));
                sb.append("</div>");
            }

            sb.append("<div style=\"margin: 0 auto;");
            sb.append("margin-bottom: 1.25em; ");
            sb.append("padding: 1.25em;");
            sb.append("font-size: 0.875em;");
            sb.append("background: rgb(246, 246, 246);");
            sb.append("line-height: 1.5em;\">");

            // The comment block appears above the digest and only when comments are non-empty,
            // which reverses the plain-text order where the digest comes first.
            if (!TextUtils.isEmpty(note.getComments())) {
                sb.append("<div style=\"margin: 0 auto;");
                sb.append("padding-bottom: 0.625em;");
                sb.append("color: rgb(39, 39, 38);");
                sb.append("border-bottom: 1px solid rgb(238, 236, 232);\">");
                // Encoding happens before newlines are swapped for empty divs, so the inserted
                // tags are not escaped themselves.
                sb.append(TextUtils.isEmpty(note.getComments()) ? note.getComments() : TextUtils.htmlEncode(note.getComments()).replaceAll("\n", "<div></div>"));
                sb.append("</div>");
            }

            sb.append("<div style=\"margin: 0 auto;");
            sb.append("padding-top: 0.625em;");
            sb.append("color: rgb(147, 144, 139);\">");
            sb.append("<span style=\"margin: 0 auto;");
            sb.append("display: inline-block; ");
            sb.append("width: 1em; ");
            sb.append("height: 0.9em; ");
            sb.append("vertical-align: middle; ");
            sb.append("border-left: 2px solid rgb(39,39,38);\"></span>");
            // Digest newlines become spaced empty divs after encoding, giving visible paragraph
            // gaps between lines.
            sb.append(TextUtils.isEmpty(note.getDigest()) ? note.getDigest()
                    : TextUtils.htmlEncode(note.getDigest()).replaceAll("\n", "<div style=\"font-size: 14px; line-height: 1.5em; margin-top:15px;\"></div>"));
            sb.append("</div>");
            sb.append("</div>");
            lastSection = sectionPlain;
        }
        sb.append("</div>");
        // for循环结束,内容部分结束
        sb.append("</div>");
        // 构建HTML,内容部分结束

        // 构筑Html第二部分，导出日期等
        sb.append("<div style=\"margin: 0 auto;");
        sb.append("font-size: 0.875em;");
        sb.append("color: rgb(147, 144, 139);");
        sb.append("line-height: 1.5em;\">");
        sb.append("<p style=\"margin: 0 auto;");
        sb.append("margin-bottom:0.125rem;\">来自京东读书</p>");
        sb.append("<p style=\"margin: 0 auto;\">导出日期：");
        // The footer date has only day precision, unlike the plain-text footer.
        sb.append(noteSdf.format(Long.valueOf(System.currentTimeMillis())));
        sb.append("</p>");
        sb.append("</div>");
        sb.append("</div>");// 构建HTML,第二部分结束
        return sb.toString();
    }

    /**
     * Runs on the main looper from doAction; if the write fails, nothing is shared and no error is
     * reported.
     */
    private void shareNoteFile(String fileName, String noteText) { // 调起系统分享界面
        boolean isWriteSuccess = writeNoteFile(noteDirPath, fileName, noteText);
        if (isWriteSuccess) { /* 导出成功 */
            Intent sharedIntent = new Intent(Intent.ACTION_SEND);
            sharedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharedIntent.setType("*/*");
            File file = new File(noteDirPath, fileName);
            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(app,app.getPackageName()+".fileProvider",file);
            }else{
                uri = Uri.parse("file://" + file.getAbsolutePath());
            }
            sharedIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI.
            sharedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The subject is the file name with ".txt" removed.
            sharedIntent.putExtra(Intent.EXTRA_SUBJECT, fileName.replace(".txt", ""));
            Intent chooserIntent = Intent.createChooser(sharedIntent, "\u5206\u4eab");
            // NEW_TASK lets startActivity work when app is not an Activity context; a failure to
            // start, such as no handler, is logged and swallowed.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                app.startActivity(chooserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates any missing directories and the file, then writes content; it returns true only if
     * every step completes, and any exception yields false.
     */
    private boolean writeNoteFile(String path, String fileName, String content) {
        boolean bRet = false;
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            File notesFile = new File(path, fileName);
            if (!notesFile.exists()) {
                notesFile.createNewFile();
            }
            FileUtils.writeString(notesFile, content);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Same section and heading structure as buildHtmlNote, but note blocks have no grey
     * background, only horizontal padding, and slightly larger spacing around the comment divider.
     */
    public String buildHtmlNoteCompact(String bookName, String bookAuthor, final List<JDBookNote> notes, int noteSort) {
        boolean isChapterOption = noteSort == JDBookNoteTag.NOTE_SORT_CHAPTER_MODE;
        StringBuilder sb = new StringBuilder();
        String sectionHtml = "";
        String sectionPlain = "";
        String lastSection = "";
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat noteSdf = new SimpleDateFormat(dateFormat, Locale.getDefault());

        sb.append("<div style=\"margin: 0 auto;");
        sb.append("padding: 1em 1.25em 1.25em;\">");

        sb.append("<div>");
        // 构建HTML,内容部分通过循环遍历笔记数据获取
        for (JDBookNote note : notes) {
            if (isChapterOption) {
                sectionHtml = note.getChapterTitle();
            } else {
                sectionHtml = noteSdf.format(Long.valueOf(note.getUpdateAt()));
            }

            if (isChapterOption) {
                sectionPlain = note.getChapterId() + note.getChapterTitle();
            } else {
                sectionPlain = sectionHtml;
            }

            if (!lastSection.equals(sectionPlain)) { // 分类 标题
                if (TextUtils.isEmpty(lastSection)) {
                    sb.append("<div style=\"margin: 0 auto;");
                    sb.append("margin-bottom: 1.875em;\">");
                } else {
                    sb.append("</div>");
                    sb.append("<div style=\"margin: 0 auto;");
                    sb.append("margin-bottom: 1.875em;\">");
                }

                sb.append("<div style=\"margin: 0 auto;");
                sb.append("margin-bottom: 1.25em;");
                sb.append("font-size: 1em;");
                sb.append("line-height: 1.5em;");
                sb.append("color: rgb(39, 39, 38);");
                sb.append("font-weight: 500;\">");
                sb.append(sectionHtml == null ? null : TextUtils.htmlEncode(sectionHtml));
                sb.append("</div>");
            }

            sb.append("<div style=\"margin: 0 auto;");
            sb.append("padding:0 1.25em;");
            sb.append("font-size: 0.875em;");
            sb.append("line-height: 1.5em;");
            sb.append("margin-bottom: 1.25em");
            sb.append("\">");

            if (!TextUtils.isEmpty(note.getComments())) {
                sb.append("<div style=\"margin: 0 auto;");
                sb.append("padding-bottom: 0.825em;");
                sb.append("color: rgb(39, 39, 38);");
                sb.append("border-bottom: 1px solid rgb(238, 236, 232);\">");
                sb.append(TextUtils.isEmpty(note.getComments()) ? note.getComments() : TextUtils.htmlEncode(note.getComments()).replaceAll("\n", "<div></div>"));
                sb.append("</div>");
            }

            sb.append("<div style=\"margin: 0 auto;");
            sb.append("padding-top: 0.825em;");
            sb.append("color: rgb(147, 144, 139);\">");
            sb.append("<span style=\"margin: 0 auto;");
            sb.append("display: inline-block; ");
            sb.append("width: 1em; ");
            sb.append("height: 0.9em; ");
            sb.append("vertical-align: middle; ");
            sb.append("border-left: 2px solid rgb(39,39,38);\"></span>");
            sb.append(TextUtils.isEmpty(note.getDigest()) ? note.getDigest()
                    : TextUtils.htmlEncode(note.getDigest()).replaceAll("\n", "<div style=\"font-size: 14px; line-height: 1.5em; margin-top:15px;\"></div>"));
            sb.append("</div>");
            sb.append("</div>");
            lastSection = sectionPlain;
        }
        sb.append("</div>");

        sb.append("</div>");
        // 构建HTML,内容部分结束

        // 构筑Html第二部分，导出日期等
        sb.append("<div style=\"margin: 0 auto;");
        sb.append("font-size: 0.875em;");
        sb.append("color: rgb(147, 144, 139);");
        sb.append("line-height: 1.5em;\">");
        sb.append("<p style=\"margin: 0 auto;");
        sb.append("margin-bottom:0.125rem;\">来自京东读书</p>");
        sb.append("<p style=\"margin: 0 auto;\">导出日期：");
        sb.append(noteSdf.format(Long.valueOf(System.currentTimeMillis())));
        sb.append("</p>");
        sb.append("</div>");
        sb.append("</div>");// 构建HTML,第二部分结束
        return sb.toString();
    }
}
