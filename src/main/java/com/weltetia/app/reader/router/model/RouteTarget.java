/*
 * Holds a destination screen tag and the extras Bundle to start it with, as delivered to book-open
 * callbacks; getActivityTag and getBundle return the same fields as getTag and getExtras.
 */
package com.weltetia.app.reader.router.model;

import android.os.Bundle;

import com.weltetia.app.reader.router.page.ActivityTag;

public class RouteTarget {

    ActivityTag tag;
    Bundle extras;

    public RouteTarget(ActivityTag tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public ActivityTag getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }

    public ActivityTag getActivityTag() {
        return tag;
    }

    public Bundle getBundle() {
        return extras;
    }
}
