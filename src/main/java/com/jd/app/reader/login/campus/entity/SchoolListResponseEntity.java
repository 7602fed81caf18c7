package com.jd.app.reader.login.campus.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import java.util.List;

/** The colleges a campus account can sign up with. */
public class SchoolListResponseEntity extends BaseEntity {
    private List<SchoolBean> data;

    public List<SchoolBean> getData() {
        return data;
    }
}
