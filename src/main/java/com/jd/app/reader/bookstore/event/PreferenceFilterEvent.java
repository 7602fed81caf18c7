/*
 * Main-thread event carrying a preference filter: a type plus lists of ids to include and to
 * exclude, all fixed at construction.
 */
package com.jd.app.reader.bookstore.event;

import com.weltetia.app.reader.tools.event.MainThreadEvent;

import java.util.List;

public class PreferenceFilterEvent extends MainThreadEvent {

    /**
     * -1 is only the field default, and the constructor always overwrites it.
     */
    private int type = -1;
    private List<Integer> ids;
    private List<Integer> excludeIds;

    public PreferenceFilterEvent(int type, List<Integer> ids, List<Integer> excludeIds) {
        this.type = type;
        this.ids = ids;
        this.excludeIds = excludeIds;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public int getType() {
        return type;
    }

    public List<Integer> getExcludeIds() {
        return excludeIds;
    }
}
