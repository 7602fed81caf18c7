package com.jd.app.reader.bookstore.entity;

/**
 * One time range of a ranking (period is what the list request sends).
 */
public class BSPeriodsEntity {
    private String period;
    private String name;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
