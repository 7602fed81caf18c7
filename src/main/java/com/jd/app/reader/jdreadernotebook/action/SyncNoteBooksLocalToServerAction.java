/*
 * Uploads locally changed notebooks for the current user and team in batches of at most ten. Each
 * batch is marked synchronizing and saved before the POST, so the synchronizing count checked at
 * the start of this action and of the list pull stops both from starting again until the reply
 * arrives. A good reply is written back to the database. Then either the next batch is dispatched
 * or, when the server flags that the list needs updating, the new version is stored and a list
 * pull is dispatched. A failure, or a success reply with no data list, returns the fetched
 * notebooks to not-synchronized so they are picked up on a later run.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.jd.app.reader.jdreadernotebook.store.NoteBookSyncStore;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBookStatusEnum;
import com.weltetia.app.reader.data.entity.notebook.NoteBooksResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksListEvent;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksLocalToServerEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncNoteBooksLocalToServerAction extends BaseDataAction<SyncNoteBooksLocalToServerEvent> {
    @Override
    public void doAction(SyncNoteBooksLocalToServerEvent event) {
        final JDNoteBooksData noteBooksData = new JDNoteBooksData(app);
        // A non-zero count means an earlier batch is still awaiting its reply, so this run is
        // skipped.
        if (noteBooksData.queryNoteBooksCountWithSynchronizing(UserManager.getInstance().getPin(), UserManager.getInstance().getTeamId()) > 0) {
            return;
        }
        final List<NoteBook> list = noteBooksData.queryNoteBooksForSyncToServer(UserManager.getInstance().getPin(), UserManager.getInstance().getTeamId());
        // With nothing left to send, the flow switches to pulling the server list; this is how the
        // upload and pull actions hand off to each other.
        if (list == null || list.isEmpty()) {
            RequestDispatcher.dispatch(new SyncNoteBooksListEvent());
            return;
        }
        JSONArray jsonAry = new JSONArray();
        // Batches cap at ten. With 25 pending, size is 10 and needAgainLoad is true, so the
        // success handler dispatches this action again for the remaining 15.
        int size = list.size() > 10 ? 10 : list.size();
        final boolean needAgainLoad = list.size() > 10;
        for (int i = 0; i < size; i++) {
            NoteBook noteBook = list.get(i);
            // Only the first size items are marked; the rest keep their current status.
            noteBook.setStatus(NoteBookStatusEnum.STATUS_SYNCHRONIZING.getStatus());
            jsonAry.put(toJsonObject(noteBook));
        }
        // The whole fetched list is passed, though only the batch was changed. It is saved before
        // the request so another run sees the synchronizing count.
        noteBooksData.updateNoteBookForStatus(list);
        String url = ApiUrls.noteBookSyncUrl;
        RequestData data = new RequestData();
        data.url = url.toString();
        Map<String, String> headers = new HashMap<>();
        // The same stored version header that the list pull sends.
        headers.put("version", "" + NoteBookSyncStore.getSyncTime());
        data.headers = headers;
        data.body = jsonAry.toString();
        data.secure = false;
        data.tag = "/notebook/GetNoteBooksContents";

        NetRequests.postWithParams(data, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (statusCode == 200) {
                    NoteBooksResult noteBooksResult = JsonUtils.fromJson(response, NoteBooksResult.class);
                    if (noteBooksResult.getResultCode() == 0) {
                        if (noteBooksResult.getData() != null && noteBooksResult.getData().getDataList() != null
                                && noteBooksResult.getData().getDataList().size() > 0) {
                            // The returned items are written back before anything else is
                            // dispatched.
                            noteBooksData.updateNoteBookForSyncToServer(noteBooksResult.getData().getDataList());
                            // Remaining batches take priority. The version is saved and the list
                            // pulled only on the final batch, and only when the server sets the
                            // update flag.
                            if (needAgainLoad) {
                                RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
                            } else if (noteBooksResult.getData().isNeedUpdateList()) {
                                NoteBookSyncStore.saveSyncTime(noteBooksResult.getData().getNewClientVersion());
                                RequestDispatcher.dispatch(new SyncNoteBooksListEvent());
                            }
                        } else {
                            // A success with no data list records nothing from the server, so the
                            // notebooks are put back to be sent again and no failure is reported.
                            resetNoteBookStatus(noteBooksData, list);
                        }
                    } else {
                        // The status is reset before the callback is told, so a retry triggered
                        // from the failure finds the notebooks unsent.
                        resetNoteBookStatus(noteBooksData, list);
                        onRouterFail(event.getCallBack(), noteBooksResult.getResultCode(), noteBooksResult.getMessage());
                    }
                } else {
                    resetNoteBookStatus(noteBooksData, list);
                    onRouterFail(event.getCallBack(), statusCode, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable errorMsg) {
                // A transport failure also resets the status; otherwise the notebooks would stay
                // marked synchronizing and block both sync actions.
                resetNoteBookStatus(noteBooksData, list);
                onRouterFail(event.getCallBack(), statusCode, errorMsg.getMessage());
            }


        });
    }

    /**
     * Puts every notebook in the given list back to not-synchronized and saves them, which clears
     * the guard at the start of both sync actions. A null helper or a null or empty list does
     * nothing. The whole fetched list is reset, including items past the first ten that were never
     * marked.
     */
    private void resetNoteBookStatus(JDNoteBooksData noteBooksData, List<NoteBook> list) {
        if (null == noteBooksData || null == list || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setStatus(NoteBookStatusEnum.STATUS_NO_SYNCHRONIZE.getStatus());
        }
        noteBooksData.updateNoteBookForStatus(list);
    }

    /**
     * Builds one upload entry. server_id is included only for a positive id, so a notebook with no
     * server id yet is sent without it. A JSONException is printed and the partly filled object is
     * still returned.
     */
    private JSONObject toJsonObject(NoteBook noteBook) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (noteBook.getServerId() != null && noteBook.getServerId() > 0) {
                jsonObject.put("server_id", noteBook.getServerId());
            }
            jsonObject.put("title", noteBook.getTitle());
            jsonObject.put("content", noteBook.getContent());
            jsonObject.put("action", noteBook.getAction());
            jsonObject.put("client_id", noteBook.getClientId());
            jsonObject.put("update_time", noteBook.getUpdateTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
