/*
 * Gives each entity DAO insert, lookup by key and delete by key over one SQLite table. Subclasses
 * supply the SQL text, the statement bindings and the mapping from a cursor row to an object. The
 * constructor takes the table name from the subclass's generic type argument through TableUtils.
 */
package com.tradplus.ads.base.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tradplus.ads.base.db.TableUtils;

import java.lang.reflect.ParameterizedType;

/**
 * Row access for one entity table, named after the entity class; the table's key column is "id".
 * Without a database (the no-argument form) every call does nothing.
 */
public abstract class BaseDao<T> {
    protected SQLiteDatabase db;
    protected String table_name;
    protected String id_name = "id";

    public BaseDao(SQLiteDatabase db) {
        this.db = db;
        // The entity class comes from the generic superclass, so the concrete DAO must extend
        // BaseDao with a concrete type, e.g. class XDao extends BaseDao<X>; a raw subclass fails
        // the cast to ParameterizedType.
        Class<?> entity = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        this.table_name = TableUtils.tableName(entity);
    }

    public BaseDao() {
        // db stays null in this form, so every method returns at its null check before table_name
        // is used.
        this.table_name = "null";
    }

    public abstract ContentValues convert(T t);
    public abstract T parseCursor(Cursor cursor);
    public abstract String getId(T t);
    public abstract String createInsertStateMentSql();
    public abstract String createUpdateStatementSql();
    public abstract void bindStateMent(SQLiteStatement stmt, T t);
    public abstract void bindUpdateStatement(SQLiteStatement stmt, T t);

    protected String safeText(String text) {
        return text == null ? "" : text;
    }

    public void insert(T t) {
        if (db == null || t == null) return;
        // A new statement is compiled on every insert and is closed in finally, even when binding
        // or executing throws.
        SQLiteStatement stmt = db.compileStatement(createInsertStateMentSql());
        try {
            bindStateMent(stmt, t);
            stmt.executeInsert();
        } finally {
            stmt.close();
        }
    }

    public T queryById(String id) {
        if (db == null || id == null) return null;
        Cursor cursor = null;
        try {
            cursor = db.query(table_name, null, id_name + "=?", new String[]{id}, null, null, null);
            // Only the first matching row is parsed and any later rows with the same id are
            // ignored; when no row matches, the result is null.
            return cursor.moveToNext() ? parseCursor(cursor) : null;
        } finally {
            TableUtils.closeCursor(cursor);
        }
    }

    public int deleteById(String id) {
        if (db == null || id == null) return 0;
        // Returns how many rows were removed, which is 0 when the id matched none.
        return db.delete(table_name, id_name + "=?", new String[]{id});
    }
}
