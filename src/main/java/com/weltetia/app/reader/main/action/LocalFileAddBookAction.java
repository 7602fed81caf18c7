/*
 * Registers local EPUB, PDF and TXT files as book records for the current user and team, then
 * reports the resulting database ids through the event callback. doAction picks an importer from
 * each file's type. Each importer first looks for an existing record with the same absolute path,
 * a source value of 1 or 2, and the current team id and user pin, and inserts a new record only
 * when none matches. EPUB and PDF imports fill title, author and cover through fillEpubMetadata or
 * fillPdfMetadata, which write cover images into the book cover directory and store them as file
 * URLs. TXT records get no cover.
 */
package com.weltetia.app.reader.main.action;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.artifex.mupdfdemo.MuPDFCore;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.pdf.PDFDeviceInfo;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.event.LocalBookAddedEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.FileUtil;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.zip.ZipEntryInfo;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class LocalFileAddBookAction extends BaseDataAction<LocalFileAddBookEvent> {
    @Override
    public void doAction(LocalFileAddBookEvent event) {
        final File[] files = event.getFiles();
        // A null or empty array fails the whole request with code -1 before any database lookup.
        if(files == null || files.length <= 0){
            onRouterFail(event.getCallBack(), -1,"files is Empty");
            return;
        }

        // autoAdd lets the EPUB and PDF importers refresh an existing record that has no big cover
        // URL, and it gates the broadcast after the loop.
        final boolean autoAdd = event.isAutoAdd();
        JdBookData jdBookData = new JdBookData(app);
        List<Long> bookIds = new ArrayList<>();
        for(File localFile : files){
            long dbBookId = 0;
            // Null entries and paths that are not regular files are skipped silently, so the
            // returned list can be shorter than the input array.
            if(localFile == null || !localFile.isFile()){
                continue;
            }
            // The type string is compared exactly against EPUB, PDF and TXT, and any other value
            // leaves the file unimported.
            String suffix = FileUtil.getFileType(localFile.getAbsolutePath());
            if("EPUB".equals(suffix)) {//EPUB
                dbBookId = this.importEpub(jdBookData, localFile, autoAdd);
                if (dbBookId > 0) {
                    bookIds.add(dbBookId);
                }
            }else if("PDF".equals(suffix)){//PDF
                dbBookId = this.importPdf(jdBookData, localFile, autoAdd);
                if (dbBookId > 0) {
                    bookIds.add(dbBookId);
                }
            }else if("TXT".equals(suffix)){//TXT
                dbBookId = this.importTxt(jdBookData, localFile);
                if (dbBookId > 0) {
                    bookIds.add(dbBookId);
                }
            }
        }

        // Success is reported whenever the array was non-empty, even if no file produced an id.
        // Ids of books that were already registered are included alongside new ones.
        onRouterSuccess(event.getCallBack(),bookIds);
        // The LocalBookAddedEvent broadcast goes out only for auto-add requests that produced at
        // least one id.
        if (autoAdd && bookIds.size() > 0) {
            EventBus.getDefault().post(new LocalBookAddedEvent());
        }
    }

    //region epub
    private long importEpub(JdBookData jdBookData, File localFile, boolean autoAdd) {
        // A file counts as already imported when a record matches its absolute path, has a source
        // value of 1 or 2, and belongs to the current team and user.
        JDBook tmpBook = jdBookData.querySingleData(JDBookDao.Properties.BookPath.eq(localFile.getAbsolutePath()),
                JDBookDao.Properties.From.in(1, 2),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin())
        );
        if(tmpBook == null){
            String bookPath = localFile.getAbsolutePath();
            tmpBook = new JDBook();
            tmpBook.setBookPath(bookPath);
            tmpBook.setSize(localFile.length());
            tmpBook.setAddTime(System.currentTimeMillis());
            tmpBook.setModTime(System.currentTimeMillis());
            // New records use source 1, which falls inside the lookup's 1-or-2 range, so importing
            // the same path again finds this record instead of inserting a second one.
            tmpBook.setFrom(1);
            // The file name is only a starting title; fillEpubMetadata replaces it with the OPF
            // title when one is found.
            tmpBook.setBookName(FileUtil.getFileName(localFile));
            tmpBook.setFileState(2);
            tmpBook.setDownloadMode(830);
            tmpBook.setFormat("epub");
            tmpBook.setUserId(UserManager.getInstance().getPin());
            tmpBook.setTeamId(UserManager.getInstance().getTeamId());

            fillEpubMetadata(tmpBook, localFile);
            // The id from insertData is returned as is, and doAction keeps it only when it is
            // positive.
            long dbBookId = jdBookData.insertData(tmpBook);
            return dbBookId;
        }else{
            // An existing record is rewritten only on auto-add and only when it has no big cover
            // URL; otherwise its stored metadata is left untouched.
            if(autoAdd && TextUtils.isEmpty(tmpBook.getBigImageUrl())){
                fillEpubMetadata(tmpBook, localFile);
                jdBookData.updateData(tmpBook);
            }
            return tmpBook.getId();
        }
    }

    /**
     * Only the first archive entry whose name ends in .opf is read, because the loop breaks after
     * it even when its text is empty.
     */
    private void fillEpubMetadata(JDBook book, File localFile) {
        // 读取 epub 中的 OPF 文件，尝试提取书名、作者与封面
        String title = "";
        String author = "";
        String coverHref = "";
        try {
            // opf 文件
            List<ZipEntryInfo> entries = ZipUtils.listEntries(localFile);
            for (ZipEntryInfo e : entries) {
                String name = e.getName().toLowerCase();
                if (name.toLowerCase().endsWith(".opf")) {
                    String xml = ZipUtils.readEntryTextDefault(localFile, name);
                    if (!TextUtils.isEmpty(xml)) {
                        title = extractTitle(xml);
                        author = extractCreator(xml);
                        coverHref = extractCoverHref(xml);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while listing or reading the archive leaves title, author and cover href
            // empty, so the fallbacks below apply.
            e.printStackTrace();
        }

        // The file name is used when the OPF gave no title. extractTitle may also return null,
        // which TextUtils.isEmpty treats as empty.
        if (TextUtils.isEmpty(title)) {
            title = FileUtil.getFileName(localFile);
        }
        if (TextUtils.isEmpty(author)) {
            author = "佚名";
        }

        // 提取封面图片并保存到封面目录
        String coverUrl = extractCoverUrl(localFile, coverHref);

        // All three image URL fields get the same value, which is null when no cover image was
        // extracted.
        book.setBookName(title);
        book.setAuthor(author);
        book.setSmallImageUrl(coverUrl);
        book.setBigImageUrl(coverUrl);
        book.setCustomUrl(coverUrl);
    }

    private String extractTitle(String xml) {
        try {
            // This captures the text before the closing dc:title tag; for example, <dc:title
            // id="t">Moby Dick</dc:title> yields Moby Dick. A miss gives an empty string through
            // matchGroup, and a thrown exception gives null.
            return matchGroup(xml, "<dc:title.*>([^<]+?)</dc:title>", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String extractCreator(String xml) {
        try {
            // This uses the same pattern shape as extractTitle, applied to dc:creator. It yields
            // the element text, or an empty string when there is no match.
            return matchGroup(xml, "<dc:creator.*>([^<]+?)</dc:creator>", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cover image path is resolved in three lookups. The content of the meta element named
     * cover gives an item id, the item element with that id is matched whole, and the href
     * attribute is read from that match.
     */
    private String extractCoverHref(String xml) {
        int REGEX_FLAG_0 = 0;
        int REGEX_FLAG_1 = 1;
        String href = "href";
        String value = "";
        String hrefIdRegex = href + "\\s*?=\\s*?\"(.+?)\"";
        try {
            // For <meta name="cover" content="img1"/> this yields img1, and an empty result ends
            // the lookup with null.
            value = matchGroup(xml, "meta.* name=\\\"cover\\\".*content=\\\"([^>]+?)\\\".*/>", REGEX_FLAG_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The id is placed into the pattern as written. With id img1, a manifest element <item
        // id="img1" href="images/c.jpg" .../> is matched, and group 0 keeps the whole element.
        String itemHidRegex = "<[\\W]*item.* id=\"" + value + "\".*[^<>]*/>";

        try {
            value = matchGroup(xml, itemHidRegex, REGEX_FLAG_0);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }

        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // This reads the quoted href value from the matched element, which is images/c.jpg in
            // the example above.
            return matchGroup(value, hrefIdRegex, REGEX_FLAG_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The archive entries are scanned, and the first image whose lowercased name ends with the
     * cover href or contains cover is extracted; for example, href images/c.jpg matches entry
     * OEBPS/Images/C.JPG. The method returns a file URL for the extracted copy, or null when no
     * such image exists or extraction fails.
     */
    public String extractCoverUrl(File localFile, String coverHref) {
        String coverUrl = null;
        try {
            List<ZipEntryInfo> searchList = ZipUtils.listEntries(localFile);
            for (ZipEntryInfo zip : searchList) {
                String entryLowerName = zip.getName().toLowerCase();
                if ((!TextUtils.isEmpty(coverHref) && entryLowerName.endsWith(coverHref.toLowerCase())) | entryLowerName.contains("cover")) {
                    boolean isImage = entryLowerName.endsWith(".png") || entryLowerName.endsWith(".jpg") || entryLowerName.endsWith(".jpeg");
                    // Entries that match by name but are not png, jpg or jpeg are skipped, and the
                    // scan continues.
                    if (!isImage) continue;
                    // 输出缓存文件夹
                    String out = PathManager.getBookCoverDir();
                    // 输出的文件名采用当前时间戳的方式命名
                    String outName = System.currentTimeMillis()+ ".cover";
                    // The copy is written under a millisecond timestamp name with a .cover
                    // extension, so each import writes its own file unless two run within the same
                    // millisecond.
                    ZipUtils.extractEntryRenamed(localFile, zip.getName(), out, outName);
                    File coverFile = new File(out + File.separator + outName);
                    if (coverFile.exists()) {
                        String absolutePath = coverFile.getAbsolutePath();
                        if (absolutePath.startsWith("/")) {
                            coverUrl = "file://" + absolutePath;
                        } else {
                            coverUrl = "file:///" + absolutePath;
                        }
                    }
                    // The loop stops at the first matching image even when the extracted file is
                    // missing, which leaves coverUrl null.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverUrl;
    }

    /**
     * Only the requested group of the first match is returned. A miss returns an empty string
     * rather than null, so callers test the result with TextUtils.isEmpty.
     */
    private String matchGroup(String data, String regex, int group) throws Exception {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(group);
        } else {
            return "";
        }
    }
    //endregion

    //region pdf
    private long importPdf(JdBookData jdBookData, File localFile, boolean autoAdd) {
        // This is the same duplicate lookup as for EPUB: path, source 1 or 2, team and user.
        JDBook tmpBook = jdBookData.querySingleData(JDBookDao.Properties.BookPath.eq(localFile.getAbsolutePath()),
                JDBookDao.Properties.From.in(1, 2),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin())
        );
        if(tmpBook == null) {
            String bookPath = localFile.getAbsolutePath();
            tmpBook = new JDBook();
            tmpBook.setBookPath(bookPath);
            tmpBook.setSize(localFile.length());
            tmpBook.setAddTime(System.currentTimeMillis());
            tmpBook.setModTime(System.currentTimeMillis());
            tmpBook.setFrom(1);
            tmpBook.setFileState(2);

            tmpBook.setDownloadMode(830);
            tmpBook.setFormat("pdf");
            tmpBook.setUserId(UserManager.getInstance().getPin());
            tmpBook.setTeamId(UserManager.getInstance().getTeamId());

            fillPdfMetadata(tmpBook, localFile);

            long dbBookId = jdBookData.insertData(tmpBook);
            return dbBookId;
        }else{
            //这里做个封面重置
            if(autoAdd && TextUtils.isEmpty(tmpBook.getBigImageUrl())) {
                // On auto-add, an existing record without a big cover URL gets its name, author
                // and cover regenerated, which also replaces any stored name with the file name.
                fillPdfMetadata(tmpBook, localFile);
                jdBookData.updateData(tmpBook);
            }
            return tmpBook.getId();
        }
    }

    /**
     * Name and placeholder author are set first, so they stay set even when the PDF engine library
     * is missing and no cover is rendered.
     */
    public void fillPdfMetadata(JDBook book, File localFile) {
        book.setBookName(FileUtil.getFileName(localFile));
        book.setAuthor("佚名");

        String soPath = PathManager.getPdfEngineFile(JDPluginTag.getPdfSoVersion(app));
        // Rendering needs the engine library file for the version JDPluginTag reports. Without
        // that file the method returns before touching PDFDeviceInfo.
        if(!new File(soPath).exists()){
            return;
        }
        // The cover size is 90 by 120 dp, converted to pixels for the current screen.
        int width = ScreenUtils.dpToPx(app, 90.0f);
        int height = ScreenUtils.dpToPx(app, 120.0f);

        // 渲染 PDF 首页作为封面并保存到封面目录
        String coverUrl = null;
        // PDFDeviceInfo is static state. It is reset here and again after rendering, so the values
        // assigned for this render do not outlast the method.
        PDFDeviceInfo.resetInfo();
        PDFDeviceInfo.KeyBook = "".getBytes();
        PDFDeviceInfo.KeyUUID = "".getBytes();
        PDFDeviceInfo.KeyRand = "".getBytes();

        String out = PathManager.getBookCoverDir();
        String outName = System.currentTimeMillis() + ".cover";
        File coverFile = new File(out + File.separator + outName);

        MuPDFCore core = null;
        BufferedOutputStream bos = null;
        try {
            core = new MuPDFCore(localFile.getAbsolutePath());
            core.countPages();
            // The first page, at index 0, is drawn into a bitmap of the computed pixel size.
            Bitmap bitmap = core.drawPage(0, width, height, 0, 0, width, height);

            bos = new BufferedOutputStream(new FileOutputStream(coverFile));
            // The bitmap is saved as JPEG at quality 80 despite the .cover extension, and it is
            // recycled only after the write completes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream again and destroys the MuPDFCore even when
            // opening or drawing throws.
            FileUtils.closeQuietly(bos);
            if (core != null) {
                core.onDestroy();
            }
        }
        PDFDeviceInfo.resetInfo();

        // Cover fields are set only when the output file exists, so after a failed render the book
        // keeps whatever image URLs it already had.
        if(coverFile.exists()) {
            String absolutePath = coverFile.getAbsolutePath();
            if (absolutePath.startsWith("/")) {
                coverUrl = "file://" + absolutePath;
            } else {
                coverUrl = "file:///" + absolutePath;
            }

            book.setSmallImageUrl(coverUrl);
            book.setBigImageUrl(coverUrl);
            book.setCustomUrl(coverUrl);
        }
    }
    //endregion

    //region TXT
    private long importTxt(JdBookData jdBookData, File localFile) {
        // TXT imports take no autoAdd flag. An existing record is returned unchanged, and a new
        // one gets its name from the path, the placeholder author and no cover.
        JDBook tmpBook = jdBookData.querySingleData(JDBookDao.Properties.BookPath.eq(localFile.getAbsolutePath()),
                JDBookDao.Properties.From.in(1, 2),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin())
        );

        if(tmpBook == null){
            String localPath = localFile.getAbsolutePath();
            tmpBook = new JDBook();
            tmpBook.setBookPath(localPath);
            tmpBook.setBookName(FileUtil.getFileName(localPath));
            tmpBook.setAuthor("佚名");
            tmpBook.setSize(localFile.length());
            tmpBook.setAddTime(System.currentTimeMillis());
            tmpBook.setModTime(System.currentTimeMillis());
            tmpBook.setFrom(1);
            tmpBook.setFileState(2);
            tmpBook.setDownloadMode(830);
            tmpBook.setFormat("txt");
            tmpBook.setUserId(UserManager.getInstance().getPin());
            tmpBook.setTeamId(UserManager.getInstance().getTeamId());

            long dbBookId = jdBookData.insertData(tmpBook);

            return dbBookId;
        }else{
            return tmpBook.getId();
        }
    }
    //endregion
}
