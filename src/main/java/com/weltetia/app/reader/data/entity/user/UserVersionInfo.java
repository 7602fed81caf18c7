package com.weltetia.app.reader.data.entity.user;

/**
 * What the app keeps per user about the team (enterprise) version: the state chosen (1 the team
 * version), the team last used, and whether the team dialog is no longer to be shown.
 */
public class UserVersionInfo {
    private String userId;
    private int userVersionState;
    private PersonalCenterUserDetailInfoEntity.TeamBean lastTeamInfoEntity;
    private boolean nolongerShowTeamDialog;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserVersionState() {
        return userVersionState;
    }

    public void setUserVersionState(int userVersionState) {
        this.userVersionState = userVersionState;
    }

    public PersonalCenterUserDetailInfoEntity.TeamBean getLastTeamInfoEntity() {
        return lastTeamInfoEntity;
    }

    public void setLastTeamInfoEntity(PersonalCenterUserDetailInfoEntity.TeamBean lastTeamInfoEntity) {
        this.lastTeamInfoEntity = lastTeamInfoEntity;
    }

    public boolean isNolongerShowTeamDialog() {
        return nolongerShowTeamDialog;
    }

    public void setNolongerShowTeamDialog(boolean nolongerShowTeamDialog) {
        this.nolongerShowTeamDialog = nolongerShowTeamDialog;
    }
}
