/*
 * Deletes a set of notes on the server in batches of at most 30 ids, posting one batch at a time.
 * doAction splits the ids and starts deleteBatch at index 0. Each successful reply schedules the
 * next index on the main thread after a 200 ms delay, so batches run strictly one after another.
 * Success reaches the callback only after the index passes the last batch. A failed batch stops
 * the chain with an error, and later batches are not sent.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.psersonalcenter.request.NotesDeleteEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalCenterNotesDeleteAction extends BaseDataAction<NotesDeleteEvent> {

    @Override
    public void doAction(final NotesDeleteEvent event) {
        final long ebookId = event.getEbookId();
        final long noteId = event.getNoteId();
        List<Long> noteIds = event.getNoteIds();
        // A null or empty id list returns without ever invoking the callback.
        if (noteIds == null || noteIds.size() == 0) {
            return;
        }
        // For example, 65 ids become batches of 30, 30 and 5, sent as three consecutive requests.
        List<List<Long>> partitionList = CollectionUtil.partition(noteIds, 30);
        deleteBatch(event, ebookId, noteId, partitionList, 0);
    }

    /**
     * Each call receives the same event, ids and partition list and only advances index. An index
     * equal to the batch count ends the chain with a success that carries no data.
     */
    final void deleteBatch(final NotesDeleteEvent request, final long ebookId,
                           final long noteId, final List<List<Long>> partition, final int index) {
        if (index >= partition.size()) {
            onRouterSuccess(request.getCallBack(), null);
            return;
        }
        String requestUrl;
        // A positive noteId selects the document form: the URL is formatted with 0 in place of a
        // book id, and each body item carries document_id instead of book_id.
        boolean isEpub = noteId > 0;
        if (isEpub) {
            requestUrl = String.format(ApiUrls.ebookNotesUrl, 0);
        } else {
            requestUrl = String.format(ApiUrls.ebookNotesUrl, ebookId);
        }

        JSONArray deleteIds = new JSONArray();
        List<Long> list = partition.get(index);
        for (int i = 0; i < list.size(); i++) {
            deleteIds.put(list.get(i));
        }

        // The builder returns an empty array rather than null when neither id is positive, so this
        // check does not stop that case.
        JSONArray body = buildDeleteRequestBody(ebookId, noteId, deleteIds);
        if (body == null) {
            return;
        }
        RequestData requestData = new RequestData();
        requestData.url = requestUrl;
        requestData.secure = false;
        requestData.body = body.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (statusCode == 200) {
                    BaseEntity jsonResult = JsonUtils.fromJson(response, BaseEntity.class);
                    if (jsonResult != null && jsonResult.getResultCode() == 0) {
                        // 每批之间间隔 200ms 再删除下一批
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deleteBatch(request, ebookId, noteId, partition, index + 1);
                            }
                        }, 200);
                    } else if (jsonResult == null) {
                        // A null parse fails with the HTTP status and the fixed message. A
                        // non-zero result code fails with the server's code and message, leaving
                        // any later batches unsent.
                        onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                    } else {
                        onRouterFail(request.getCallBack(), jsonResult.getResultCode(), jsonResult.getMessage());
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(request.getCallBack(), statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Builds one object per id: action "delete", the id, and either document_id (when noteId > 0)
     * or book_id. For example, ids [7, 9] with noteId 0 and ebookId 5 give two items, both with
     * book_id 5. The result is empty when both ids are non-positive or there are no delete ids.
     */
    private JSONArray buildDeleteRequestBody(long ebookId, long noteId, JSONArray deleteIds) {
        JSONArray result = new JSONArray();
        if (ebookId <= 0 && noteId <= 0) {
            return result;
        }
        if (deleteIds == null || deleteIds.length() <= 0) {
            return result;
        }
        for (int i = 0; i < deleteIds.length(); i++) {
            JSONObject item = new JSONObject();
            try {
                item.put("action", "delete");
                item.put("id", deleteIds.get(i));
                if (noteId > 0) {
                    item.put("document_id", noteId);
                } else {
                    item.put("book_id", ebookId);
                }
                result.put(item);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
