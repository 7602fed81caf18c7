package com.weltetia.app.reader.psersonalcenter.entity;

import java.util.List;

/**
 * A province of the region picker (assets/province.json): its code, name and the regions inside it.
 */
public class RegionEntityForProvinceBean {
    private String code;
    private String name;
    private List<RegionEntityForTownBean> regionEntitys;

    public String getCode() {
        return code;
    }

    /** The text the picker shows. */
    public String getPickerViewText() {
        return name;
    }

    public List<RegionEntityForTownBean> getRegionEntitys() {
        return regionEntitys;
    }
}
