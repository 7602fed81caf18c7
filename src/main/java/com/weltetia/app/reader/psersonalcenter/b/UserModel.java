/*
 * Declares three queries (login state, user detail and user id), which UserModelImpl answers from
 * UserManager.
 */
package com.weltetia.app.reader.psersonalcenter.b;

import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;

/**
 * 个人中心数据模型，数据层
 */
public interface UserModel {

    boolean isLogin();

    PersonalCenterUserDetailInfoEntity getUserDetail();

    String getUserId();
}
