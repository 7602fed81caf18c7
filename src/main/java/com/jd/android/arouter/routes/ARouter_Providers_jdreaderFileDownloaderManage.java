/*
 * Implements IProviderGroup with an empty loadInto that never dereferences its map, so the
 * caller's contents stay as they were, null included.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter_Providers_jdreaderFileDownloaderManage implements IProviderGroup {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {}
}
