/*
 * Holds the signed-in user's state as one shared instance: the pin, the profile JSON kept by
 * CacheUtils, and a team record parsed from a per-pin cache entry. The parsed profile and team
 * objects live in fields and are rebuilt lazily by the next getter call once they are set to null,
 * which saveUserInfo, refreshTeamInfo and logout do. Checks such as canComment, isVip and
 * isExperienceUser are built from isTeamUser, isLoggedIn, the team flags and the session cookies.
 * refreshTeamInfo also stores the team id and reconciles the saved reading period against the
 * team's allowed periods.
 */
package com.weltetia.app.reader.data.account;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.weltetia.app.reader.data.dbmigration.DbMigrationFlags;
import com.weltetia.app.reader.data.period.PeriodPrefs;
import com.weltetia.app.reader.data.entity.user.PersonalCenterMainPageResultEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.sp.SpHelper;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.sp.UserKey;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.util.List;

import org.apache.commons.collections4.list.TreeList;

public class UserManager {
    // 单例
    private static class SingletonHolder {
        /**
         * Built when the holder class is first loaded, which happens on the first getInstance()
         * call.
         */
        private static UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManager.SingletonHolder.instance;
    }

    /**
     * In-memory copy of the pin stored under UserKey.USER_PIN; empty means it has not been loaded
     * yet, see getPin().
     */
    private String pin;
    /**
     * Parsed caches; null means parse again on the next getter call, so setting them to null is
     * how stale data is dropped.
     */
    private PersonalCenterUserDetailInfoEntity userDetail = null;
    private PersonalCenterUserDetailInfoEntity.TeamBean teamInfo = null;
    /**
     * In this class only setSoftwareVersion() writes it, and it also persists the value;
     * isTeamUser() returns true when it equals 1.
     */
    public int softwareVersion = 0;

    /**
     * Drops both parsed caches, stores an empty pin and empty profile JSON, then clears cookies
     * both in the HTTP session jar and in the WebView cookie store.
     */
    public void logout() {
        userDetail = null;
        teamInfo = null;
        setPin("");
        // saveUserInfo reparses at once; with empty JSON, getUserDetail() leaves the profile null.
        saveUserInfo("");
        SessionCookieJar.clearCookies();
        CookieSyncManager.createInstance(BaseApplication.getBaseApplication());
        CookieManager.getInstance().removeAllCookie();
    }

    public String getToken() {
        return SessionCookieJar.getWsKey();
    }

    /**
     * Memory and preferences are written together, so getPin() gives the same value after a
     * restart.
     */
    public void setPin(String pin) {
        this.pin = pin;
        SpHelper.putString(BaseApplication.getJDApplication(), UserKey.USER_PIN, pin);
    }

    public void saveUserInfo(String allInfo) {
        CacheUtils.put("userinfo", allInfo);
        userDetail = null; // 清空缓存，下次重新解析
        teamInfo = null;
        // The eager reparse fills userDetail from the JSON just stored; a parse failure is only
        // printed and leaves it null.
        getUserDetail();
    }

    public String getTeamId() {
        // Non-team users always get an empty id, even when a team record is cached.
        if (isTeamUser()) {
            PersonalCenterUserDetailInfoEntity.TeamBean teamBean = getTeamInfo();
            return null == teamBean || null == teamBean.getTeamId() ? "" : teamBean.getTeamId();
        } else {
            return "";
        }
    }

