/*
 * Holds the shared codes used by the download code: server response codes, download modes,
 * purchase types, source and description labels, and task states. convertDownloadStateToString
 * turns a state into a short Chinese status label. The private constructor prevents instances.
 * Download modes and task states are separate number sets. The whole-book (0) and chapter-split
 * (1) modes match the mode numbers that DownloadBookManager reads from the server.
 */
package com.jd.app.reader.downloader.core;

public final class DownloadConstants {
    private DownloadConstants() {
    }


    /**
     * Error codes the download-info request can return. DownloadApiResponseCodeUtils maps a code
     * to its prompt text.
     */
    public static final int TYPE_DOWNLOAD_API_RESPONSE_CODE_NEED_TO_BUY = 101;
    public static final int TYPE_DOWNLOAD_API_RESPONSE_CODE_EBOOK_INVALID = 102;
    public static final int TYPE_DOWNLOAD_API_RESPONSE_CODE_NO_LOGINED = 3;
    /**
     * 已从上架状态下架，或已下柜、不可用
     */
    public static final int TYPE_DOWNLOAD_API_RESPONSE_CODE_EBOOK_OUT_OFF_BOOKSHELF = 103;
    /**
     * 非可流畅阅读书
     */
    public static final int TYPE_DOWNLOAD_API_RESPONSE_CODE_NO_TOB_FLUENT_READ = 127;
    //ebook选择 下载models
    /**
     * 下载全书
     */
    public static final int TYPE_THE_WHOLE_BOOK_TO_DOWNLOAD = 0;
    /**
     * 分包下载
     */
    public static final int TYPE_CHAPTER_DIVISIONS_TO_DOWNLOAD = 1;
    /**
     * 直接下载
     */
    public static final int TYPE_DIRECT_TO_DOWNLOAD = 830;
    /**
     * 普通文件下载
     */
    public static final int TYPE_FILE_TO_DOWNLOAD = 185;
    /**
     * 内嵌页下载-传参标识
     */
    public static final int TYPE_INNERMAGAZINE_TO_DOWNLOAD = 410;

    /**
     * 内嵌页加密下载-传参标识
     */
    public static final int TYPE_INNERMAGAZINE_ENCRYPT_TO_DOWNLOAD = 420;

    /**
     * 下载文件类型
     */
    public static final String TYPE_EBOOK_FORMAT_PDF = "pdf";
    public static final String TYPE_EBOOK_FORMAT_EPUB = "epub";
    public static final int TYPE_DOWNLOAD_API_RESPONSE_CODE_SERVER_ERROR_RETRY = 8;


    public static final String DESCRIPTION_TYPE_BUYED_BOOK = "已购";
    public static final String DESCRIPTION_TYPE_TRYREAD_BOOK = "试读";
    public static final String DESCRIPTION_TYPE_ONLINE_BOOK = "JoyReadVip类型";
    public static final String DESCRIPTION_TYPE_CLOUD_STORAGE_BOOK = "云盘书籍";

    public static final String SOURCE_BUYED_BOOK = "buyed_book";
    public static final String SOURCE_TRYREAD_BOOK = "tryread_book";
    public static final String SOURCE_JOYREAD_BOOK = "JoyRead_book";
    public static final String SOURCE_CLOUD_STORAGE_BOOK = "cloud_storage_book";

    public static final int TYPE_OF_DOWNLOAD_FOR_BOUGHT = 1;
    public static final int TYPE_OF_DOWNLOAD_FOR_VIP = 2;
    public static final int TYPE_OF_DOWNLOAD_FOR_TRY_READ = 3;

    /**
     * Task states: positive values mean the task is active in the downloader, and negative values
     * mean it is finished, stopped or not yet queued.
     */
    public static final int STATE_PENDING = 1;
    public static final int STATE_STARTED = 6;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_PROGRESS = 3;
    public static final int STATE_BLOCK_COMPLETE = 4;
    public static final int STATE_RETRY = 5;
    public static final int STATE_COMPLETED = -3;
    public static final int STATE_PAUSED = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_WARN = -4;

    /**
     * DownloadBookManager fetches download info from the server only while a book is in this
     * state.
     */
    public static final int STATE_WAIT_TO_DOWNLOAD = -10;

    /**
     * Pending (1), block-complete (4) and retry (5) match no case and return an empty string.
     * Started and connected show the same waiting label as STATE_WAIT_TO_DOWNLOAD. At most one
     * label is appended.
     */
    public static final String convertDownloadStateToString(int downloadState) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (downloadState) {
            case DownloadConstants.STATE_WAIT_TO_DOWNLOAD:
                stringBuilder.append("等待");
                break;
            case DownloadConstants.STATE_STARTED:
            case DownloadConstants.STATE_CONNECTED:
                stringBuilder.append("等待");
                break;
            case DownloadConstants.STATE_PROGRESS:
                stringBuilder.append("下载");
                break;
            case DownloadConstants.STATE_PAUSED:
                stringBuilder.append("暂停");
                break;
            case DownloadConstants.STATE_ERROR:
            case DownloadConstants.STATE_WARN:
                stringBuilder.append("重试");
                break;
            case DownloadConstants.STATE_COMPLETED:
                stringBuilder.append("完成");
                break;

        }

        return stringBuilder.toString();
    }


}
