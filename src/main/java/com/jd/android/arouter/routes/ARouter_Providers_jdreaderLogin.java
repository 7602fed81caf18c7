/*
 * Provides an empty IProviderGroup implementation; loadInto ignores its map entirely, so repeated
 * or null-argument calls change nothing.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter_Providers_jdreaderLogin implements IProviderGroup {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {}
}
