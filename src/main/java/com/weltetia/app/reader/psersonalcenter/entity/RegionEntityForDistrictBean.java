package com.weltetia.app.reader.psersonalcenter.entity;

/**
 * A district of the region picker (assets/province.json): its code and name.
 */
public class RegionEntityForDistrictBean {
    private String code;
    private int level;
    private String name;

    public RegionEntityForDistrictBean(String code, int level, String name) {
        this.code = code;
        this.level = level;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /** The text the picker shows. */
    public String getPickerViewText() {
        return name;
    }
}
