/*
 * Maps PayloadCache entities to and from rows of a SQLite table and runs the lookups, counts and
 * deletes keyed by adUnitId. convert and parseCursor translate between the entity and column
 * values, while the two SQL builders and their bind methods must agree on placeholder order for
 * inserts and updates. The query and delete methods use the inherited db and table_name. Each
 * returns an empty list or 0 instead of throwing when adUnitId is empty, db is null, table_name is
 * the text "null", or the query fails. A row counts as expired when expireTime is positive and
 * timeMs + expireTime is below the current time in milliseconds.
 */
package com.tradplus.ads.base.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tradplus.ads.base.db.TableUtils;
import com.tradplus.ads.base.db.entity.PayloadCache;

import java.util.ArrayList;
import java.util.List;

public class PayloadCacheDao extends BaseDao<PayloadCache> {

    @Override
    public ContentValues convert(PayloadCache payloadCache) {
        // Keys must match the column names used in createInsertStateMentSql and parseCursor;
        // strings go in exactly as the entity holds them, without the safeText step the bind
        // methods apply.
        ContentValues values = new ContentValues();
        values.put("id", payloadCache.getId());
        values.put("payload", payloadCache.getPayload());
        values.put("adUnitId", payloadCache.getAdUnitId());
        values.put("requestId", payloadCache.getRequestId());
        values.put("waterfallBeansJson", payloadCache.getWaterfallBeansJson());
        values.put("configJson", payloadCache.getConfigJson());
        values.put("timeMs", payloadCache.getTimeMs());
        values.put("parallelNum", payloadCache.getParallelNum());
        values.put("minCache", payloadCache.getMinCache());
        values.put("op", payloadCache.getOp());
        values.put("loadMode", payloadCache.getLoadMode());
        values.put("noBidMode", payloadCache.getNoBidMode());
        values.put("create_time", payloadCache.getCreate_time());
        values.put("expireTime", payloadCache.getExpireTime());
        return values;
    }

    @Override
    public PayloadCache parseCursor(Cursor cursor) {
        // Reads the row the cursor currently points at, finding each column by name so the table's
        // column order does not matter; loadMode comes back as the stored string, and the numeric
        // fields are read as int or long to match how the bind methods wrote them.
        PayloadCache payloadCache = new PayloadCache();
        payloadCache.setId(cursor.getString(cursor.getColumnIndex("id")));
        payloadCache.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
        payloadCache.setAdUnitId(cursor.getString(cursor.getColumnIndex("adUnitId")));
        payloadCache.setRequestId(cursor.getString(cursor.getColumnIndex("requestId")));
        payloadCache.setWaterfallBeansJson(cursor.getString(cursor.getColumnIndex("waterfallBeansJson")));
        payloadCache.setConfigJson(cursor.getString(cursor.getColumnIndex("configJson")));
        payloadCache.setTimeMs(cursor.getLong(cursor.getColumnIndex("timeMs")));
        payloadCache.setParallelNum(cursor.getInt(cursor.getColumnIndex("parallelNum")));
        payloadCache.setMinCache(cursor.getInt(cursor.getColumnIndex("minCache")));
        payloadCache.setOp(cursor.getInt(cursor.getColumnIndex("op")));
        payloadCache.setLoadMode(cursor.getString(cursor.getColumnIndex("loadMode")));
        payloadCache.setNoBidMode(cursor.getInt(cursor.getColumnIndex("noBidMode")));
        payloadCache.setCreate_time(cursor.getLong(cursor.getColumnIndex("create_time")));
        payloadCache.setExpireTime(cursor.getLong(cursor.getColumnIndex("expireTime")));
        return payloadCache;
    }

    @Override
    public String getId(PayloadCache payloadCache) {
        // The same id is bound as the last parameter of the update statement to select the row
        // being updated.
        return payloadCache.getId();
    }

