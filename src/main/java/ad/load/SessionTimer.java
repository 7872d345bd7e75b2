package ad.load;

import java.util.Calendar;

/**
 * The current foreground session: its id and start time ("" and 0 while in the background).
 */
public final class SessionTimer {
    public String sessionId = "";
    public long startTime;

    /** Whether the two times fall on the same local calendar day. */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
