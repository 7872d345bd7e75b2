package ad.load;

import com.jalvator.ads.admanager.log.AdLog;

/**
 * 算法日志记录器
 * */
public abstract class AlgorithmLogger {

    /**
     * Appends the three parts to sb in order and logs the result under logTag.
     */
    public static void appendAndLog(StringBuilder sb, String str1, String str2, String str3, String logTag) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        AdLog.d(logTag, sb.toString());
    }
}
