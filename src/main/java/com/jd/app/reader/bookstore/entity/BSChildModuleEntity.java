package com.jd.app.reader.bookstore.entity;

/**
 * One module of a channel page; moduleType picks its view (1 banner, 2 circle, 3 recommend,
 * 4 four banners, 5 special price, 6 book list).
 */
public class BSChildModuleEntity {
    public int moduleType;
}
