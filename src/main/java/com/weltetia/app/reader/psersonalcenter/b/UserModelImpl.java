/*
 * Answers the UserModel queries from the UserManager singleton. Login is a valid-token check, the
 * user id is the pin, and the detail is parsed from the user info JSON that UserManager holds.
 */
package com.weltetia.app.reader.psersonalcenter.b;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterMainPageResultEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.tools.util.JsonUtils;

public class UserModelImpl implements UserModel {

    @Override
    public boolean isLogin() {
        return UserManager.getInstance().hasValidToken();
    }

    @Override
    public PersonalCenterUserDetailInfoEntity getUserDetail() {

        try {
            // Parses the JSON as a main-page result and unwraps its data. A null parse yields
            // null, and so does any exception or error; only Exceptions are also printed before
            // falling through to the final return.
            PersonalCenterMainPageResultEntity entity = JsonUtils.fromJson(UserManager.getInstance().getUserInfoJson(), PersonalCenterMainPageResultEntity.class);
            return entity != null ? entity.getData() : null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    @Override
    public String getUserId() {
        return UserManager.getInstance().getPin();
    }
}
