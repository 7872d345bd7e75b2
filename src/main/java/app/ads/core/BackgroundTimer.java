/*
 * Provides one shared Handler whose posted work runs in order on a single background
 * HandlerThread, started when the class is first loaded. It also reports whether the current local
 * minute is zero.
 */
package app.ads.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Calendar;

public abstract class BackgroundTimer {
    /**
     * 定义一个工具类，提供一个专门用于后台任务的Handler。
     * 该Handler绑定到一个后台线程的Looper上。
     */
    public static final Handler backgroundHandler;

    static {
        new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread("BackgroundHandlerThread");
        handlerThread.start();
        // The thread is started before getLooper is called, so a looper exists for the handler to
        // bind to.
        backgroundHandler = new Handler(handlerThread.getLooper());
    }

    public static boolean isTopOfHour() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Returns true for the whole first minute of each hour, from 10:00:00 through 10:00:59,
        // because the seconds value is not checked.
        return minute == 0;
    }
}
