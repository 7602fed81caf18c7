/*
 * Fulfils the two request methods by wrapping them in ComicsInfoRequest and ComicsImageRequest and
 * sending them through RequestDispatcher. Each router callback is adapted to the matching cache
 * callback and passes results through unchanged.
 */
package com.jd.read.comics.cache;

import com.jd.read.comics.request.ComicsImageRequest;
import com.jd.read.comics.request.ComicsInfoRequest;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.model.ComicsInfo;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 内部具体实现
 */
public class NetComicsChapterCache extends ComicsChapterCache {

    public NetComicsChapterCache(CoreActivity activity) {
        super(activity);
    }

    @Override
    public void requestComicsInfo(String bookId, boolean isLocal, final InfoCallback callback) {
        DataRequest request = new ComicsInfoRequest(bookId, isLocal);
        request.setCallBack(new ComicsInfoRequest.ComicsInfoCallback(activity) {

            @Override
            public void onSuccess(ComicsInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * @param bookId     电子书ID
     * @param chapterIds 需要获取的章节IDS
     * @param callback   返回数据
     */
    @Override
    public void requestImages(final String bookId, final List<String> chapterIds, boolean isLocal, final ImagesCallback callback) {
        // A null or empty id list fails at once with code -1 and sends no request.
        if (CollectionUtil.isCollectionEmpty(chapterIds)) {
            callback.onFailure(-1, "null", chapterIds);
            return;
        }

        // Duplicate ids are removed before the request, so each chapter is asked for once, in no
        // set order.
        final Set<String> chapterIdsSet = new HashSet<>(chapterIds);
        final String[] chapters = chapterIdsSet.toArray(new String[chapterIdsSet.size()]);

        DataRequest request = new ComicsImageRequest(bookId, isLocal, chapters);
        request.setCallBack(new ComicsImageRequest.ComicsImagesCallback(activity) {

            @Override
            public void onSuccess(Map<String, List<ComicsImage>> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure reports the caller's original list, duplicates included, not the
                // deduplicated array that was sent.
                callback.onFailure(code, msg, chapterIds);
            }
        });
        RequestDispatcher.dispatch(request);
    }
}
