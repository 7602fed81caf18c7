package com.jd.app.reader.login.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Sent after the first sign-in on this device: the data kept before it gets the user's team.
 */
public class FirstLoginEvent extends DataRequest {
    public FirstLoginEvent() {
    }

    @Override
    public String getTag() {
        return "/login/UpdateMigrateDataTeamIdEvent";
    }
}
