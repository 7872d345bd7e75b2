/*
 * Logs TradPlus bidding and per-layer waterfall progress for one ad id and placement, tagging each
 * line with placement, type and ad id. Nothing is logged unless DebugFlags.enabled. The start,
 * loading and all-loaded events are empty, and these plus the layer failure and success logs are
 * final. As a result, subclasses can override only onBiddingStart, onBiddingEnd and
 * oneLayerLoadStart.
 */
package ads.tradplus

import debug.DebugFlags
import ads.logging.LogHelper
import com.jalvator.ads.admanager.log.AdLog
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.LoadAdEveryLayerListener

/**
 * 分层加载监听器，记录竞价与各层加载的日志。
 */
open class LayerLoadListener(
    val type: String,
    val adId: String,
    val placementId: String
) : LoadAdEveryLayerListener {
    /**
     * Final no-ops: these SDK events are ignored, and subclasses cannot change that.
     */
    final override fun onAdIsLoading(adSourceId: String?) {
    }

    final override fun onAdStartLoad(adSourceId: String?) {
    }

    final override fun onAdAllLoaded(isAdAllLoaded: Boolean) {
    }

    override fun onBiddingStart(info: TPAdInfo?) {
        if (DebugFlags.enabled) {
            AdLog.d(
                "third",
                "[$placementId] [Tradplus] [$type] Source开始竞价，adId：$adId, adSource：[" +
                        "${info?.adSourceName}][${info?.adSourceId}]"
            )
        }
    }

    override fun onBiddingEnd(info: TPAdInfo?, error: TPAdError?) {
        // Success needs a non-null error whose errorCode is 0; a null error falls into the failure
        // branch, which then logs a null code and message.
        if (error != null && error.errorCode == 0) {
            // 竞价成功（errorCode为0）
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(
                    StringBuilder(
                        "[$placementId] [Tradplus] [$type] Source竞价成功，adId：$adId, adSource：[" +
                                "${info?.adSourceName}][${info?.adSourceId}], ecpm："
                    ),
                    info?.ecpm,
                    "third"
                )
            }
        } else {
            // 竞价失败
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(
                    StringBuilder(
                        "[$placementId] [Tradplus] [$type] Source竞价失败，adId：$adId, adSource：[" +
                                "${info?.adSourceName}][${info?.adSourceId}], code：${error?.errorCode}, msg："
                    ),
                    error?.errorMsg,
                    "third"
                )
            }
        }
    }

    override fun oneLayerLoadStart(info: TPAdInfo?) {
        // Layer events with no info, or with a null or empty adSourceId, are skipped, so only
        // identifiable sources get logged.
        if (DebugFlags.enabled && info != null && !info.adSourceId.isNullOrEmpty()) {
            AdLog.d(
                "third",
                "[$placementId] [Tradplus] [$type] oneLayerLoadStart，adId：$adId, adSource：[" +
                        "${info.adSourceName}][${info.adSourceId}]"
            )
        }
    }

    /**
     * The error may be null even when info is present; its code and message then print as null.
     */
    final override fun oneLayerLoadFailed(error: TPAdError?, info: TPAdInfo?) {
        if (DebugFlags.enabled && info != null && !info.adSourceId.isNullOrEmpty()) {
            LogHelper.appendAndLog(
                StringBuilder(
                    "[$placementId] [Tradplus] [$type] oneLayerLoadFailed，adId：$adId, adSource：[" +
                            "${info.adSourceName}][${info.adSourceId}], code：${error?.errorCode}, message："
                ),
                error?.errorMsg,
                "third"
            )
        }
    }

    final override fun oneLayerLoaded(info: TPAdInfo?) {
        if (DebugFlags.enabled && info != null && !info.adSourceId.isNullOrEmpty()) {
            // ecpm is passed separately so LogHelper appends it after the prefix built here.
            LogHelper.appendAndLog(
                StringBuilder(
                    "[$placementId] [Tradplus] [$type] oneLayerLoaded，adId：$adId, adSource：[" +
                            "${info.adSourceName}][${info.adSourceId}], ecpm："
                ),
                info.ecpm,
                "third"
            )
        }
    }
}
