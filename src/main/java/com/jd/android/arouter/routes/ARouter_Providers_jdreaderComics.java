package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.template.d_2;

import java.util.Map;

/**
 * Even a null map is accepted, since loadInto never dereferences it.
 */
public class ARouter_Providers_jdreaderComics implements d_2 {
    // This module registers no providers.
    @Override
    public void loadInto(Map<String, a_2> providers) {}
}
