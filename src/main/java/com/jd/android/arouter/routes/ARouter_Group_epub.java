package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
import com.jd.read.engine.activity.DictionarySearchActivity;
import com.jd.read.engine.activity.EngineReaderActivity;

import java.util.Map;

/**
 * Routes of the "epub" group.
 */
public class ARouter_Group_epub implements e {

    /**
     * Both entries are activities and pass the same trailing null, -1 and Integer.MIN_VALUE as
     * every other route.
     */
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        atlas.put("/epub/DictionarySearchActivity", a_2.a(RouteType.ACTIVITY, DictionarySearchActivity.class, "/epub/dictionarysearchactivity", "epub", null, -1, Integer.MIN_VALUE));
        atlas.put("/epub/EngineReaderActivity", a_2.a(RouteType.ACTIVITY, EngineReaderActivity.class, "/epub/enginereaderactivity", "epub", null, -1, Integer.MIN_VALUE));
    }
}
