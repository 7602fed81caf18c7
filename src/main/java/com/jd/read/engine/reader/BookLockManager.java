package com.jd.read.engine.reader;

import android.content.Context;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One lock over the open book's file, so that merging downloaded chapters into it does not
 * interleave with other writes of the file.
 */
public class BookLockManager {
    private static BookLockManager instance;
    private final BookLock lock = new BookLock();

    private BookLockManager() {
    }

    public static synchronized BookLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookLockManager();
        }
        return instance;
    }

    public BookLock getLock() {
        return lock;
    }

    public static class BookLock {
        private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

        public void readLock() {
            readWriteLock.writeLock().lock();
        }

        public void readUnLock() {
            readWriteLock.writeLock().unlock();
        }
    }
}
