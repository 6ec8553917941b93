/*
 * Supplies the shared greenDAO operations for a helper bound to one entity type. Subclasses
 * provide the DAO through getDao, and every insert, delete, update and findAll call routes to it.
 * Inserts use insert-or-replace, so writing an entity whose key already exists overwrites that
 * row. The list and varargs overloads each run in one transaction.
 */
package com.yr.cdread.dao.helper;

import com.yr.cdread.AppContext;
import com.yr.cdread.dao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 基础数据查询实现类
 */
public abstract class BaseDatabaseHelper<T, K extends AbstractDao<T, ?>> {
    /**
     * Read once when the helper is constructed, so the application context must already hold its
     * DAO session before any helper is created.
     */
    private DaoSession mDaoSession = AppContext.getInstance().getDaoSession();

    protected DaoSession getDaoSession() {
        return mDaoSession;
    }

    protected abstract K getDao();

    /**
     * 插入
     */
    public void insert(T bean) {
        getDao().insertOrReplace(bean);
    }

    public void insert(T... beans) {
        getDao().insertOrReplaceInTx(beans);
    }

    public void insert(List<T> list) {
        getDao().insertOrReplaceInTx(list);
    }

    /**
     * 删除
     */
    public void delete(T bean) {
        getDao().delete(bean);
    }

    public void delete(T... beans) {
        getDao().deleteInTx(beans);
    }

    public void delete(List<T> list) {
        getDao().deleteInTx(list);
    }

    /**
     * 修改
     */
    public void update(T bean) {
        getDao().update(bean);
    }

    public void update(T... beans) {
        getDao().updateInTx(beans);
    }

    public void update(List<T> list) {
        getDao().updateInTx(list);
    }

    /**
     * 查询
     */
    public List<T> findAll() {
        List<T> list = getDao().loadAll();
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

}
