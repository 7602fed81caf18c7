/*
 * Loads a page of magazine items from a library channel endpoint and decorates each item with a
 * button status and local download details before handing the result to the router callback.
 * doAction builds the GET request. onSuccess parses the body, loads the current user's local books
 * and not-yet-downloaded whole-book download records once, and passes every item through
 * updateButtonStatus, which changes the items in place. If the body cannot be parsed or its result
 * code is non-zero, the callback still succeeds but receives null. Only a transport failure goes
 * to onRouterFail.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.event.MagazineListEvent;
import com.jd.app.reader.bookstore.entity.InnerMagazineResultEntity;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class GetInnerMagazineListAction extends BaseDataAction<MagazineListEvent> {


    @Override
    public void doAction(final MagazineListEvent event) {

        // These three locals become the page, page_size and type query parameters, in that order,
        // in the map below.
        int page=event.getType();
        int pageSize=event.getPage();
        int type=event.getPageSize();
        // The pin is read when the request is built and is used for the book query in the
        // callback. The download-record query reads the pin again when the response arrives.
        final String pin = UserManager.getInstance().getPin();


        RequestConfig2 requestConfig = new RequestConfig2();
        // The URL template is filled with the event's sort order, and the paging values travel as
        // query parameters.
        requestConfig.url = String.format(ApiUrls.libraryChannelModuleUrl,event.getSortOrder());
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("type", String.valueOf(type));
        requestConfig.params = params;

        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseData) {
                InnerMagazineResultEntity innerMagazineResultEntity = JsonUtils.fromJson(responseData, InnerMagazineResultEntity.class);
                if(innerMagazineResultEntity != null && innerMagazineResultEntity.getResultCode() == 0){
                    if (innerMagazineResultEntity.getData() != null && innerMagazineResultEntity.getData().getItems() != null) {
                        Iterator<InnerMagazineResultEntity.DataBean.ItemBean> itemIterator = innerMagazineResultEntity.getData().getItems().iterator();
                        // Both lists are loaded once per response, not once per item, so every
                        // item is matched against the same snapshot. Books are filtered by the
                        // current user id and team id.
                        List<JDBook> books = new JdBookData(app).queryDataByWhere(
                                JDBookDao.Properties.UserId.eq(pin),
                                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
                        List<JDTheWholeBookStoreModel> jdDownloaderManagerModels = JDTheWholeBookStoreData.getImpl(app).getAllJDTheWholeBookStoreModelForUnDownloaded(UserManager.getInstance().getPin());
                        while (itemIterator.hasNext()) {
                            InnerMagazineResultEntity.DataBean.ItemBean magazineInfoEntity = itemIterator.next();
                            updateButtonStatus(magazineInfoEntity, books, jdDownloaderManagerModels);
                        }
                    }
                    // This is reached even when data or items are null. In that case the entity is
                    // delivered without any item being decorated.
                    onRouterSuccess(event.getCallBack(), innerMagazineResultEntity);
                }else{
                    onRouterSuccess(event.getCallBack(), null);
                }

            }


            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), i, throwable.getMessage());
            }
        });
    }

    /**
     * Every item starts at button status 2. Only books with the same ebook id can change it, and
     * the loop does not stop at the first match, so the last matching book decides. A match copies
     * the download mode and path. The status is recomputed only for download modes 0, 830, 420 or
     * 410, and a file state of 2 gives status 1.
     */
    private void updateButtonStatus(InnerMagazineResultEntity.DataBean.ItemBean magazineInfoEntity, List<JDBook> books, List<JDTheWholeBookStoreModel> jdDownloaderManagerModels) {
        magazineInfoEntity.setButtonStatus(2);
        long ebookId = magazineInfoEntity.getEbookId();
        Iterator<JDBook> iterator = books.iterator();
        while (iterator.hasNext()) {
            JDBook jdBook = iterator.next();
            if (jdBook.getBookId() == ebookId) {
                int downloadMode = jdBook.getDownloadMode();
                magazineInfoEntity.setDownloadMode(downloadMode);
                magazineInfoEntity.setFilePath(jdBook.getBookPath());
                // Matching books with any other download mode keep the copied mode and path, but
                // their status is left at 2 or at the value set by an earlier match.
                if (0 == downloadMode || 830 == downloadMode || 420 == downloadMode || 410 == downloadMode) {
                    if (2 != jdBook.getFileState()) {
                        // A null record list skips this scan. The status then stays at 2 unless
                        // the check after the scan applies.
                        if (null != jdDownloaderManagerModels) {
                            Iterator<JDTheWholeBookStoreModel> modelIterator = jdDownloaderManagerModels.iterator();
                            while (modelIterator.hasNext()) {
                                JDTheWholeBookStoreModel jdTheWholeBookStoreModel = modelIterator.next();
                                // A record must match both the ebook id and the book's user id.
                                // When several records match, the last one sets the final download
                                // model and status.
                                if (jdTheWholeBookStoreModel.getEbookId() == jdBook.getBookId() && jdTheWholeBookStoreModel.getUserId().equals(jdBook.getUserId())) {
                                    magazineInfoEntity.setDownloadModel(jdTheWholeBookStoreModel);
                                    int fileDownloadState = jdTheWholeBookStoreModel.getFileDownloadState();
                                    // The record's file download state maps to a status: 1 gives
                                    // 5; 6 or 3 gives 4; -3 gives 1; -1 gives 6; any other value,
                                    // including -2, gives 3. For example, download mode 0, file
                                    // state 0 and a matching record in state 6 give status 4.
                                    if (fileDownloadState == 1) {
                                        if (magazineInfoEntity != null) {
                                            if (null != magazineInfoEntity.getDownloadModel()) {
                                                magazineInfoEntity.setButtonStatus(5);
                                            }
                                        }
                                    } else if (fileDownloadState == 6 || fileDownloadState == 3) {
                                        if (magazineInfoEntity != null) {
                                            if (null != magazineInfoEntity.getDownloadModel()) {
                                                magazineInfoEntity.setButtonStatus(4);
                                            }
                                        }
                                    } else if (fileDownloadState == -3) {
                                        magazineInfoEntity.setButtonStatus(1);
                                    } else if (fileDownloadState == -1) {
                                        magazineInfoEntity.setButtonStatus(6);
                                    } else if (fileDownloadState == -2) {
                                        magazineInfoEntity.setButtonStatus(3);
                                    } else {
                                        magazineInfoEntity.setButtonStatus(3);
                                    }
                                }
                            }
                        }
                        if (null != magazineInfoEntity) {
                            // This check runs after the record scan and overrides it. A book with
                            // file state -1, download mode 0 or 830 and download id -1 goes back
                            // to status 2, whatever the records set.
                            if (jdBook.getFileState() == -1
                                    && (0 == jdBook.getDownloadMode() || 830 == jdBook.getDownloadMode())
                                    && jdBook.getDownLoadId()==-1){
                                magazineInfoEntity.setButtonStatus(2);
                            }
                        } else {
                            magazineInfoEntity.setButtonStatus(2);
                        }
                    } else {
                        magazineInfoEntity.setButtonStatus(1);
                    }
                }
            }
        }
    }
}
