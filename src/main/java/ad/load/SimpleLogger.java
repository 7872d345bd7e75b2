package ad.load;

import com.jalvator.ads.admanager.log.AdLog;

/**
 * 简单日志记录器
 * */
public abstract class SimpleLogger {

    /**
     * Only str1 and str2 are appended; str3 serves as the log tag.
     */
    public static void appendAndLog(StringBuilder sb, String str1, String str2, String str3) {
        sb.append(str1);
        sb.append(str2);
        AdLog.d(str3, sb.toString());
    }
}
