package com.jd.app.reader.bookstore.entity;

import java.util.List;

/**
 * One ranking: its kind (the list path), name and time ranges; curPeriod is the range shown.
 */
public class BSRankingNameEntity {
    private int kind;
    private String name;
    private List<BSPeriodsEntity> periods;
    private String curPeriod;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BSPeriodsEntity> getPeriods() {
        return periods;
    }

    public void setPeriods(List<BSPeriodsEntity> periods) {
        this.periods = periods;
    }

    public void setCurPeriod(String curPeriod) {
        this.curPeriod = curPeriod;
    }
}
