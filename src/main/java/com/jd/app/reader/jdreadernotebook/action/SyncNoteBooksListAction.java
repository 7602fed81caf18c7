/*
 * Pulls the notebook list from the server into local storage for the current user and team, but
 * only after local changes are settled. It reads the stored sync version and returns if any
 * notebook is still synchronizing. If unsent notebooks exist, it hands off to the local-to-server
 * upload instead. Otherwise it sends the version as a header. A non-empty reply is merged into the
 * database, its new client version is stored, a contents fetch is dispatched and a change event is
 * posted so lists reload. Errors reach the event's callback through onRouterFail.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.jd.app.reader.jdreadernotebook.store.NoteBookSyncStore;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBooksResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.notebook.GetNoteBooksContentsEvent;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksListEvent;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksLocalToServerEvent;
import com.weltetia.app.reader.tools.event.notebook.NoteBookChangedEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class SyncNoteBooksListAction extends BaseDataAction<SyncNoteBooksListEvent> {
    @Override
    public void doAction(SyncNoteBooksListEvent event) {
        // Without the application context the database helper cannot be built, so nothing is done.
        if (app == null) {
            return;
        }
        // Read before the checks and sent as the version header below; it is replaced only after a
        // non-empty server list has been merged.
        long syncTime = NoteBookSyncStore.getSyncTime();
        final JDNoteBooksData noteBooksData = new JDNoteBooksData(app);
        // A notebook still marked as synchronizing means an upload reply is pending, so this run
        // is skipped rather than pulling while that upload is unresolved.
        if (noteBooksData.queryNoteBooksCountWithSynchronizing(UserManager.getInstance().getPin(), UserManager.getInstance().getTeamId()) > 0) {
            return;
        }
        // Local edits go up first. The upload action dispatches this list sync again when it finds
        // nothing to send, or when the server flags an update after the last batch, so the pull
        // waits until then.
        List<NoteBook> list = noteBooksData.queryNoteBooksForSyncToServer(UserManager.getInstance().getPin(), UserManager.getInstance().getTeamId());
        if (list != null && !list.isEmpty()) {
            RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
            return;
        }
        
        String url = ApiUrls.noteBookListUrl;
        RequestConfig2 data = new RequestConfig2();
        Map<String, String> headers = new HashMap<>();
        // Concatenating with an empty string turns the long into its decimal text for the header.
        headers.put("version", "" + syncTime);
        data.url = url.toString();
        data.secure = false;
        data.headers = headers;
        data.body = "/notebook/GetNoteBooksContents";
        NetRequests.getWithParams(data, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (statusCode == 200) {
                    NoteBooksResult noteBooksResult = JsonUtils.fromJson(response, NoteBooksResult.class);
                    // A result code of 0 marks success; any other code is passed with the server
                    // message to the callback.
                    if (noteBooksResult.getResultCode() == 0) {
                        // An empty or missing data list changes nothing: the stored version is
                        // kept and no event is posted or dispatched.
                        if (noteBooksResult.getData() != null && noteBooksResult.getData().getDataList() != null
                                && noteBooksResult.getData().getDataList().size() > 0) {
                            // The merge runs before the version is saved, so if merging throws,
                            // the old version stays and the next pull sends it again.
                            noteBooksData.UpdateNoteBooksForServerList(noteBooksResult.getData().getDataList(), UserManager.getInstance().getPin(), UserManager.getInstance().getTeamId());
                            NoteBookSyncStore.saveSyncTime(noteBooksResult.getData().getNewClientVersion());
                            // Contents are fetched by a separate request, and the change event
                            // makes subscribers such as the list screen reload.
                            RequestDispatcher.dispatch(new GetNoteBooksContentsEvent());
                            EventBus.getDefault().post(new NoteBookChangedEvent());
                        }
                    } else {
                        onRouterFail(event.getCallBack(), noteBooksResult.getResultCode(), noteBooksResult.getMessage());
                    }
                } else {
                    // An HTTP status other than 200 is reported with its status code and an empty
                    // message.
                    onRouterFail(event.getCallBack(), statusCode, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable errorMsg) {
                onRouterFail(event.getCallBack(), statusCode, errorMsg.getMessage());
            }


        });
    }
}
