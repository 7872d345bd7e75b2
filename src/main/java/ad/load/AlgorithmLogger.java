/*
 * Appends three string parts to the given builder, then logs the whole builder as a debug message
 * under logTag.
 */
package ad.load;

import com.jalvator.ads.admanager.log.AdLog;

/**
 * 算法日志记录器
 * */
public abstract class AlgorithmLogger {

    public static void appendAndLog(StringBuilder sb, String part1, String part2, String part3, String logTag) {
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        AdLog.d(logTag, sb.toString());
    }
}
