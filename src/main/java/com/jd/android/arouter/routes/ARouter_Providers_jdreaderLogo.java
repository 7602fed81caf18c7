package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.template.d_2;

import java.util.Map;

/**
 * loadInto returns immediately without adding any key to the map.
 */
public class ARouter_Providers_jdreaderLogo implements d_2 {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, a_2> providers) {}
}
