/*
 * Fetches notes for one chapter of a book and returns them through the router. The request fields
 * go out in the request's headers map. The reply's data string is cached for an hour under a key
 * built from the user pin, book id, document sign, chapter id and note type. A cache hit skips the
 * network and is parsed exactly like a fresh reply, and both paths keep only notes whose personal
 * flag is false.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.tools.util.StringUtils;
import jd.core.reader.router.event.OtherNotesRequest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jd.read.engine.entity.OtherNote;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOtherNotesAction extends BaseDataAction<OtherNotesRequest> {

    /**
     * Never returns null. A zero or missing total, or outer JSON that fails to parse, gives an
     * empty list.
     */
    private List<OtherNote> parseNotes(String jsonData) {
        List<OtherNote> otherNotes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int total = jsonObject.optInt("total");
            if (total > 0) {
                String items = jsonObject.optString("items");
                JsonParser parser = new JsonParser();
                // items is taken as a string and reparsed with Gson, so that each element maps
                // straight onto OtherNote.
                JsonArray jsonArray = parser.parse(items).getAsJsonArray();
                Gson gson = new Gson();
                OtherNote otherNote;
                for (JsonElement element : jsonArray) {
                    otherNote = gson.fromJson(element, OtherNote.class);
                    // Only notes whose personal flag is false are kept.
                    if (!otherNote.isPersonal()) {
                        otherNotes.add(otherNote);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return otherNotes;
    }

    @Override
    public void doAction(OtherNotesRequest action) {
        Map<String, String> headers = new HashMap<>();
        headers.put("note_type", "" + action.getNoteType());
        headers.put("ebook_id", "" + action.getBookId());
        headers.put("chapter_itemref", action.getChapterId());
        // document_sign is sent only when it is non-empty, but the cache key below always includes
        // it, so a null sign becomes the text null in the key.
        if (!StringUtils.isEmpty(action.getDocumentSign()))
            headers.put("document_sign", action.getDocumentSign());
        // For example, pin u1, book 42, sign s, chapter c3 and type 2 give the key
        // u1_other_booknotes_42_s_c3_2.
        StringBuffer _key = new StringBuffer(UserManager.getInstance().getPin())
                .append("_other_booknotes_")
                .append(action.getBookId())
                .append("_")
                .append(action.getDocumentSign())
                .append("_")
                .append(action.getChapterId())
                .append("_")
                .append(action.getNoteType());
        // An empty or missing cache entry sends the network request; otherwise the cached data is
        // used directly.
        String cacheStr = CacheUtils.get(_key.toString());
        if (StringUtils.isEmpty(cacheStr)) {
            RequestConfig2 request = new RequestConfig2();
            request.url = ApiUrls.chapterNotesUrl;
            request.headers = headers;
            request.secure = false;
            NetRequests.getWithParams(request, new BaseParamRequest() {
                @Override
                public void onSuccess(int status, Headers headers, String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("result_code");
                        if (resultCode == 0) {
                            String data = jsonObject.optString("data");
                            // Only replies with result_code 0 are cached, for 1 * 60 * 60 * 1000 =
                            // 3,600,000 ms, so failures leave nothing cached and the next call
                            // retries.
                            CacheUtils.putWithLiveTime(_key.toString(), data, 1 * 60 * 60 * 1000L);
                            List<OtherNote> otherNotes = parseNotes(data);
                            onRouterSuccess(action.getCallBack(), otherNotes);
                        } else {
                            // A nonzero result_code fails with code 1, which differs from the 0
                            // used when the reply is not valid JSON.
                            onRouterFail(action.getCallBack(), 1, "获取参数出错");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onRouterFail(action.getCallBack(), 0, "获取参数出错");
                    }
                }

                @Override
                public void onFailure(int status, Headers headers, Throwable throwable) {
                    // The status and the exception message are passed through as the failure code
                    // and text.
                    onRouterFail(action.getCallBack(), status, throwable.getMessage());
                }
            });
        } else {
            List<OtherNote> otherNotes = parseNotes(cacheStr);
            onRouterSuccess(action.getCallBack(), otherNotes);
        }


    }
}
