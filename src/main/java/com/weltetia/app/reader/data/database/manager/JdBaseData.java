/*
 * Generic base for per-table data access: a subclass supplies its greenDAO DAO through init, and
 * this class wraps that DAO's deletes, inserts, updates, counts and queries. Every public
 * operation first asserts it is not on the main thread. Each write also detaches all cached
 * entities of the type before running, while reads build a query instance for the calling thread.
 * init runs inside this constructor, before any subclass field is assigned, so it can only use
 * what is reachable without instance state.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;
import android.os.Looper;

import java.util.List;

import junit.framework.Assert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public abstract class JdBaseData<T> {

    /**
     * Keyed by Long row id and set from init by the constructor, which checks that it is not null.
     */
    protected AbstractDao<T, Long> abstractDao;

    public JdBaseData(Application application) {
        abstractDao = init(application);
        // Fails with an AssertionFailedError when init returns null, so no instance is built
        // without a DAO.
        Assert.assertNotNull("abstractDao is Null", abstractDao);
    }

    protected abstract AbstractDao<T, Long> init(Application application);

    protected void clear() {
        // detachAll empties the DAO's identity scope, so later loads read rows from the database
        // instead of returning cached objects that no longer match.
        abstractDao.detachAll();
    }

    protected void checkCurrentThread() {
        // Throws AssertionFailedError when the caller is the main looper's thread; it is a check,
        // not a hand-off to another thread.
        Assert.assertNotSame("The database can not be run on the main thread", Looper.getMainLooper().getThread(), Thread.currentThread());
    }

    public void deleteAllData() {
        checkCurrentThread();
        clear();
        abstractDao.deleteAll();
    }

    public void deleteData(T data) {
        checkCurrentThread();
        clear();
        abstractDao.delete(data);
    }

    public void deleteDataByKey(long key) {
        checkCurrentThread();
        clear();
        abstractDao.deleteByKey(key);
    }

    public void deleteDataByKeyInTx(Long... keys) {
        checkCurrentThread();
        clear();
        abstractDao.deleteByKeyInTx(keys);
    }

    public void deleteDataByKeyInTx(List<Long> list) {
        checkCurrentThread();
        clear();
        abstractDao.deleteByKeyInTx(list);
    }

    public void deleteInTxData(List<T> list) {
        checkCurrentThread();
        clear();
        abstractDao.deleteInTx(list);
    }

    public long insertData(T data) {
        checkCurrentThread();
        clear();
        // Returns the row id assigned to the new row.
        return abstractDao.insert(data);
    }

    public void insertInTxData(List<T> list) {
        checkCurrentThread();
        clear();
        abstractDao.insertInTx(list);
    }

    public long insertOrReplaceData(T data) {
        checkCurrentThread();
        clear();
        return abstractDao.insertOrReplace(data);
    }

    public long queryAllDataCount () {
        checkCurrentThread();
        // buildCount runs a COUNT query without loading entities. forCurrentThread is needed
        // because greenDAO queries are bound to the thread that built them.
        return abstractDao.queryBuilder().buildCount().forCurrentThread().count();
    }

    public List<T> queryData() {
        checkCurrentThread();
        return abstractDao.queryBuilder().build().forCurrentThread().list();
    }

    public List<T> queryDataByWhere(WhereCondition where) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where).build().forCurrentThread().list();
    }

    public List<T> queryDataByWhere(WhereCondition where, WhereCondition... whereCondition) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where, whereCondition).build().forCurrentThread().list();
    }

    /**
     * A row matches when any one of the conditions holds, and at least two must be given.
     */
    public List<T> queryDataByWhereOr(WhereCondition where, WhereCondition where1, WhereCondition... where2) {
        checkCurrentThread();
        return abstractDao.queryBuilder().whereOr(where, where1, where2).build().forCurrentThread().list();
    }

    public List<T> queryDataByWhereOrderAsc(Property property, WhereCondition where, WhereCondition... where2) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where, where2).orderAsc(property).build().forCurrentThread().list();
    }

    public List<T> queryDataByWhereOrderDesc(Property property, WhereCondition where, WhereCondition... where2) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where, where2).orderDesc(property).build().forCurrentThread().list();
    }

    /**
     * The limit is applied after sorting, so this returns the first limit rows in descending order
     * of property.
     */
    public List<T> queryDataByWhereOrderDescLimit(int limit, Property property, WhereCondition where, WhereCondition... where2) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where, where2).orderDesc(property).limit(limit).build().forCurrentThread().list();
    }

    public long queryDataCountByWhere(WhereCondition where, WhereCondition... where2) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where, where2).buildCount().forCurrentThread().count();
    }

    public List<T> queryLimitDataByWhere(int limit, WhereCondition where) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where).limit(limit).build().forCurrentThread().list();
    }

    public List<T> queryLimitDataByWheres(int limit, WhereCondition where, WhereCondition... where2) {
        checkCurrentThread();
        return abstractDao.queryBuilder().where(where, where2).limit(limit).build().forCurrentThread().list();
    }

    public T querySingleData(WhereCondition where) {
        // The thread check happens inside queryDataByWhere. With no ordering, the first of several
        // matches is whichever row the database returns first. No match gives null.
        List<T> datas = queryDataByWhere(where);
        if (datas != null && datas.size() > 0) {
            return datas.get(0);
        } else {
            return null;
        }
    }

    public T querySingleData(WhereCondition where, WhereCondition... where2) {
        List<T> datas = queryDataByWhere(where, where2);
        if (datas != null && datas.size() > 0) {
            return datas.get(0);
        } else {
            return null;
        }
    }

    public void updateData(T data) {
        checkCurrentThread();
        clear();
        abstractDao.update(data);
    }

    public void updateDataInTx(List<T> list) {
        checkCurrentThread();
        clear();
        abstractDao.updateInTx(list);
    }
}
