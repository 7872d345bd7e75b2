package app.analysis;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Date;
import java.util.NoSuchElementException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Estimates server time from response Date headers, keeping only the lowest-latency sample.
 */
public class ServerTimeInterceptor implements Interceptor {
    // lowest request latency seen so far
    public volatile long bestLatency = Long.MAX_VALUE;
    public static final ServerTimeInterceptor INSTANCE = new ServerTimeInterceptor();

    // last server time minus elapsedRealtime() at the moment it was taken
    public long offset;
    public boolean hasServerTime;

    public static long getServerTime() {
        return INSTANCE.getServerTimeMillis();
    }

    public static ServerTimeInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the local time, or the time derived from the last server "Date" header
     * when the local clock looks off.
     */
    public synchronized long getServerTimeMillis() {
        // Switches to server time when the local clock is behind the estimate or too far ahead of
        // it.
        long offsetBaseMillis = System.currentTimeMillis();
        if (!hasServerTime) {
            return offsetBaseMillis;
        }
        long modifiedOffset = offset + SystemClock.elapsedRealtime();
        if (isOffsetStale(modifiedOffset, offsetBaseMillis)) {
            return modifiedOffset;
        } else {
            return offsetBaseMillis;
        }
    }

    public final synchronized void updateFromHeaders(long latency, Headers headers) {
        if (headers == null) {
            return;
        }
        // Only a faster response replaces the offset, since its Date header is closer to the
        // moment of arrival.
        if (latency >= bestLatency) {
            return;
        }
        try {
            Date date = headers.getDate("Date");
            if (date != null) {
                setServerTime(date.getTime());
                bestLatency = latency;
            }
        } catch (Throwable t) {
        }
    }

    public Interceptor getInterceptor() {
        return this;
    }

    public final synchronized void setServerTime(long serverTimeMillis) {
        // elapsedRealtime is monotonic and ignores wall-clock changes, so offset + elapsedRealtime
        // keeps tracking server time.
        offset = serverTimeMillis - SystemClock.elapsedRealtime();
        hasServerTime = true;
    }

    /**
     * With bestLatency 300 ms, the local clock may run up to 100 ms ahead before the estimate is
     * used.
     */
    public final boolean isOffsetStale(long offset, long now) {
        long latency = bestLatency;
        if (latency == Long.MAX_VALUE) {
            return false;
        }
        // true when the local clock is behind the corrected time,
        // or ahead of it by more than a third of the best latency
        return (now < offset || now > offset + (latency / 3));
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long startMillis = SystemClock.elapsedRealtime();
        try {
            Response response = chain.proceed(request);
            long finishMillis = SystemClock.elapsedRealtime();
            long latency = finishMillis - startMillis;
            Headers headers = response.headers();
            updateFromHeaders(latency, headers);
            return response;
        } catch (NoSuchElementException e) {
            throw new IOException("from NoSuchElementException");
        }
    }
}