    @Override
    public String createInsertStateMentSql() {
        // Fourteen placeholders in the order bindStateMent fills them. "or replace" replaces a row
        // that conflicts on a unique key instead of aborting the insert.
        return "insert or replace into \"" + table_name + "\"(\"id\", \"payload\", \"adUnitId\", \"requestId\", \"waterfallBeansJson\", \"configJson\", \"timeMs\", \"parallelNum\", \"minCache\", \"op\", \"loadMode\", \"noBidMode\", \"create_time\", \"expireTime\") values(" + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public String createUpdateStatementSql() {
        // The SET list covers every column except id and payload, so an update leaves the stored
        // payload unchanged; the row is chosen by the inherited id_name column.
        return "update \"" + table_name + "\" set \"adUnitId\"=?, \"requestId\"=?, \"waterfallBeansJson\"=?, \"configJson\"=?, \"timeMs\"=?, \"parallelNum\"=?, \"minCache\"=?, \"op\"=?, \"loadMode\"=?, \"noBidMode\"=?, \"create_time\"=?, \"expireTime\"=? where \"" + id_name + "\"=?";
    }

    @Override
    public void bindStateMent(SQLiteStatement stmt, PayloadCache payloadCache) {
        // Placeholder order follows the column list in createInsertStateMentSql: six strings, four
        // integers, loadMode as a string, then three integers. Moving a column in one place but
        // not the other would write values into the wrong columns.
        stmt.bindString(1, safeText(payloadCache.getId()));
        stmt.bindString(2, safeText(payloadCache.getPayload()));
        stmt.bindString(3, safeText(payloadCache.getAdUnitId()));
        stmt.bindString(4, safeText(payloadCache.getRequestId()));
        stmt.bindString(5, safeText(payloadCache.getWaterfallBeansJson()));
        stmt.bindString(6, safeText(payloadCache.getConfigJson()));
        stmt.bindLong(7, payloadCache.getTimeMs());
        stmt.bindLong(8, payloadCache.getParallelNum());
        stmt.bindLong(9, payloadCache.getMinCache());
        stmt.bindLong(10, payloadCache.getOp());
        stmt.bindString(11, safeText(payloadCache.getLoadMode()));
        stmt.bindLong(12, payloadCache.getNoBidMode());
        stmt.bindLong(13, payloadCache.getCreate_time());
        stmt.bindLong(14, payloadCache.getExpireTime());
    }

    @Override
    public void bindUpdateStatement(SQLiteStatement stmt, PayloadCache payloadCache) {
        // Indexes follow the SET order of createUpdateStatementSql, with the id at 13 for the
        // WHERE clause.
        stmt.bindString(1, safeText(payloadCache.getAdUnitId()));
        stmt.bindString(2, safeText(payloadCache.getRequestId()));
        stmt.bindString(3, safeText(payloadCache.getWaterfallBeansJson()));
        stmt.bindString(4, safeText(payloadCache.getConfigJson()));
        stmt.bindLong(5, payloadCache.getTimeMs());
        stmt.bindLong(6, payloadCache.getParallelNum());
        stmt.bindLong(7, payloadCache.getMinCache());
        stmt.bindLong(8, payloadCache.getOp());
        stmt.bindString(9, safeText(payloadCache.getLoadMode()));
        stmt.bindLong(10, payloadCache.getNoBidMode());
        stmt.bindLong(11, payloadCache.getCreate_time());
        stmt.bindLong(12, payloadCache.getExpireTime());
        stmt.bindString(13, safeText(payloadCache.getId()));
    }

    /**
     * Runs a query whose two parameters are the adUnitId and a time. The time is bound as an
     * integer: bound as text it would never compare with (timeMs + expireTime).
     */
    private Cursor queryWithTime(String sql, String adUnitId, long currentTime) {
        // The factory lambda binds both parameters on the query itself, which is why the selection
        // args are null. The sql must therefore contain exactly two placeholders, with adUnitId
        // first and the time second.
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            query.bindString(1, adUnitId);
            query.bindLong(2, currentTime);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    public PayloadCacheDao(SQLiteDatabase db) {
        super(db);
    }

    public PayloadCacheDao() {
    }

    /**
     * 根据adUnitId获取缓存列表
     * @param adUnitId 广告单元ID
     * @return 缓存列表
     */
    public List<PayloadCache> getByAdUnitId(String adUnitId) {
        // The text "null" in table_name is treated like a missing table, so no query is attempted.
        if (TextUtils.isEmpty(adUnitId) || db == null || "null".equals(table_name)) {
            return new ArrayList<>();
        }

        List<PayloadCache> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest rows come first by create_time. If parsing throws partway through, the catch
            // keeps the rows already added and the method returns that partial list.
            cursor = db.query(table_name, null, 
                "adUnitId=?", new String[]{adUnitId}, 
                null, null, "create_time DESC", null);
            while (cursor.moveToNext()) {
                list.add(parseCursor(cursor));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            TableUtils.closeCursor(cursor);
        }
        return list;
    }

    /**
     * 根据adUnitId获取缓存数量
     * @param adUnitId 广告单元ID
     * @return 缓存数量
     */
    public int countByAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || db == null || "null".equals(table_name)) {
            return 0;
        }

        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "SELECT count(*) FROM \"" + table_name + "\" WHERE \"adUnitId\"=?";
            // Only the first row of the count query is read; an empty cursor leaves count at 0.
            cursor = db.rawQuery(sql, new String[]{adUnitId});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            TableUtils.closeCursor(cursor);
        }
        return count;
    }

    /**
     * 删除所有过期缓存
     * @return 删除的数量
     */
    public int deleteExpired() {
        if (db == null || "null".equals(table_name)) {
            return 0;
        }

        // One timestamp is taken before the statement so every row is compared with the same
        // instant. For example, timeMs 1000 and expireTime 500 give 1500, so the row is deleted
        // when now is 1501 or later but kept when now is 1500.
        long currentTime = System.currentTimeMillis();

        try {
            // 删除过期时间 > 0 且 (timeMs + expireTime) < currentTime 的缓存
            SQLiteStatement stmt = db.compileStatement("DELETE FROM \"" + table_name + "\" WHERE expireTime > 0 AND (timeMs + expireTime) < ?");
            try {
                stmt.bindLong(1, currentTime);
                // Returns the number of rows the DELETE affected. The inner finally closes the
                // statement even when execution throws, and the outer catch then turns the failure
                // into 0.
                return stmt.executeUpdateDelete();
            } finally {
                stmt.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 删除指定adUnitId的过期缓存
     * @param adUnitId 广告单元ID
     * @return 删除的数量
     */
    public int deleteExpiredByAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || db == null || "null".equals(table_name)) {
            return 0;
        }

        long currentTime = System.currentTimeMillis();

        Cursor cursor = null;
        int count = 0;
        try {
            // 统计过期数量
            String countSql = "SELECT count(*) FROM \"" + table_name + "\" " +
                "WHERE \"adUnitId\"=? AND \"expireTime\" > 0 AND (\"timeMs\" + \"expireTime\") < ?";
            // The count runs through queryWithTime so the time is compared as an integer, using
            // the same WHERE clause as the delete below.
            cursor = queryWithTime(countSql, adUnitId, currentTime);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            // Closing the cursor here and nulling the reference lets the finally block skip a
            // second close once the delete path is taken.
            TableUtils.closeCursor(cursor);
            cursor = null;

            // 执行删除
            if (count > 0) {
                String deleteSql = "DELETE FROM \"" + table_name + "\" " +
                    "WHERE \"adUnitId\"=? AND \"expireTime\" > 0 AND (\"timeMs\" + \"expireTime\") < ?";
                // currentTime goes in as a Long inside the Object array. Reusing the count's
                // timestamp keeps both statements on the same rows, and the method returns the
                // count taken before the delete rather than a result from the DELETE itself.
                db.execSQL(deleteSql, new Object[]{adUnitId, currentTime});
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure in counting or deleting reports 0, even when the count succeeded and
            // only the delete failed.
            count = 0;
        } finally {
            TableUtils.closeCursor(cursor);
        }
        return count;
    }

    /**
     * 获取指定adUnitId的有效缓存列表（未过期的）
     * @param adUnitId 广告单元ID
     * @return 有效缓存列表
     */
    public List<PayloadCache> getValidByAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || db == null || "null".equals(table_name)) {
            return new ArrayList<>();
        }

        // A row is valid when expireTime is 0 (no expiry) or when timeMs + expireTime is at least
        // now, which is the opposite of the delete condition for expireTime of 0 or more. At now =
        // 1500, a row with timeMs 1000 and expireTime 500 is therefore valid and not deleted. A
        // negative expireTime is never deleted and is valid only while the sum is at least now.
        long currentTime = System.currentTimeMillis();
        List<PayloadCache> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // 查询永不过期或未过期的缓存
            String sql = "SELECT * FROM \"" + table_name + "\" " +
                "WHERE \"adUnitId\"=? AND (\"expireTime\" = 0 OR (\"timeMs\" + \"expireTime\") >= ?) " +
                "ORDER BY \"create_time\" DESC";
            cursor = queryWithTime(sql, adUnitId, currentTime);
            while (cursor.moveToNext()) {
                list.add(parseCursor(cursor));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            TableUtils.closeCursor(cursor);
        }
        return list;
    }

    /**
     * 获取指定adUnitId的有效缓存数量（未过期的）
     * @param adUnitId 广告单元ID
     * @return 有效缓存数量
     */
    public int countValidByAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || db == null || "null".equals(table_name)) {
            return 0;
        }

        long currentTime = System.currentTimeMillis();
        Cursor cursor = null;
        int count = 0;
        try {
            // 统计永不过期或未过期的缓存
            String sql = "SELECT count(*) FROM \"" + table_name + "\" " +
                "WHERE \"adUnitId\"=? AND (\"expireTime\" = 0 OR (\"timeMs\" + \"expireTime\") >= ?)";
            // Uses the same filter as getValidByAdUnitId, so for the same instant the count equals
            // the size of that list.
            cursor = queryWithTime(sql, adUnitId, currentTime);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            TableUtils.closeCursor(cursor);
        }
        return count;
    }

}
