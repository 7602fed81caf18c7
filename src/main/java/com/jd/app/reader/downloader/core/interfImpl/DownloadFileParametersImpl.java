/*
 * Holds the description of one file to download: source URL, full save path or directory plus
 * name, task id, a custom tag, and the delete and already-downloaded flags. It exposes them
 * through the download-file parameters interface. Each constructor fills a different subset and
 * leaves the rest at 0, false or null. The five-argument constructor derives both the save path,
 * from directory, book id and the URL's extension, and a comma-joined tag of mode, task id and
 * book id. DownloadManager.updateDataBase later reads the first field of that tag to pick which
 * store to update.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import android.text.TextUtils;

import com.jd.app.reader.downloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.app.reader.tools.util.FileUtil;

import java.io.File;

public class DownloadFileParametersImpl implements InterfDownloadFileParameters {

    private String chaterKey;

    private int downloadCacheId;
    /**
     * 下载的文件地址url
     */
    private String ebookFileUrl;
    /**
     * 下载的文件保存路径，完整路径，包含文件名
     */
    private String ebookFileSavePath;
    /**
     * 下载的文件名
     */
    private String ebookFileName;
    /**
     * 下载的文件保存目录
     */
    private String ebookFileSaveDir;
    /**
     * 下载的id
     */
    private int downloadId;
    /**
     * 下载的tag，格式：下载模式,下载id,书籍id
     */
    private Object downloadTag;
    /**
     * 是否已经下载
     */
    private boolean hadDownload;

    /**
     * Reported unchanged by isDeleteFile; only the URL, path and flag constructor or the setter
     * changes it.
     */
    private boolean needDeleteFile;

    /**
     * 下载模式
     */
    private int fileDownloadMode;


    public DownloadFileParametersImpl() {
    }

    /**
     * Path-and-flag form: no task id, tag or mode is set, so getDownloadFileTaskId returns 0 and
     * getCustomerTag returns null.
     */
    public DownloadFileParametersImpl(String fileUrl, String ebookFileSavePath, boolean needDeleteFile) {
        this.ebookFileUrl = fileUrl;
        this.ebookFileSavePath = ebookFileSavePath;
        this.needDeleteFile = needDeleteFile;
    }

    public DownloadFileParametersImpl(String fileDownloadUrl) {
        this.ebookFileUrl = fileDownloadUrl;
    }

    public DownloadFileParametersImpl(String ebookFileUrl, String ebookFileSaveDir, long ebookId,
                                      int downloadId, int fileDownloadMode) {
        this.ebookFileUrl = ebookFileUrl;
        this.ebookFileSavePath = generateEbookSavePath(this.ebookFileUrl, ebookFileSaveDir, ebookId);
        this.downloadId = downloadId;
        // Tag example: mode 0, task 42 and book 1001 give "0,42,1001"; DownloadManager splits on
        // commas and parses the first field as the book type.
        this.downloadTag = fileDownloadMode + "," + downloadId + "," + ebookId;
        this.fileDownloadMode = fileDownloadMode;
    }

    /**
     * Directory-plus-name form: the full save path stays null, so getDownloadFileSavePath returns
     * null and only the directory and name getters carry the target.
     */
    public DownloadFileParametersImpl(String ebookFileUrl, String ebookFileSaveDir,
                                      String ebookFileName) {
        this.ebookFileUrl = ebookFileUrl;
        this.ebookFileName = ebookFileName;
        this.ebookFileSaveDir = ebookFileSaveDir;
    }

    private String generateEbookSavePath(String url, String ebookSaveDir, long ebookId) {
        StringBuilder ebookSavePath = new StringBuilder();
        if (!TextUtils.isEmpty(ebookSaveDir)) {
            ebookSavePath.append(ebookSaveDir);
            if (ebookSaveDir.endsWith("/")) {
                ebookSavePath.append(initEbookSaveName(url, ebookId));
            }
        }
        return ebookSavePath.toString();
    }

    private String getEbookFileName() {
        return ebookFileName;
    }

    private String getEbookFileSavePath() {
        return ebookFileSavePath;
    }

    private String getEbookFileUrl() {
        return ebookFileUrl;
    }

    public static String getSuffix(String url) {
        int queryPos = url.indexOf("?");

        if (queryPos >= 0) {
            url = url.substring(0, queryPos);
        }

        String name = url.substring(url.lastIndexOf("/") + 1);
        int dotPos = name.lastIndexOf(".");
        String suffix = dotPos >= 0 ? name.substring(dotPos) : "";

        return suffix;
    }

    /**
     * Returns null when the URL is empty or the book id is not positive; otherwise the id followed
     * by the URL's extension, so 1001 and ".epub" give "1001.epub".
     */
    private String initEbookSaveName(String ebookUrl, long ebookId) {
        if (TextUtils.isEmpty(ebookUrl) || ebookId <= 0) {
            return null;
        } else {
            return ebookId + getSuffix(ebookUrl);
        }
    }

    @Override
    public boolean isDeleteFile() {
        return getNeedDeleteFile();
    }

    @Override
    public Object getCustomerTag() {
        return getDownloadTag();
    }

    @Override
    public String getDownloadFileName() {
        return getEbookFileName();
    }

    @Override
    public String getDownloadFileSavePath() {
        return getEbookFileSavePath();
    }

    @Override
    public String getDownloadFileSaveDir() {
        return getEbookFileSaveDir();
    }

    @Override
    public String getDownloadFileUrl() {
        return getEbookFileUrl();
    }

    @Override
    public boolean getHadDownloadState() {
        return isHadDownload();
    }

    @Override
    public int getDownloadFileTaskId() {
        return getDownloadId();
    }

    public String getChaterKey() {
        return chaterKey;
    }

    public int getDownloadCacheId() {
        return downloadCacheId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Object getDownloadTag() {
        return downloadTag;
    }

    public String getEbookFileSaveDir() {
        return ebookFileSaveDir;
    }

    public int getFileDownloadMode() {
        return fileDownloadMode;
    }

    public boolean getNeedDeleteFile() {
        return needDeleteFile;
    }

    @Override
    public int getDownloadMode() {
        return getFileDownloadMode();
    }

    /**
     * Not backed by a field: the record id reported here is always 0, independent of
     * downloadCacheId.
     */
    @Override
    public int getRecordId() {
        return 0;
    }

    public boolean isHadDownload() {
        return hadDownload;
    }

    /**
     * Moves the file name into the current save directory: path "/a/b/c.epub" with directory "/x"
     * sets the save path to "/x/c.epub". An empty argument leaves the save path unchanged. The
     * directory is read here, so it needs to be set before this call.
     */
    public void setChapterDivisionsChapterSavePath(String ebookSavePath){
        if (FileUtil.isEmpty(ebookSavePath)){
            return;
        }

        String fileName=ebookSavePath.substring(ebookSavePath.lastIndexOf("/") + 1);

        setEbookFileSavePath(getEbookFileSaveDir()+ File.separator+fileName);
    }

    public void setChaterKey(String chaterKey) {
        this.chaterKey = chaterKey;
    }

    public void setDownloadCacheId(int downloadCacheId) {
        this.downloadCacheId = downloadCacheId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadTag(Object downloadTag) {
        this.downloadTag = downloadTag;
    }

    public void setEbookFileName(String ebookFileName) {
        this.ebookFileName = ebookFileName;
    }

    public void setEbookFileSaveDir(String ebookFileSaveDir) {
        this.ebookFileSaveDir = ebookFileSaveDir;
    }

    public void setEbookFileSavePath(String ebookFileSavePath) {
        this.ebookFileSavePath = ebookFileSavePath;
    }

    public void setEbookFileUrl(String ebookFileUrl) {
        this.ebookFileUrl = ebookFileUrl;
    }

    public void setFileDownloadMode(int fileDownloadMode) {
        this.fileDownloadMode = fileDownloadMode;
    }

    public void setHadDownload(boolean hadDownload) {
        this.hadDownload = hadDownload;
    }

    public void setNeedDeleteFile(boolean needDeleteFile) {
        this.needDeleteFile = needDeleteFile;
    }
}
