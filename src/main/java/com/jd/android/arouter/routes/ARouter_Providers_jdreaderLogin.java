package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.template.d_2;

import java.util.Map;

/**
 * Passing any map to loadInto leaves every entry as it was.
 */
public class ARouter_Providers_jdreaderLogin implements d_2 {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, a_2> providers) {}
}
