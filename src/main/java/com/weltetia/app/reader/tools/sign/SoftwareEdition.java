/*
 * Reports the edition: college when AppConfig.edition is "college", tob when college or when the
 * stored version flag equals 1 (default 0); getTeamId reads a stored team id, with "" as default.
 */
package com.weltetia.app.reader.tools.sign;

import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class SoftwareEdition {

    public static String getTeamId(){
        return SpUtils.getString(BaseApplication.getJDApplication(), SpKey.CURRENT_SOFTWARE_TEAM_ID, "");
    }

    public static boolean isCollege() {
        return "college".equals(AppConfig.edition);
    }

    public static boolean isTob(){
        return isCollege()||SpUtils.getInt(BaseApplication.getJDApplication(), SpKey.CURRENT_SOFTWARE_VERSION, 0)==1;
    }


}
