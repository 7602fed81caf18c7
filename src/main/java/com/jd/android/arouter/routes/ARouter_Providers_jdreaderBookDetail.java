/*
 * Implements IProviderGroup with an empty loadInto, so the passed map is left exactly as given,
 * and even a null one raises no error.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter_Providers_jdreaderBookDetail implements IProviderGroup {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {}
}
