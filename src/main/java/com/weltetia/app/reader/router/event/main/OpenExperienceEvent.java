/*
 * Holds one mutable experience string for a DataRequest with a fixed tag.
 */
package com.weltetia.app.reader.router.event.main;

import com.weltetia.app.reader.router.data.DataRequest;

public class OpenExperienceEvent extends DataRequest {
    /**
     * Starts as the empty string rather than null, so getExperience returns non-null unless
     * setExperience is given null.
     */
    private String experience = "";

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getExperience() {
        return experience;
    }

    @Override
    public String getTag() {
        return "/main/OpenExperienceEvent";
    }
}
