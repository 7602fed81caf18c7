/*
 * Downloads note contents from the server in batches of at most ten ids and stores them locally.
 * The ids come from the event when it carries any. Otherwise they come from local notes the
 * database returns as needing content; with neither, the action returns without calling back. The
 * ids are sent comma-joined in a header of a GET request. A good response with data writes the
 * contents to the database, dispatches a follow-up event when more than ten ids were pending, and
 * posts NoteBookContentSyncedEvent.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBooksResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.notebook.GetNoteBooksContentsEvent;
import com.weltetia.app.reader.tools.event.notebook.NoteBookContentSyncedEvent;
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

public class SyncNoteBooksContentsAction extends BaseDataAction<GetNoteBooksContentsEvent> {

    @Override
    public void doAction(GetNoteBooksContentsEvent event) {
        if(this.app == null){
            onRouterFail(event.getCallBack(),-1,"");
            return;
        }
        JDNoteBooksData noteBooksData = new JDNoteBooksData(this.app);
        // 如果需要查询的serverIds为空则查询queryNoteBooksForSyncDownloadContent
        long[] serverIds = event.getNoteBookIds();
        StringBuilder ids = new StringBuilder();
        boolean needLoop = false;
        List<NoteBook> list = noteBooksData.queryNoteBooksForSyncDownloadContent(UserManager.getInstance().getPin(),UserManager.getInstance().getTeamId());
        if (serverIds != null && serverIds.length > 0) {
            // Only the first ten ids are sent, and needLoop records that more remain. Example:
            // with 23 ids, ids 0 to 9 are sent and needLoop becomes true.
            int count = serverIds.length > 10 ? 10 : serverIds.length;
            needLoop = serverIds.length > 10;
            for (int i = 0; i < count; i++) {
                ids.append(serverIds[i]);
                ids.append(",");
            }
        } else {
            if (list != null && list.size() > 0) {
                int count = list.size() > 10 ? 10 : list.size();
                needLoop = list.size() > 10;
                for (int i = 0; i < count; i++) {
                    ids.append(list.get(i).getServerId());
                    ids.append(",");
                }
            } else {
                return;
            }
        }
        // Drops the trailing comma: ids 11, 12 and 13 build "11,12,13," and become "11,12,13".
        if (ids.length() > 1 && ids.toString().endsWith(",")) {
            ids.deleteCharAt(ids.length() - 1);
        }
        // Copied into a final local so the anonymous callback below can capture it.
        final boolean hasLoop = needLoop;

        String url = ApiUrls.noteBookContentUrl;


        RequestConfig2 config2 = new RequestConfig2();
        config2.url = url;
        Map<String,String> map = new HashMap<>();
        map.put("ids",ids.toString());
        // The ids travel as a request header named ids, not as a query parameter.
        config2.headers = map;
        config2.secure = false;
        config2.body = "/notebook/GetNoteBooksContents";

        NetRequests.getWithParams(config2, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String response) {
                if (status == 200) {
                    NoteBooksResult result = JsonUtils.fromJson(response, NoteBooksResult.class);
                    // A successful response never calls the callback's success path. Result code 0
                    // with no data list, or an empty one, does nothing at all. A nonzero code
                    // fails with the server's code and message.
                    if (result.getResultCode() == 0) {
                    	if(result.getData() != null && result.getData().getDataList() != null
                                && result.getData().getDataList().size() > 0) {
                            noteBooksData.updateNoteBooksForContent(result.getData().getDataList());
                            // The follow-up event carries no ids, so the next batch comes from the
                            // local database query rather than from the event's remaining ids.
                            if (hasLoop) {
                                //继续查询，直至完成
                                RequestDispatcher.dispatch(new GetNoteBooksContentsEvent());
                            }
                            EventBus.getDefault().post(new NoteBookContentSyncedEvent());
                        }
                    } else {
                        onRouterFail(event.getCallBack(),result.getResultCode(),result.getMessage());
                    }
                }else{
                    // A non-200 status fails with that status and an empty message.
                    onRouterFail(event.getCallBack(),status,"");
                }
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable throwable) {
                // Transport failures pass the status and the throwable's message to the callback.
                onRouterFail(event.getCallBack(),status,throwable.getMessage());
            }
        });
    }
}
