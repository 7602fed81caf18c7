package com.jd.app.reader.bookstore.util;

// 标记接口
public interface  BookstoreMarker{

}
