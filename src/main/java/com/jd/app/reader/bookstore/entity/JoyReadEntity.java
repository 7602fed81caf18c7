package com.jd.app.reader.bookstore.entity;

/**
 * The VIP page's data.
 */
public class JoyReadEntity {
}
