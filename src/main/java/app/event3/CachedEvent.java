/*
 * Base for events that avoid double reporting through one process-wide set of pending keys, and
 * that share an upload URL and a retry delay. The subclasses shown add a key in canSend and remove
 * it in recordEvent or onSent, so a second instance checking the same key declines while a send is
 * in flight.
 */
package app.event3;

import android.content.Context;
import android.text.TextUtils;

import app.analysis.BaseEvent;
import app.analysis.EventConfig;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class CachedEvent extends BaseEvent {
    /**
     * Static and shared by every subclass and thread; the copy-on-write set lets add, contains and
     * remove run concurrently without locking.
     */
    public static final CopyOnWriteArraySet<String> pendingKeys = new CopyOnWriteArraySet<>();

    public static void addPending(String key) {
        if (!TextUtils.isEmpty(key)) {
            pendingKeys.add(key);
        }
    }

    public static boolean isPending(String key) {
        return pendingKeys.contains(key);
    }

    public static void removePending(String key) {
        if (!TextUtils.isEmpty(key)) {
            pendingKeys.remove(key);
        }
    }

    @Override
    public final String getUploadUrl(Context context) {
        // A non-empty core URL is returned in place of the base upload URL.
        String coreUrl = EventConfig.getInstance().getCoreUrl();
        if (!TextUtils.isEmpty(coreUrl)) {
            return coreUrl;
        }
        return super.getUploadUrl(context);
    }

    // Exponential backoff: 500 ms doubled per retry, capped at 12 retries
    @Override
    public final int backoffDelay(int retryCount) {
        int nRetryP = retryCount;
        if (nRetryP < 0) {
            nRetryP = 0;
        }
        if (nRetryP > 12) {
            nRetryP = 12;
        }
        // Example: retryCount 3 gives 2^3 * 500 = 4000 ms; any count of 12 or more gives 4096 *
        // 500 = 2,048,000 ms.
        return (int) ((Math.pow(2.0d, nRetryP) * 500.0d) + 0.0d);
    }
}
