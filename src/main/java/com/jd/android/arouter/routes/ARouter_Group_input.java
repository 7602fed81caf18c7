package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
import com.weltetia.app.reader.input.local.activity.LocalFileInputTabActivity;
import com.weltetia.app.reader.input.local.event.SearchLocalFileAction;

import java.util.Map;

/**
 * Routes of the "input" group.
 */
public class ARouter_Group_input implements e {

    /**
     * Activity classes register as RouteType.ACTIVITY and action classes as RouteType.PROVIDER.
     * Each third argument lower-cases its key, for example "/input/searchlocalfile".
     */
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        atlas.put("/input/LocalFileInputActivity", a_2.a(RouteType.ACTIVITY, LocalFileInputTabActivity.class, "/input/localfileinputactivity", "input", null, -1, Integer.MIN_VALUE));
        atlas.put("/input/SearchLocalFile", a_2.a(RouteType.PROVIDER, SearchLocalFileAction.class, "/input/searchlocalfile", "input", null, -1, Integer.MIN_VALUE));
    }
}
