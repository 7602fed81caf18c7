/*
 * Loads every note for one book or document and keeps a local cached copy keyed by that id.
 * doAction reads the cache. With no usable cached version it goes straight to a full paged fetch;
 * otherwise fetchNotesWithCache first asks the server for changes since that version. An empty
 * change list returns the cached items, and anything else restarts with a full fetch from page 1.
 * fetchNotesPage gathers pages of 20 into one shared list, drops deleted entries, then hands the
 * combined list to the callback and writes it back to the cache.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.tools.util.StringUtils;

import android.text.TextUtils;

import com.weltetia.app.reader.data.entity.reader.GetBookNoteEntity;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.NotesListEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 获取笔记列表
 */
public class PersonalCenterNotesListAction extends BaseDataAction<NotesListEvent> {

    @Override
    public void doAction(final NotesListEvent request) {
        // This list is shared by every page request of one load and grows as each page arrives; it
        // is the list the callback finally receives.
        final List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> allItems = new ArrayList<>();
        long id = 0;
        // ebookId takes priority over noteId for the cache key. If neither is positive, nothing is
        // requested and the callback is never called.
        if (request.getEbookId() > 0) {
            id = request.getEbookId();
        } else if (request.getNoteId() > 0) {
            id = request.getNoteId();
        } else {
            return;
        }
        // 本地缓存时间
        long lastTime = 0;
        // 缓存数据
        PersonalCenterNotesListResultEntity.CacheDataBean cacheData = null;

        // 获取缓存
        String cacheDataJson = CacheUtils.get(getCacheKey(id));
        if (!StringUtils.isEmpty(cacheDataJson)) {
            // A parse failure is only printed; cacheData stays null, so the full fetch below runs.
            try {
                cacheData = JsonUtils.parseJson(cacheDataJson, PersonalCenterNotesListResultEntity.CacheDataBean.class);
                if (cacheData != null) {
                    lastTime = cacheData.getVersion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A cached entry whose version is 0 or less is treated as no cache and goes to the full
        // fetch, which starts with that lastTime as start_date.
        if (cacheData == null || lastTime <= 0) {
            //缓存没有,去全量请求
            fetchNotesPage(request, lastTime, 1, allItems);

        } else {
            fetchNotesWithCache(request, lastTime, 1, allItems, cacheData);
        }
    }

    /**
     * Sends one request for changes since lastTime and never follows further pages. Its reply
     * decides between answering from the cache and a full fetch.
     */
    private void fetchNotesWithCache(final NotesListEvent request,
                                     long lastTime,
                                     int pageNo,
                                     final List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> allItems,
                                     final PersonalCenterNotesListResultEntity.CacheDataBean cacheData

    ) {
        Map<String, String> setHeaders = new HashMap<>();
        long ebookId = request.getEbookId();
        long noteId = request.getNoteId();
        // start_date carries the cached version. Both document_id and ebook_id are always sent,
        // with 0 for whichever the event did not set.
        setHeaders.put("start_date", String.valueOf(lastTime));
        setHeaders.put("page", String.valueOf(pageNo));
        setHeaders.put("page_size", String.valueOf(20));
        setHeaders.put("document_id", String.valueOf(noteId));
        setHeaders.put("ebook_id", String.valueOf(ebookId));
        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = ApiUrls.ebookNotesLatestUrl;
        requestData.params = setHeaders;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                GetBookNoteEntity jsonResult = JsonUtils.fromJson(response, GetBookNoteEntity.class);
                // A null parse or a non-zero result code fails with an empty message, as does a
                // transport failure.
                if (jsonResult != null && jsonResult.getResultCode() == 0) {
                    //增量返回为空时直接返回缓存数据，否则全量请求
                    if (cacheData != null && jsonResult.getData() != null
                            && jsonResult.getData().getItems() != null && jsonResult.getData().getItems().size() == 0) {
                        List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> itemsBeans = cacheData.getItems();
                        PersonalCenterNotesListResultEntity.DataBean dataBean = new PersonalCenterNotesListResultEntity.DataBean();
                        // The whole list is returned as a single page: page and page size are
                        // fixed at 1, and total is the item count.
                        dataBean.setPage(1);
                        dataBean.setPageSize(1);
                        dataBean.setTotal(itemsBeans.size());
                        dataBean.setPageSize(1);
                        // Rewrites each cached item's updatedAt from its writtenAt before the list
                        // is handed back.
                        fillUpdatedAt(itemsBeans);
                        dataBean.setItems(itemsBeans);
                        onRouterSuccess(request.getCallBack(), dataBean);
                    } else {
                        //开始全量请求
                        fetchNotesPage(request, 0, 1, allItems);
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(request.getCallBack(), statusCode, "");
            }
        });
    }

    /**
     * Id 123 gives the key "123noteData", whether it came from a book id or a document id.
     */
    private String getCacheKey(long id) {
        return id + "noteData";
    }

    /**
     * Requests one page, converts its items into the shared list, and calls itself for the next
     * page while pageNo is below the server's total page count.
     */
    private void fetchNotesPage(final NotesListEvent request,
                                long lastTime,
                                int pageNo,
                                final List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> allItems
    ) {
        Map<String, String> setHeaders = new HashMap<>();
        long ebookId = request.getEbookId();
        long noteId = request.getNoteId();
        // This repeats doAction's choice of id so the cache is written under the same key it was
        // read from.
        long vPrimaryId = 0;
        if (request.getEbookId() > 0) {
            vPrimaryId = request.getEbookId();
        } else if (request.getNoteId() > 0) {
            vPrimaryId = request.getNoteId();
        }
        setHeaders.put("start_date", String.valueOf(lastTime));
        setHeaders.put("page", String.valueOf(pageNo));
        setHeaders.put("page_size", String.valueOf(20));
        setHeaders.put("document_id", String.valueOf(noteId));
        setHeaders.put("ebook_id", String.valueOf(ebookId));
        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = ApiUrls.ebookNotesLatestUrl;
        requestData.params = setHeaders;
        final long finalId = vPrimaryId;
        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                GetBookNoteEntity jsonResult = JsonUtils.fromJson(response, GetBookNoteEntity.class);
                if (jsonResult != null && jsonResult.getResultCode() == 0) {
                    // If data or items is null, the handler does nothing further, so the callback
                    // is not invoked.
                    if (jsonResult.getData() != null && jsonResult.getData().getItems() != null) {
                        // An empty page ends the load: the accumulated items are returned and
                        // cached with the lastTime this call received as the version.
                        if (jsonResult.getData().getItems().size() == 0) {
                            //成功拉取所有数据，然后构造对象返回给面表更新显示
                            PersonalCenterNotesListResultEntity.DataBean dataBean = new PersonalCenterNotesListResultEntity.DataBean();
                            dataBean.setPage(1);
                            dataBean.setPageSize(1);
                            dataBean.setTotal(allItems.size());
                            dataBean.setPageSize(1);
                            // fillUpdatedAt runs before saveNotesCache on the same list, so the
                            // cached items hold these derived updatedAt values.
                            fillUpdatedAt(allItems);
                            dataBean.setItems(allItems);
                            onRouterSuccess(request.getCallBack(), dataBean);
                            //保存到缓存中
                            saveNotesCache(finalId, allItems, lastTime);
                        } else {
                            //没有请求完成，继续请求
                            long lastTimeNew = 0;
                            // Tracks the largest updatedAt on this page, including deleted
                            // entries. Items updated at 100, 250 and 180 give 250.
                            for (GetBookNoteEntity.DataBean.ItemsBean itemsBean : jsonResult.getData().getItems()) {
                                PersonalCenterNotesListResultEntity.DataBean.ItemsBean toItem = toNoteItem(itemsBean);
                                // toNoteItem returns null for deleted or null entries, so they are
                                // left out of the accumulated list.
                                if (toItem != null) {
                                    allItems.add(toItem);
                                }
                                if (lastTimeNew < itemsBean.getUpdatedAt()) {
                                    lastTimeNew = itemsBean.getUpdatedAt();
                                }
                            }
                            // With totalPage 3, pages 1 and 2 each request the next page and page
                            // 3 finishes the load. Follow-up pages are requested with start_date
                            // 0.
                            if (pageNo < jsonResult.getData().getTotalPage()) {
                                //请求下一页
                                fetchNotesPage(request, 0, pageNo + 1, allItems);
                            } else {
                                //请求完成，可以返回给面表数据
                                PersonalCenterNotesListResultEntity.DataBean dataBean = new PersonalCenterNotesListResultEntity.DataBean();
                                dataBean.setPage(1);
                                dataBean.setPageSize(1);
                                dataBean.setTotal(allItems.size());
                                dataBean.setPageSize(1);
                                fillUpdatedAt(allItems);
                                dataBean.setItems(allItems);
                                onRouterSuccess(request.getCallBack(), dataBean);
                                //保存到缓存中
                                saveNotesCache(finalId, allItems, lastTimeNew);
                            }
                        }
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(request.getCallBack(), statusCode, "");
            }
        });
    }

    /**
     * Stores the items and version as one JSON object under the id's key. Serialization or storage
     * errors are printed and otherwise ignored.
     */
    private void saveNotesCache(long id, List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> allItems,
                                long version) {
        PersonalCenterNotesListResultEntity.CacheDataBean cacheDataBean
                = new PersonalCenterNotesListResultEntity.CacheDataBean();
        cacheDataBean.setVersion(version);
        cacheDataBean.setItems(allItems);
        //序列化存入
        try {
            String cacheDdataJson = JsonUtils.toJson(cacheDataBean);
            CacheUtils.put(getCacheKey(id), cacheDdataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the server's note fields into a list item. A null input or an entry whose action is
     * "delete" yields null.
     */
    private PersonalCenterNotesListResultEntity.DataBean.ItemsBean toNoteItem(GetBookNoteEntity.DataBean.ItemsBean data) {
        if (data == null) {
            return null;
        }
        if ("delete".equals(data.getAction())) {
            return null;
        }
        PersonalCenterNotesListResultEntity.DataBean.ItemsBean item = new PersonalCenterNotesListResultEntity.DataBean.ItemsBean();
        item.setBookId(data.getBookId());
        item.setDocumentId(data.getDocumentId());
        item.setId(data.getId());
        item.setChapterId(data.getChapterId());
        item.setBookId(data.getBookId());
        item.setQuoteText(data.getQuoteText());
        item.setContent(data.getContent());
        item.setChapterName(data.getChapterName());
        item.setFromParaIndex(data.getFromPara_index());
        item.setToParaIndex(data.getToParaIndex());
        item.setFromOffsetInPara(data.getFromOffsetInPara());
        item.setToOffsetInPara(data.getToOffsetInPara());
        item.setMarkColor(data.getMarkColor());
        item.setChapterItemref(data.getChapterItemref());
        item.setWrittenAt(data.getWrittenAt());
        item.setCanPrivate(data.getCanPrivate());
        item.setUpdatedAt(data.getUpdatedAt());
        return item;
    }

    /**
     * Sets each item's updatedAt to the millisecond time parsed from writtenAt, or 0 when
     * writtenAt is empty or unparseable. This replaces the value copied from the server. An
     * exception on one item is printed, and the remaining items are still processed.
     */
    private void fillUpdatedAt(List<PersonalCenterNotesListResultEntity.DataBean.ItemsBean> items) {
        if (items == null) {
            return;
        }
        for (PersonalCenterNotesListResultEntity.DataBean.ItemsBean item : items) {
            try {
                long updatedAt = 0;
                if (!TextUtils.isEmpty(item.getWrittenAt())) {
                    Date date = DateUtils.parseDateTime(item.getWrittenAt());
                    if (date != null) {
                        updatedAt = date.getTime();
                    }
                }
                item.setUpdatedAt(updatedAt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
