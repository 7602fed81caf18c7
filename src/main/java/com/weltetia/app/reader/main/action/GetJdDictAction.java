/*
 * Answers dictionary lookups for a word through the router, either from the local dictionary
 * database or from an online search service. An empty word fails at once; a fuzzy request takes
 * the local path and any other request goes to the network. The local path depends on a static
 * word index read lazily from a text file: each line is a word, and its 1-based line number is
 * queried as the database id of that entry. The online path turns the JSON reply into new, unsaved
 * dictionary objects.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.tools.util.StringUtils;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.data.database.dao.dict.JDDictionaryDao;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.data.database.manager.JdDictData;
import com.weltetia.app.reader.router.book.GetJdDictEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.io.IoUtils;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJdDictAction extends BaseDataAction<GetJdDictEvent> {
    /**
     * Shared by all instances of the action. Maps a word to every line number where it appears in
     * the index file, so a word listed twice yields two ids.
     */
    private static MultiValuedMap<String, Integer> wordIndex;

    @Override
    public void doAction(GetJdDictEvent action) {
        if (StringUtils.isEmpty(action.getWord())) {
            onRouterFail(action.getCallBack(), 0, "关键字为空");
            return;
        }
        if (action.isFuzzy())
            searchLocal(action);
        else
            searchOnline(action);
    }

    private void searchLocal(GetJdDictEvent action) {
        // Also reloads when a previous load left the map empty, for instance because the index
        // file could not be read, so a failed read is retried on each local search.
        if (wordIndex == null || wordIndex.size() == 0)
            loadWordIndex();
        JdDictData jdDictData = new JdDictData(app);
        List<JDDictionary> dicts = null;
        // An exact match on the word. ArrayListValuedHashMap returns an empty collection rather
        // than null for an unknown key, so it is the size check that routes misses to the failure
        // branch.
        Collection<Integer> intList = wordIndex.get(action.getWord());
        if (intList != null && intList.size() > 0) {
            dicts = new ArrayList<>();
            // Each id gets its own query. Ids with no matching row add nothing, so when none of
            // the ids exist in the database the search still ends in the not-found failure below.
            for (int index : intList)
                dicts.addAll(jdDictData.queryDataByWhere(JDDictionaryDao.Properties.Id.eq(index)));
            if (dicts.size() > 0) {
                onRouterSuccess(action.getCallBack(), dicts);
            } else {
                onRouterFail(action.getCallBack(), 0, "未找到");
            }
        } else {
            onRouterFail(action.getCallBack(), 0, "未找到");
        }
    }

    private void searchOnline(final GetJdDictEvent action) {
        RequestConfig2 request = new RequestConfig2();
        request.url = ApiUrls.dictSearchUrl;
        Map<String, String> params = new HashMap<>();
        params.put("keyword", action.getWord());
        // The parameter map is assigned to the request's headers field, so the keyword is sent
        // under the name keyword there.
        request.headers = params;
        request.secure = false;
        NetRequests.getWithParams(request, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String result) {
                // Only status 200 is parsed. Any other status is reported as a network problem,
                // while transport errors go to onFailure and are reported as not found.
                if (status == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("result_code");
                        // optInt reads a missing result_code as 0, so a reply without that field
                        // but with a data array is still treated as success.
                        if (resultCode == 0) {
                            List<JDDictionary> dicts = new ArrayList<>();
                            JDDictionary dict;
                            // getJSONArray throws when data is absent or is not an array, which
                            // lands in the catch and reports the retry message.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                dict = new JDDictionary();
                                JSONObject object = jsonArray.getJSONObject(i);
                                dict.setSequence(object.optString("sequence"));
                                // key_word and analysis are optional objects. When either is
                                // missing, its fields stay unset but the entry is still added.
                                JSONObject keyWord = object.optJSONObject("key_word");
                                if (keyWord != null) {
                                    dict.setWordage(keyWord.optInt("wordage"));
                                    dict.setKeyWord(keyWord.optString("text"));
                                }
                                dict.setFullText(object.optString("full_text"));
                                JSONObject analysis = object.optJSONObject("analysis");
                                if (analysis != null) {
                                    dict.setPronounce(analysis.optString("pronounce"));
                                    dict.setExplainGroup(analysis.optString("explain_group"));
                                }
                                dicts.add(dict);
                            }
                            onRouterSuccess(action.getCallBack(), dicts);
                        } else {
                            onRouterFail(action.getCallBack(), 0, "请稍后再试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onRouterFail(action.getCallBack(), 0, "请稍后再试");
                    }
                } else {
                    onRouterFail(action.getCallBack(), 0, "检查网络");

                }
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable throwable) {
                // Transport failures are reported the same way as an unknown word.
                onRouterFail(action.getCallBack(), 0, "未找到");
            }
        });
    }

    private void loadWordIndex() {
        // A fresh map replaces any earlier one before reading, so a reload never duplicates ids.
        wordIndex = new ArrayListValuedHashMap<>();
        String indexName = PathManager.getDictIndexPath(JDPluginTag.getDictVersion(app));
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(indexName));
            // Counting starts at 1, so the first line maps to id 1. For example, lines a, b, a
            // give a -> [1, 3] and b -> [2].
            int position = 1;
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                wordIndex.put(temp, position++);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
