package com.litesuits.orm.db;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the LiteOrm database interface (not served): the operations the app calls.
 * Implemented by com.litesuits.orm.LiteOrm.
 */
public interface DataBase {
    /** Inserts or replaces the row with the entity's key; returns the row id. */
    long save(Object entity);

    /** Saves each entity in one transaction; returns how many were saved. */
    int save(Collection<?> collection);

    /** Rewrites the row with the entity's key; returns the rows changed. */
    int update(Object entity);

    int delete(Object entity);

    int deleteAll(Class<?> claxx);

    <T> ArrayList<T> query(QueryBuilder<T> qb);

    <T> ArrayList<T> queryAll(Class<T> claxx);

    <T> T queryById(long id, Class<T> claxx);

    <T> T queryById(String id, Class<T> claxx);

    long queryCount(QueryBuilder<?> qb);

    SQLiteDatabase getWritableDatabase();

    TableManager getTableManager();
}
