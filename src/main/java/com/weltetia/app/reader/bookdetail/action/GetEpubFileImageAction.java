/*
 * Extracts the image entries of a local EPUB into a folder beside it and returns the extracted
 * image files through the router callback. doAction finds the book row for the current user and
 * team and lists the archive's png, jpg and jpeg entries that resolve inside that folder. It
 * reuses the folder when the image count on disk matches; otherwise it extracts each matching
 * entry and scans again. The on-disk scan goes through listImageFiles and imageFileFilter, which
 * apply their own size and extension rules.
 */
package com.weltetia.app.reader.bookdetail.action;

import android.text.TextUtils;

import com.weltetia.app.reader.bookdetail.event.EpubImageRequestParams;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.zip.ZipEntryInfo;
import com.weltetia.app.reader.tools.zip.ZipUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GetEpubFileImageAction extends BaseDataAction<EpubImageRequestParams> {
    /**
     * Accepts files of at least 5 * 1024 = 5120 bytes whose lowercased name ends in .jpg, .png,
     * .jpeg or .gif; smaller files are rejected before the name is read.
     */
    private FileFilter imageFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            boolean accepted = false;

            long fileSize = pathname.length();

            if (fileSize < 5 * 1024) {
                return false;
            }
            String fileName = pathname.getName();
            if (!TextUtils.isEmpty(fileName)) {
                String fileNameLower = fileName.toLowerCase(Locale.ENGLISH);

                if (fileNameLower.endsWith(".jpg") || fileNameLower.endsWith(".png") || fileNameLower.endsWith(".jpeg") || fileNameLower.endsWith(".gif")) {
                    accepted = true;
                }
            }

            return accepted;
        }
    };

    private String getImageDirectory(File bookPath) {
        if (bookPath != null && bookPath.exists()) {
            // The folder is named from FileUtils.getBaseName of the book plus "_img" and ends with
            // a separator; a null or nonexistent book path yields null.
            return bookPath.getParentFile().getAbsoluteFile() + File.separator + FileUtils.getBaseName(bookPath) + "_img" + File.separator;
        }
        return null;
    }

    @Override
    public void doAction(EpubImageRequestParams request) {
        long ebookId = request.getEbookId();
        JdBookData jdBookData = new JdBookData(app);
        JDBook book = jdBookData.querySingleData(JDBookDao.Properties.BookId.eq(ebookId), JDBookDao.Properties.TeamId.eq(
                UserManager.getInstance().getTeamId()), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if (book != null) {
            String bookPath = book.getBookPath();
            File bookFile = new File(bookPath);
            if (bookFile.isFile()) {
                String imgDirPath = getImageDirectory(bookFile);
                File imgDir = new File(imgDirPath);

                List<ZipEntryInfo> imgFiles = new ArrayList<>();
                try {
                    List<ZipEntryInfo> list = ZipUtils.listEntries(bookFile);
                    if (!CollectionUtil.isCollectionEmpty(list)) {
                        for (ZipEntryInfo fileName : list) {
                            String fileNameLower = fileName.getName().toLowerCase();
                            // An entry is kept only if its name, resolved against the image
                            // folder, stays under that folder, so names that climb out with ..
                            // segments are dropped.
                            if ((fileNameLower.endsWith(".png") || fileNameLower.endsWith(".jpg") || fileNameLower.endsWith(".jpeg"))
                                    && isInsideDirectory(imgDir, fileName.getName())) {
                                imgFiles.add(fileName);
                            }
                        }
                    }
                    int size = imgFiles.size();

                    if (imgDir.exists() && imgDir.isDirectory()) {
                        List<File> imgPngFiles = listImageFiles(imgDir);
                        // For example, 12 matching entries and 12 filtered files on disk skip
                        // extraction, while 11 files on disk (say one under 5 KiB) cause all 12
                        // entries to be extracted again.
                        if (!imgPngFiles.isEmpty() && imgPngFiles.size() == size) {
                            onRouterSuccess(request.getCallBack(), imgPngFiles);
                            return;
                        }
                    }

                    if (!imgDir.exists()) {
                        FileUtils.createDirectory(imgDirPath);
                    }

                    for (ZipEntryInfo imgZipEntry : imgFiles) {
                        ZipUtils.extractEntry(bookFile, imgZipEntry.getName(), imgDirPath);
                    }
                    List<File> images = listImageFiles(imgDir);
                    if (images.isEmpty()) {
                        onRouterFail(request.getCallBack(), -1, "image files size = 0");
                    } else {
                        onRouterSuccess(request.getCallBack(), images);
                    }
                    // Returning here keeps a finished scan from reaching the generic failure
                    // below; an exception from listing or extraction is printed and then falls
                    // through to it.
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        onRouterFail(request.getCallBack(), -1, "img Files size = 0");
    }

    private boolean isInsideDirectory(File dir, String entryName) throws IOException {
        // Appending the separator to the canonical base stops a sibling folder such as abc_img2
        // from passing the prefix test for abc_img.
        String base = dir.getCanonicalPath() + File.separator;
        return new File(dir, entryName).getCanonicalPath().startsWith(base);
    }

    /**
     * 递归获取所有图片文件
     */
    private List<File> listImageFiles(File parent) {
        List<File> imgFiles = new ArrayList<File>(10);

        if (parent != null && parent.isDirectory()) {
            File[] files = parent.listFiles(imageFileFilter);
            if (files != null && files.length > 0) {
                Collections.addAll(imgFiles, files);
            }

            // Subfolders are walked recursively, so images extracted into nested archive paths are
            // included after the files directly in parent.
            for (File file : parent.listFiles()) {
                if (file.isDirectory()) {
                    imgFiles.addAll(listImageFiles(file));
                }
            }
        }

        return imgFiles;
    }
}
