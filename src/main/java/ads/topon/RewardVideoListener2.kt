/*
 * Receives TopOn rewarded-video callbacks for one ad id and forwards them to the owning
 * RewardVideoAdapter as reward, close, click, error, revenue and price notifications. The load
 * callback does the most work. It derives an eCPM by reflection on an AdMob adapter, then from the
 * adapter's stored price, then by estimateEcpm, and reports revenue. It then rejects a repeated ad
 * id through the loadingAdIds set of the registered ToponInitializer2 and rejects infos whose ext
 * map marks them custom "admob". Only after that does it record the id and report price and load.
 * Play start reports the shown platform and an EcpmResult from EcpmUtils.toEcpmInfo.
 */
package ads.topon

import ads.platform.AdCacheRegistry
import ads.logging.LogHelper
import ad.load.SimpleLogger
import debug.DebugFlags

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.network.admob.AdmobATRewardedVideoAdapter
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform

import app.report.StatEvents

class RewardVideoListener2(
    private val host: RewardVideoAdapter,
    private val adId: String
) : ATRewardVideoListener {

    override fun onReward(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Topon] [激励] 获奖，adId："), adId, "third")
        }
        // The reward amount is always 1, whatever the SDK info holds.
        this.host.notifyRewardEarned(1)
    }

    override fun onRewardedVideoAdClosed(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Topon] [激励] 关闭，adId："), adId, "third")
        }
        this.host.notifyAdClosed()
    }

    override fun onRewardedVideoAdFailed(e: AdError?) {
        // Revenue of 0.0 is reported before the error, so a failed load still sends a revenue
        // notice.
        this.host.notifyRevenue(0.0)
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Topon] [激励] 加载失败，adId：").append(adId)
                    .append(" code：").append(e?.code).append(" message："),
                e?.desc, "third"
            )
        }
        // Code falls back to 100 when the error is null or its code fails toInt, e.g. "4001" gives
        // 4001 and "abc" gives 100. A load failure is reported through notifyShowError.
        var code = 100
        try {
            if (e != null) {
                code = e.code.toInt()
            }
        } catch (e: Exception) {
        }
        this.host.notifyShowError(code, e?.desc)
    }

    override fun onRewardedVideoAdLoaded() {
        // A null ad or status leaves atTopAdInfo null, which ends in the code 2 error below.
        val adStatus = this.host.rewardVideoAd?.checkAdStatus()
        var atTopAdInfo: ATAdInfo? = null
        if (adStatus != null) {
            atTopAdInfo = adStatus.atTopAdInfo
        }
        var ecpm = 0.0
        // 只有 networkFirmId == 2 时才会用到
        var ecpm2: Double
        // ecpm starts as the SDK value; for AdMob-mapped firms it is replaced by the value derived
        // below, and ecpm2 carries it to the firm id 2 branch.
        if (atTopAdInfo != null) {
            ecpm = atTopAdInfo.ecpm
            if (EcpmUtils.mapNetworkFirmId(atTopAdInfo.networkFirmId) != OptAdPlatform.ADMOB) {
                ecpm2 = 0.0
            } else {
                // 通过反射读取 AdMob adapter 的 ecpm
                try {
                    // Only an AdmobATRewardedVideoAdapter in private field a is used, and field M
                    // of its unitGroupInfo becomes ecpm. Any other object, a null info or a
                    // failure sets 0.0.
                    val field = atTopAdInfo.javaClass.getDeclaredField("a")
                    field.isAccessible = true
                    val adapterObj = field.get(atTopAdInfo)
                    if (adapterObj is AdmobATRewardedVideoAdapter) {
                        val adapter = adapterObj as AdmobATRewardedVideoAdapter
                        val info = adapter.unitGroupInfo
                        if (info != null) {
                            val field2 = info.javaClass.getDeclaredField("M")
                            field2.isAccessible = true
                            ecpm = field2.getDouble(info)
                        } else {
                            ecpm = 0.0
                        }
                    } else {
                        ecpm = 0.0
                    }
                } catch (e: Throwable) {
                    if (DebugFlags.enabled) {
                        AdLog.d("third", "[Topon] [***] 加载后获取ecpm异常：" + e.message + " ***")
                    }
                    e.printStackTrace()
                    ecpm = 0.0
                }
                // When the value is not positive (NaN included), the fallback is the adapter's
                // stored price, then estimateEcpm between 10.5 and 100.5 on the placement id.
                if (!(ecpm > 0.0)) {
                    ecpm = this.host.price
                    if (!(ecpm > 0.0)) {
                        val atTopAdInfo2 = atTopAdInfo
                        ecpm = EcpmUtils.estimateEcpm(10.5, 100.5, atTopAdInfo2.placementId)
                    }
                }
                ecpm2 = ecpm
            }
        } else {
            ecpm2 = ecpm
        }
        // Revenue goes out before the duplicate and custom checks, so loads later rejected with
        // -2009 or code 3 have already reported it.
        this.host.notifyRevenue(ecpm)
        val cached = AdCacheRegistry.get(OptAdPlatform.TOPON)
        // An ad id already in loadingAdIds gets -2009 and stops here. Without a ToponInitializer2
        // registered for TOPON, the check is skipped.
        if (cached is ToponInitializer2) {
            val loadingAdIds = cached.loadingAdIds
            if (loadingAdIds.contains(this.adId)) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Topon] [激励] 已经调用加载，不允许重复加载，adId：" + this.adId + ", " + hashCode())
                }
                this.host.notifyShowError(-2009, "load twice")
                return
            }
        }
        if (atTopAdInfo != null) {
            val extMap = atTopAdInfo.extInfoMap
            val accessor = extMap?.get("custom")
            // A missing map or key makes accessor null, whose toString is "null", so only an
            // explicit "admob" value forces the failure.
            if (accessor.toString() == "admob") {
                this.host.notifyLoadFailed("")
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(StringBuilder("[Topon] [激励] 加载到自定义Adapter，强制失败，adId："), this.adId, " code：3 message：load failed custom", "third")
                }
                this.host.notifyShowError(3, "load failed custom")
                return
            }
            val registry = AdCacheRegistry.get(OptAdPlatform.TOPON)
            if (registry is ToponInitializer2) {
                // Adds the host's ad id to the set, which arms the duplicate guard above for the
                // next load callback.
                registry.loadingAdIds.add(this.host.adId)
            }
            if (DebugFlags.enabled) {
                LogHelper.appendAndLog(StringBuilder("[Topon] [激励] 加载成功，adId："), this.adId, "third")
            }
            // Firm id 2 gets the derived ecpm2. Every other firm gets the SDK ecpm, and ecpm2 is
            // set to it so that reportShow and reportAdLoad see the same figure as
            // notifyPriceReceived.
            if (atTopAdInfo.networkFirmId == 2) {
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Topon] [激励] 计算ecpm2：" + ecpm2 + " ***")
                }
                this.host.notifyPriceReceived(ecpm2)
            } else {
                ecpm2 = atTopAdInfo.ecpm
                this.host.notifyPriceReceived(atTopAdInfo.ecpm)
            }
            this.host.loadState.reportShow(4, atTopAdInfo, ecpm2)
            // The trailing lambda lets the load checker clear the host's cache through the
            // companion helper.
            this.host.loadChecker.reportAdLoad(this.adId, this.host.sceneId, this.host.rewardVideoAd, atTopAdInfo, this.host.extraData, ecpm2, this.host) { clearCache(this.host) }
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(StringBuilder("[Topon] [激励] 加载失败，adId："), this.adId, " code：2 message：load failed", "third")
            }
            this.host.notifyShowError(2, "load failed")
        }
    }

    override fun onRewardedVideoAdPlayClicked(atAdInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Topon] [激励] 点击："), this.adId, "third")
        }
        this.host.notifyAdClicked()
    }

    override fun onRewardedVideoAdPlayEnd(atAdInfo: ATAdInfo) {
    }

    override fun onRewardedVideoAdPlayFailed(e: AdError?, atAdInfo: ATAdInfo?) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(
                StringBuilder("[Topon] [激励] show失败，adId：").append(adId)
                    .append(" code：").append(e?.code).append(" message："),
                e?.desc, "third"
            )
        }
        var code = 100
        try {
            if (e != null) {
                code = e.code.toInt()
            }
        } catch (e: Exception) {
        }
        // Play failures use the same fallback of 100 but go to notifyLoadError.
        this.host.notifyLoadError(code, e?.desc)
    }

    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(StringBuilder("[Topon] [激励] show成功，adId："), this.adId, "third")
        }
        val handler = this.host.loadChecker
        // The flag is cleared on the first play start, so the stat is sent once and later starts
        // skip it.
        if (handler.blocked) {
            handler.blocked = false
            StatEvents.reportIntPairB4(handler.networkFirmId, OptAdPlatform.TOPON)
        }
        // Reports TOPON plus the mapped firm id, then passes the EcpmResult's ecpm to the price
        // diff and the whole result to notifyTokenReady.
        this.host.notifyShowResult(OptAdPlatform.TOPON, EcpmUtils.mapNetworkFirmId(adInfo.networkFirmId))
        val info = EcpmUtils.toEcpmInfo(adInfo)
        this.host.loadState.reportPriceDiff(adInfo, info.ecpm)
        this.host.notifyTokenReady(info)
    }

    companion object {
        fun clearCache(owner: RewardVideoAdapter) {
            owner.clearCache()
        }
    }
}
