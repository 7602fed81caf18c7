/*
 * Request that carries an int array of preference values for upload, with no nested callback type
 * of its own.
 */
package com.jd.app.reader.bookstore.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * 上传偏好设置
 */
public class UploadPreferenceSettingEvent extends DataRequest {

    private int[] values;

    public UploadPreferenceSettingEvent(int[] values) {
        // The caller's array is stored, not copied, so later changes to it are visible through
        // getValues.
        this.values = values;
    }

    public int[] getValues() {
        return values;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSUploadPreferenceSettingEvent";
    }
}
