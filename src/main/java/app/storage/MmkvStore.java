/*
 * Wraps MMKV's default instance with static helpers that initialize on first use and swallow
 * storage exceptions, returning empty defaults instead. Objects are stored as JSON strings through
 * GsonHolder.
 */
package app.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.atomic.AtomicBoolean;

import json.GsonHolder;

/**
 * App 的 MMKV 封装。
 */
public abstract class MmkvStore {

    /**
     * 保证只初始化一次；初始化失败时复位，下次使用时重试。
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Kept so getKv can retry initialization without a caller-supplied Context; it stays null
     * until init has run once.
     */
    public static Context appContext;

    /**
     * 只初始化一次，失败后允许重试；传入的 Context 会尽量转为 ApplicationContext。
     */
    public static synchronized void init(Context context) {
        // Synchronized so that concurrent callers wait; the flag is set only after MMKV has
        // finished initializing.
        if (initialized.get()) {
            return;
        }
        Context ctx = context != null ? context.getApplicationContext() : null;
        if (ctx == null) {
            ctx = context;
        }
        appContext = ctx;
        try {
            MMKV.initialize(ctx);
            initialized.set(true);
        } catch (Throwable t) {
            initialized.set(false);
        }
    }

    public static MMKV getKv() {
        if (!initialized.get()) {
            // If this retry also fails, defaultMMKV is still called and anything it throws reaches
            // the caller; the helpers below catch Exception, so a missing init shows up as default
            // values.
            init(appContext);
        }
        return MMKV.defaultMMKV();
    }

    /**
     * 保存数据方法
     */
    public static void putString(String key, String value) {
        try {
            getKv().encode(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * 获取数据方法
     */
    public static String getString(String key) {
        try {
            // A missing key and any failure both yield an empty string, so callers cannot tell
            // them apart from a stored empty value.
            return getKv().decodeString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The argument order is value then key, the reverse of putString.
     */
    public static void putLong(long value, String key) {
        try {
            getKv().encode(key, value);
        } catch (Exception e) {
        }
    }

    public static long getLong(String key) {
        long ivLong = 0L;
        try {
            ivLong = getKv().decodeLong(key,0);
        } catch (Exception e) {

        }
        return ivLong;
    }

    public static void putObject(String key, Object value) {
        try {
            if (value == null) {
                // A null value deletes the key rather than storing a JSON null.
                getKv().remove(key);
                return;
            }
            String json = GsonHolder.get().toJson(value);
            putString(key, json);
        } catch (Exception e) {
        }
    }

    public static Object getObject(String key, Class objectObject) {
        try {
            String json = getString(key);
            // Read or parse failures return null; a missing key reaches Gson as an empty string.
            return GsonHolder.get().fromJson(json, objectObject);
        } catch (Exception e) {
            return null;
        }
    }

}
