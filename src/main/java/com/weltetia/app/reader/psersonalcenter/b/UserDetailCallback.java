/*
 * Declares one callback that hands a loaded user detail entity to whoever implements it.
 */
package com.weltetia.app.reader.psersonalcenter.b;

import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;

public interface UserDetailCallback {
    void onUserDetailLoaded(PersonalCenterUserDetailInfoEntity userDetailInfoEntity);
}
