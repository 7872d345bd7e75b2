package ad.load;

import com.jalvator.ads.admanager.log.AdLog;

/**
 * 简单日志记录器
 * */
public abstract class SimpleLogger {

    /**
     * Only part1 and part2 are appended; tag serves as the log tag.
     */
    public static void appendAndLog(StringBuilder sb, String part1, String part2, String tag) {
        sb.append(part1);
        sb.append(part2);
        AdLog.d(tag, sb.toString());
    }
}