    public PersonalCenterUserDetailInfoEntity.TeamBean getTeamInfo() {
        if (null == teamInfo) {
            try {
                // Reads the pin through getPin(), which falls back to the stored pin. The key is
                // per user via the pin's hashCode.
                String cachedJson = CacheUtils.get(getPin().hashCode() + "_teamInfoEntity");
                if (!TextUtils.isEmpty(cachedJson)) {
                    UserVersionInfo bean = JsonUtils.fromJson(cachedJson, UserVersionInfo.class);
                    if (null != bean) {
                        teamInfo = bean.getLastTeamInfoEntity();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Returning from finally discards any exception, so a bad cache entry yields the
                // field as it stands, null if nothing was parsed, and the next call tries again.
                return teamInfo;
            }
        } else {
            return teamInfo;
        }
    }

    public static String getDefaultPin() {
        return "";
    }

    public String getPin() {
        // The pin is loaded lazily from preferences, and a missing value is normalised to "", so
        // callers never get null and getTeamInfo() can call hashCode() on it.
        if (TextUtils.isEmpty(pin)) {
            pin = SpHelper.getString(BaseApplication.getJDApplication(), UserKey.USER_PIN, getDefaultPin());
        }
        if (TextUtils.isEmpty(pin)) {
            pin = "";
        }
        return pin;
    }

    /**
     * A successful upload clears the NEED_UPLOAD_*_LOCAL_CHANNEL flags that the callers check
     * first, so a pending selection is never marked uploaded here.
     */
    public boolean isChannelUploaded() {
        return false;
    }

    public String getUserInfoJson() {
        return CacheUtils.get("userinfo");
    }

    public PersonalCenterUserDetailInfoEntity getUserDetail() {
        if (null == userDetail) {
            try {
                String userInfo = UserManager.getInstance().getUserInfoJson();
                if (!TextUtils.isEmpty(userInfo)) {
                    // If parsing fails or getData() cannot be reached, the exception is printed
                    // and the finally returns whatever userDetail holds, null here.
                    userDetail = JsonUtils.fromJson(userInfo, PersonalCenterMainPageResultEntity.class).getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                return userDetail;
            }
        } else {
            return userDetail;
        }
    }

    /**
     * Returns null when there is no profile, "" when there is no current team id, no team list or
     * no matching entry, and otherwise the staff name of the tobTeam entry whose id equals
     * getTeamId().
     */
    public String getStaffName() {
        PersonalCenterUserDetailInfoEntity userDetail = getUserDetail();
        if (userDetail != null) {
            List<PersonalCenterUserDetailInfoEntity.TeamBean> tobTeam = userDetail.getTobTeam();
            String currentTeamId = getTeamId();
            if (!TextUtils.isEmpty(currentTeamId) && tobTeam != null) {
                for (PersonalCenterUserDetailInfoEntity.TeamBean teamBean : tobTeam) {
                    if (currentTeamId.equals(teamBean.getTeamId())) {
                        return teamBean.getStaffName();
                    }
                }
            }
            return "";
        }
        return null;
    }

    public boolean isLoggedIn() {
        return SoftwareEdition.isCollege();
    }

    public boolean isRecommend() {
        return (null != getTeamInfo()) && getTeamInfo().isRecommend();
    }

    public boolean hasValidToken() {
        // The isLoggedIn() edition needs a named session cookie; other editions need the wsKey.
        if (isLoggedIn()) {
            return SessionCookieJar.hasCookie("jdread_token");
        }
        return SessionCookieJar.hasWsKey();
    }

    /**
     * True while the old version's book.db is still on the device: its rows wait to be carried
     * into the new schema, or its tables to be cleared.
     */
    public boolean isUpgradeFromOldVersion() {
        return DbMigrationFlags.needMigrateData() || DbMigrationFlags.needUpgradeSchema();
    }

    public boolean isExperienceUser() {
        // True only for team users outside the isLoggedIn() edition whose team record has expType
        // 2.
        return isTeamUser() && !isLoggedIn() && getTeamInfo() != null && getTeamInfo().getExpType() == 2;
    }

    public boolean shouldShowCircle() {
        // Without a team record the circle is shown by default.
        if (null == getTeamInfo()) {
            return true;
        } else {
            return getTeamInfo().isShowCircle();
        }
    }

    public boolean canComment() {
        // True only when the team record exists and its isComment() flag is false; canNote()
        // applies the same rule to isNote().
        return isTeamUser() && (getTeamInfo() != null && !getTeamInfo().isComment());
    }

    public boolean canNote() {
        return isTeamUser() && (getTeamInfo() != null && !getTeamInfo().isNote());
    }

    /**
     * 判断是否是企业用户
     *
     * @return true 表示是企业用户
     */
    public boolean isTeamUser() {
        return softwareVersion == 1 || isLoggedIn();
    }


    public boolean isVip() {
        PersonalCenterUserDetailInfoEntity userDetail = getUserDetail();
        // A parsed profile and a valid token are both needed; otherwise the result is false
        // whatever the profile's vip flag says.
        if (userDetail != null && hasValidToken()) {
            return userDetail.getVip();
        }
        return false;
    }

    public void refreshTeamInfo() {
        // Forces a reread of the team record from the cache; when one is found, its id is stored
        // and the reading period is checked against it.
        teamInfo = null;
        getTeamInfo();
        if (null != teamInfo) {
            // setTeamId ignores an empty id, so the previously stored id survives a record without
            // one.
            setTeamId(teamInfo.getTeamId());
            syncReadPeriod();
        }
    }

    public String getTokenByKey(String key) {
        return SessionCookieJar.getCookieValue(key);
    }


    /**
     * Keeps the stored period if any value in the team's read-period groups matches it; otherwise
     * saves the first group's first value, or "1" when that value is empty. Example: stored 3 with
     * groups [["2","4"],["5"]] finds no match and saves 2; stored 4 matches and nothing is
     * written.
     */
    private void syncReadPeriod() {
        PersonalCenterUserDetailInfoEntity.TeamBean teamBean = getTeamInfo();
        if (null == teamBean) {
            return;
        }
        int period = PeriodPrefs.getPeriod();

        List<PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean> readPeriod = new TreeList<>();
        readPeriod.addAll(teamBean.getReadPeriod());

        // No groups means no constraint, so the stored period is left as it is.
        if (readPeriod.isEmpty()) {
            return;
        }
        boolean isInPeriod = false;
        String defaultPeriod = "1";
        int readPeriodSize = readPeriod.size();
        for (int i = 0; i < readPeriodSize; i++) {
            List<PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean.ValueBean> list = readPeriod.get(i).getValue();

            if (list == null || list.isEmpty()) {
                continue;
            }

            int listSize = readPeriod.get(i).getValue().size();
            for (int j = 0; j < listSize; j++) {
                PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean.ValueBean valueBean = list.get(j);
                if (StringUtil.isEmpty(valueBean.getPeriod())) {
                    continue;
                }

                // The default comes only from position 0,0; if that value is empty, no later value
                // replaces the "1" fallback.
                if (i == 0 && j == 0) {
                    defaultPeriod = valueBean.getPeriod();
                }

                if (String.valueOf(period).equals(valueBean.getPeriod())) {
                    isInPeriod = true;
                    // This break leaves only the inner loop; the isInPeriod check below ends the
                    // outer one.
                    break;
                }
            }
            if (isInPeriod) {
                break;
            }
        }
        if (!isInPeriod) {
            PeriodPrefs.savePeriod(Integer.parseInt(defaultPeriod));
        }
    }

    public int getCurrentPeriod() {
        int period = PeriodPrefs.getPeriod();
        // Zero is treated as unset; syncing then stores a team default, but if the team record or
        // its groups are missing the result stays 0.
        if (period == 0) {
            syncReadPeriod();
            period = PeriodPrefs.getPeriod();
        }
        return period;
    }

    public String getDisplayName() {
        PersonalCenterUserDetailInfoEntity detail = getUserDetail();
        if (detail == null) {
            return "";
        }
        // The isLoggedIn() edition shows the real name, other editions the nickname.
        if (isLoggedIn()) {
            return detail.getRealname();
        }
        return detail.getNickname();
    }

    public void setTeamId(String teamId) {
        if (StringUtil.isEmpty(teamId)) {
            return;
        }
        SpUtils.putString(BaseApplication.getJDApplication(), SpKey.CURRENT_SOFTWARE_TEAM_ID, teamId);
    }

    public void setSoftwareVersion(int softwareVersion) {
        this.softwareVersion = softwareVersion;
        SpUtils.putInt(BaseApplication.getJDApplication(), SpKey.CURRENT_SOFTWARE_VERSION, softwareVersion);
    }
}
