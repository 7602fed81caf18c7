package com.jd.app.reader.login.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Works out which team rights the signed-in user holds now.
 */
public class EnterprisePermissionsRequest extends DataRequest {
    public EnterprisePermissionsRequest() {
    }

    @Override
    public String getTag() {
        return "/login/CheckEnterprisePermissionsEvent";
    }
}
