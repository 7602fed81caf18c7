/*
 * Event holding the token taken from a third-party login link, posted on EventBus.
 */
package com.jd.app.reader.login.jdlogin;

import com.weltetia.app.reader.tools.event.BaseEvent;

public class ThirdPartyLoginEvent extends BaseEvent {
    private String token;

    public ThirdPartyLoginEvent(String token) {
        this.token = token;
    }

    public String getToken(){
        return token;
    }
}
