package com.jd.app.reader.login.event;

import androidx.lifecycle.LifecycleOwner;
import com.jd.app.reader.login.campus.entity.SchoolBean;
import java.util.List;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Fetches the colleges a campus account can sign up with.
 */
public class CampusSchoolListRequest extends DataRequest {
    public CampusSchoolListRequest() {
    }

    @Override
    public String getTag() {
        return "/login/LoginCampusGetSchoolListEvent";
    }

    public static abstract class SchoolListCallback extends BaseRouterCallback<List<SchoolBean>> {
        public SchoolListCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
