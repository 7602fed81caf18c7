/*
 * Satisfies IProviderGroup with an empty loadInto that never touches its argument, so the caller's
 * map keeps whatever entries it already had.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter_Providers_jdreaderBookshelf implements IProviderGroup {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {}
}
