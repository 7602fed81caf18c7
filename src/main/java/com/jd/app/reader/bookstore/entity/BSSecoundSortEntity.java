package com.jd.app.reader.bookstore.entity;

import java.util.List;
import java.io.Serializable;

/**
 * A second-level category (also a ranking's category filter), with its sub-categories.
 */
public class BSSecoundSortEntity implements Serializable {
    private int id;
    private String name;
    private int level;
    private int type;
    private String imageUrl;
    private List<BSThreeSortEntity> subCategory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<BSThreeSortEntity> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(List<BSThreeSortEntity> subCategory) {
        this.subCategory = subCategory;
    }
}
