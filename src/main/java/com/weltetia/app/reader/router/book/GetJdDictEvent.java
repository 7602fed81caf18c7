/*
 * Carries a word and a fuzzy flag for a dictionary lookup, both fixed at construction. The
 * callback is typed on a List of JDDictionary and built from a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetJdDictEvent extends DataRequest {
    private String word;
    private boolean fuzzy;

    public GetJdDictEvent(String word, boolean fuzzy) {
        this.word = word;
        this.fuzzy = fuzzy;
    }

    public String getWord() {
        return word;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    @Override
    public BaseRouterCallback getCallBack() {
        return super.getCallBack();
    }

    @Override
    public String getTag() {
        return "/main/GetJdDictEvent";
    }

    public static abstract class GetJdDictCallback extends BaseRouterCallback<List<JDDictionary>> {
        public GetJdDictCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
