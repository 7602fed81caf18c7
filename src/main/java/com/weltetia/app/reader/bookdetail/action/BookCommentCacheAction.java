/*
 * Runs one cache operation chosen by the param's integer type and reports the outcome through the
 * param's callback. Type 0 stores the value under the key, 1 removes the key, and 2 reads the key
 * back. Any other type fails with code -1. Each path makes exactly one callback call.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.tools.util.StringUtils;

import com.weltetia.app.reader.bookdetail.event.BookCommentCacheParam;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;

/**
 * 按操作类型写入、删除或读取书评缓存
 */
public class BookCommentCacheAction extends BaseDataAction<BookCommentCacheParam> {

    @Override
    public void doAction(BookCommentCacheParam param) {
        int type = param.getCacheType();
        String key = param.getCacheKey();
        String value = param.getCacheValue();
        // An empty key skips the cache entirely and still reports success, passing the key itself
        // back.
        if ( StringUtils.isEmpty(key) ){
            onRouterSuccess(param.getCallBack(),key);
            return;
        }
        switch (type){
            case 0:
                CacheUtils.put(key,value);
                onRouterSuccess(param.getCallBack(),key);
                break;
            case 1:
                CacheUtils.remove(key);
                onRouterSuccess(param.getCallBack(),key);
                break;
            // Only the read reports a cached value; writes and removes report the key. A type 2
            // caller therefore receives whatever CacheUtils.get returns for that key.
            case 2:
                value = CacheUtils.get(key);
                onRouterSuccess(param.getCallBack(),value);
                break;
            default:
                onRouterFail(param.getCallBack(), -1, "不支持的操作");
        }
    }

}
