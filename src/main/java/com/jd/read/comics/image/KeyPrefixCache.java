/*
 * In-memory LRU cache that can report whether any stored key begins with a given prefix.
 */
package com.jd.read.comics.image;

import com.jd.app.reader.imagekit.cache.memory.impl.BaseLruCache;

public class KeyPrefixCache extends BaseLruCache {
  public KeyPrefixCache(int maxSize) {
    super(maxSize);
  }

  public boolean hasKeyStartingWith(String keyPrefix) {
    synchronized (this) {
      // A null prefix or no matching key gives false.
      for (String key : keys()) {
        if (keyPrefix != null && key != null && key.startsWith(keyPrefix)) return true;
      }
      return false;
    }
  }
}
