// Stand-in for the router library's RouteType (the app's fork of a path router): the kind of a route's target.
package com.jd.android.arouter.facade.enums;

public enum RouteType {
    ACTIVITY,
    FRAGMENT,
    PROVIDER
}
