/*
 * Extends BaseEvent rather than DataRequest and carries one key string, set in the constructor.
 */
package com.weltetia.app.reader.router.event.personalcenter;

import com.weltetia.app.reader.tools.event.BaseEvent;

public class StringValueEvent extends BaseEvent {
    private String key;

    public StringValueEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
