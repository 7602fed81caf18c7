/*
 * Router request that carries download parameters and one chapter ID for a partial
 * chapter-divisions download without a retry. Its route is the constant path returned by getTag.
 */
package com.jd.app.reader.downloader.core.event;

import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.weltetia.app.reader.router.data.DataRequest;

public class ChapterDivisionsDownloadForNoTryEvent extends DataRequest {
    /**
     * Every instance reports this same route path through getTag.
     */
    public static final String TAG = "/ebookDownload/todoDownloadPartOfChapterDivisionsForNoTry";
    private OnDownloadParametersImpl mOnDownloadParameters;
    private String chapterId;

    public String getChapterId() {
        return chapterId;
    }

    public OnDownloadParametersImpl getOnDownloadParameters() {
        return mOnDownloadParameters;
    }

    /**
     * Both values are stored as given; this class does not check either for null.
     */
    public ChapterDivisionsDownloadForNoTryEvent(OnDownloadParametersImpl onDownloadParameters,String chapterId) {
        mOnDownloadParameters = onDownloadParameters;
        this.chapterId = chapterId;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
