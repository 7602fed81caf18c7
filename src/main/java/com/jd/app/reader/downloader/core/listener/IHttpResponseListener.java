/*
 * Callback pair a download request reports to, one for success and one for failure, each receiving
 * the same response-parameters type.
 */
package com.jd.app.reader.downloader.core.listener;

import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;

public interface IHttpResponseListener {
    /**
     * 下载请求成功回调
     *
     * @param responseParameters 结果参数
     */
    void requestDownloadSuccessed(IOnDownloadResponseParameters responseParameters);

    /**
     * 下载请求失败回调
     *
     * @param responseParameters 接口返回的数据
     */
    void requestDownloadFailed(IOnDownloadResponseParameters responseParameters);
}
