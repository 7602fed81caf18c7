/*
 * Provides an IProviderGroup whose loadInto has an empty body; the map argument is neither read
 * nor written, and a null is accepted.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter_Providers_jdreaderBookstore implements IProviderGroup {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {}
}
