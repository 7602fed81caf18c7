/*
 * Read access by key: a ConfigManager.CacheEntry, a presence check and an integer count.
 */
package logo;

public interface KeyValueStore {

    // 获取条目
    ConfigManager.CacheEntry getEntry(String key);
    // 是否包含
    boolean contains(String key);
    // 获取计数
    int getCount(String key);
}
