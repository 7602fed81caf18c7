package com.jd.app.reader.bookstore.entity;

import java.util.List;

/**
 * A first-level category; type 2 is the audio books' category.
 */
public class BSOneSortEntity {
    private int id;
    private String name;
    private int level;
    private int type;
    private List<BSSecoundSortEntity> subCategory;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public List<BSSecoundSortEntity> getSubCategory() {
        return subCategory;
    }
}
