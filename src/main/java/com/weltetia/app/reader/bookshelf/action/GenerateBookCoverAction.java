/*
 * Asks CoverFileResolver for the cover file of the request's url, its id turned into a string, and
 * its key, and passes the returned File straight to the callback without checking it.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.cover.CoverFileResolver;
import com.weltetia.app.reader.bookshelf.event.CoverDownloadRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.io.File;

//生成封面
public class GenerateBookCoverAction extends BaseDataAction<CoverDownloadRequest> {
    @Override
    public void doAction(CoverDownloadRequest dataRequest) {
        String url = dataRequest.getUrl();
        String key = dataRequest.getKey();
        long id = dataRequest.getId();
        File file = CoverFileResolver.resolveCoverFile(url, String.valueOf(id), key);
        onRouterSuccess(dataRequest.getCallBack(), file);
    }
}
