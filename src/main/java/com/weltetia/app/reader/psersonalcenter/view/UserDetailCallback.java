/*
 * Receives the outcome of a user detail request: either the loaded entity or a failure code and
 * message.
 */
package com.weltetia.app.reader.psersonalcenter.view;

import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;

public interface UserDetailCallback {
    void onDetailLoaded(PersonalCenterUserDetailInfoEntity entity);

    void onDetailLoadFailed(int code, String message);
}
