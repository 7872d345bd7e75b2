// Stand-in for the TradPlus SDK's TableUtils, written for this project: table names, the payload table and cursor closing.
package com.tradplus.ads.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TableUtils {
    public static String tableName(Class<?> entity) { return entity.getSimpleName(); }

    public static void createPayloadCacheTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists \"PayloadCache\"(\"id\" text primary key, \"payload\" text, \"adUnitId\" text, \"requestId\" text, "
                + "\"waterfallBeansJson\" text, \"configJson\" text, \"timeMs\" integer, \"parallelNum\" integer, \"minCache\" integer, \"op\" integer, "
                + "\"loadMode\" text, \"noBidMode\" integer, \"create_time\" integer, \"expireTime\" integer default 0)");
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }
}
