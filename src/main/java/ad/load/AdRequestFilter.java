/*
 * Helpers for choosing which ad instances to load. sortByEcpm orders a candidate list by weighted
 * eCPM in place. appendBlockReason runs the stored limit rules for one instance and records why it
 * is blocked.
 */
package ad.load;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.Collections;
import java.util.List;

/**
 * @className AdRequestFilter
 * @Description 广告请求过滤器
 */
public abstract class AdRequestFilter {
    public static boolean enabled = false;

    /**
     * Sorts the given list itself and returns that same reference, or null for null input; since
     * Collections.sort is stable, pairs the comparator exempts keep their input order.
     */
    public static List sortByEcpm(List optAdInfoList, boolean exemptPlatform4, boolean exemptPlatform22) {
        if (optAdInfoList == null) {
            return null;
        }
        // 根据 ecpm 从大到小 依次排序
        Collections.sort(optAdInfoList, new PlatformEcpmComparator(exemptPlatform4, exemptPlatform22));
        return optAdInfoList;
    }

    /**
     * Runs the rules in a fixed order and stops at the first that blocks, appending
     * "instanceId:reason," and returning true; later rules are not evaluated, so their stored
     * flags and reports are not updated on that call.
     */
    public static boolean appendBlockReason(Context context, OptAdInfoInner optAdInfoInner, StringBuilder logInfo) {
        if (ConsumptionRules.isShowRateExceeded(context, optAdInfoInner)) {
            logInfo.append(optAdInfoInner.getInstanceId()).append(":").append("platform_req,");
            return true;
        }
        if (LoadFailRules.isLoadFailLimited(context, optAdInfoInner)) {
            logInfo.append(optAdInfoInner.getInstanceId()).append(":").append("ins_fail,");
            return true;
        }
        if (!LoadFrequencyRules.canLoadByFrequency(context, optAdInfoInner)) {
            logInfo.append(optAdInfoInner.getInstanceId()).append(":").append("ins_req,");
            return true;
        }
        if (FrequencyLimiter.getInstance().isFrequencyLimited(optAdInfoInner)) {
            logInfo.append(optAdInfoInner.getInstanceId()).append(":").append("ins_show_frequency,");
            return true;
        }
        return false;
    }

}
