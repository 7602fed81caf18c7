package com.jd.app.reader.bookstore.entity;

import java.io.Serializable;

/**
 * A third-level category.
 */
public class BSThreeSortEntity implements Serializable {
    private int id;
    private String name;
    private int level;
    private int type;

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
}
