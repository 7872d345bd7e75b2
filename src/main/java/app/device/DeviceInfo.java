package app.device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analysis.EventConfig;
import app.util.UserIdLoader;

/**
 * Device and app facts that the analytics events carry, and the background executor they run on.
 */
public final class DeviceInfo {
    public static final Random random = new Random();
    /** One thread, so session starts and stops are handled in the order they happen. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DeviceInfo() {
    }

    /** The customer id once UserIdLoader has loaded it; empty before. */
    public static String getDeviceId(Context context) {
        return UserIdLoader.loadCustomerId(context);
    }

    /** A random id made on first use and kept. */
    public static String getGuid(Context context) {
        String guid = PrefsStore.getString("event_guid");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            PrefsStore.putString("event_guid", guid);
        }
        return guid;
    }

    /** The code events are stored and posted under: the app's version code. */
    public static int getCode(Context context) {
        return (int) getVersionCode(context);
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getTotalStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static void runAsync(Callable<?> task) {
        executor.submit(task);
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }

    /** Whether both times fall on one calendar day in the analytics time zone. */
    public static boolean isSameDay(long time1, long time2, String tag) {
        Calendar calendar = Calendar.getInstance(EventConfig.getInstance().getTimeZone());
        calendar.setTimeInMillis(time1);
        int year = calendar.get(Calendar.YEAR), day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(time2);
        return year == calendar.get(Calendar.YEAR) && day == calendar.get(Calendar.DAY_OF_YEAR);
    }
}
