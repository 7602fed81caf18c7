// Stand-in for the router library's IProvider: a routed object the router makes once and initialises.
package com.jd.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
