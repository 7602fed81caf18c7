/*
 * Carries a key, a value and an integer type for a comment cache entry. All three are set once in
 * the constructor and only read afterward.
 */
package com.weltetia.app.reader.bookdetail.event;

import com.weltetia.app.reader.router.data.DataRequest;

public class BookCommentCacheParam extends DataRequest {
    /**
     * These initializers are always overwritten by the constructor, so a null argument stays null.
     */
    private String cacheKey = "";
    private String cacheValue = "";
    private int cacheType = 0;


    public BookCommentCacheParam(String cacheKey, String cacheValue, int cacheType){
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
        this.cacheType = cacheType;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getCacheType() {
        return cacheType;
    }

    @Override
    public String getTag() {
        return "/bookdetail/BookCommentCacheEvent";
    }

}
