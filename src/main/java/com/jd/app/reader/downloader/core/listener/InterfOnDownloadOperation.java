package com.jd.app.reader.downloader.core.listener;

import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;

/**
 * desc: 回调下载模块对外提供的接口的实现<BR>
 */
public interface InterfOnDownloadOperation {

    // ---- 请求类接口回调 ----

    /**
     * 更新下载状态
     *
     * @param responseParameters 接口返回的数据
     */
    void updateDownloadStaus(IOnDownloadResponseParameters responseParameters);

    /**
     * 保存或更新书籍到本地
     *
     * @param responseParameters 接口返回的结果
     */
    void saveOrUpdateBookToLocal(IOnDownloadResponseParameters responseParameters);

    /**
     * 把书籍保存到书架并刷新
     *
     * @param bookId 书籍id
     */
    void saveBookToBookShlefAndRefresh(long bookId);

    // ---- 非请求类接口回调 ----

    void askUserIsAllowUseMobileNetwork();

    /**
     * 打开下载的书籍
     *
     * @param bookId 书籍id
     */
    void toOpenDownloadBook(long bookId);

    /**
     * 打开本地书籍
     *
     * @param bookId 书籍id
     */
    void readLocalBook(long bookId);


    /**
     * 删除本地书籍
     *
     * @param bookId 书籍id
     */
    boolean deleteLocalBook(long bookId);

    /**
     * 保存到在线卡片
     *
     * @param filePath 文件路径
     * @param errorTip 错误提示
     * @param fileType 文件类型
     */
    void saveOnlineCard(String filePath, String errorTip, int fileType);

    void goBuyOnlineCard(int bookType);

}
