package com.jd.app.reader.bookstore.entity;

/**
 * One VIP plan or benefit row.
 */
public class JoyReadVipListInfoEntity {
}
