/*
 * Wraps a LoadAdListener and passes every SDK load, show, reward, download and layer callback on
 * to it by method name through ReflectiveCaller, so a target method that is missing or throws is
 * dropped without notice. onBiddingEnd is the only callback that can take another path. For
 * waterfall entries whose id is "1" or "2", it builds a TPAdInfo priced by NetworkSourceManager
 * and hands it to the LoadAdEveryLayerListener held in the manager's field "j", and the wrapped
 * listener does not get that call. manager and adId are read only on that path.
 */
package ads.tradplus

import com.tradplus.ads.base.adapter.TPBaseAdapter
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.common.NetworkSourceManager
import com.tradplus.ads.base.network.response.ConfigResponse
import com.tradplus.ads.core.cache.AdCache
import com.tradplus.ads.core.track.LoadAdListener
import com.tradplus.ads.core.track.LoadLifecycleCallback
import com.tradplus.ads.open.LoadAdEveryLayerListener

/**
 * 监听器转发类
 *
 * 把 TP SDK 回调的每个事件按方法名通过反射转发给原始监听器。
 * 竞价结束时，若 waterfall 的 id 为 "1" 或 "2"，则构造 TPAdInfo，
 * 直接回调管理器字段 "j" 中的 LoadAdEveryLayerListener；出错时仍按原样转发。
 */
internal class AdListenerForwarder(
    private val manager: Any,
    private val adId: String,
    private val listener: LoadAdListener
) : LoadAdListener() {

    /**
     * The target is found by name and argument count alone, so the arguments here must follow the
     * order of the listener's own public signature; a type mismatch makes invoke throw, and the
     * event is then lost silently.
     */
    override fun onAdStartLoad() {
        ReflectiveCaller.invokeMethodByName(listener, "onAdStartLoad")
    }

    override fun onAdLoaded(adCache: AdCache?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdLoaded", adCache)
    }

    override fun onAdLoadFailed(s: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdLoadFailed", s)
    }

    override fun onAdTapped(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdTapped", adapter)
    }

    override fun onAdClicked(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdClicked", adapter)
    }

    override fun onAdShow(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdShow", adapter)
    }

    override fun onAdClosed(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdClosed", adapter)
    }

    override fun onAdPause(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdPause", adapter)
    }

    override fun onAdResume(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdResume", adapter)
    }

    /**
     * onReward has overloads taking one, two and three arguments, and the argument count is what
     * picks among them on the wrapped listener.
     */
    override fun onReward(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onReward", adapter)
    }

    override fun onAdAllLoaded(b1: Boolean, b2: Boolean) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdAllLoaded", b1, b2)
    }

    override fun onAdProgress(adapter: TPBaseAdapter?, f: Float, d: Double) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdProgress", adapter, f, d)
    }

    override fun onReward(adapter: TPBaseAdapter?, map: MutableMap<Any?, Any?>?) {
        ReflectiveCaller.invokeMethodByName(listener, "onReward", adapter, map)
    }

    override fun onAdAgainShow(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdAgainShow", adapter)
    }

    override fun onAdAgainVideoClicked(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdAgainVideoClicked", adapter)
    }

    override fun onAdAgainVideoEnd(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdAgainVideoEnd", adapter)
    }

    override fun onAdAgainVideoStart(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdAgainVideoStart", adapter)
    }

    /**
     * As with onReward, the one-, two- and three-argument overloads of onPlayAgainReward are told
     * apart only by argument count.
     */
    override fun onPlayAgainReward(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onPlayAgainReward", adapter)
    }

    override fun onPlayAgainReward(adapter: TPBaseAdapter?, map: MutableMap<Any?, Any?>?) {
        ReflectiveCaller.invokeMethodByName(listener, "onPlayAgainReward", adapter, map)
    }

    override fun onAdSkiped(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdSkiped", adapter)
    }

    override fun onBiddingEnd(bean: ConfigResponse.WaterfallBean?, fromType: Long, biddingPrice: Boolean, errorMsg: String?, requestId: String?) {
        try {
            // A null bean compares unequal to both ids and takes the forwarding branch; ids are
            // matched as exact strings.
            if (bean?.id == "2" || bean?.id == "1") {
                // The network value is turned into one string and stored as both ecpmExact and
                // ecpm, so the layer listener sees the same price in both fields.
                val ecpm = NetworkSourceManager.getNetworkValue(bean).toString()
                val info = TPAdInfo(adId, bean, fromType, requestId, biddingPrice)
                info.ecpmExact = ecpm
                info.ecpm = ecpm
                // getDeclaredField looks only at the manager's own runtime class and not its
                // superclasses; if "j" is not there, the exception lands in the catch below and
                // the event is forwarded as usual.
                val field = manager.javaClass.getDeclaredField("j")
                field.isAccessible = true
                // A null field value, or one of another type, fails this cast and also falls back
                // to forwarding.
                val loadEveryLayerListener: LoadAdEveryLayerListener = field.get(manager) as LoadAdEveryLayerListener
                loadEveryLayerListener.onBiddingEnd(info, TPAdError(errorMsg))
            } else {
                ReflectiveCaller.invokeMethodByName(listener, "onBiddingEnd", bean, fromType, biddingPrice, errorMsg, requestId)
            }
        } catch (err: Exception) {
            // Any exception from the branch above, including one thrown inside the layer listener
            // after it was reached, sends the event to the wrapped listener as well, so in that
            // case both see it.
            ReflectiveCaller.invokeMethodByName(listener, "onBiddingEnd", bean, fromType, biddingPrice, errorMsg, requestId)
        }
    }

    override fun onBiddingStart(bean: ConfigResponse.WaterfallBean?, requestId: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onBiddingStart", bean, requestId)
    }

    override fun onDownloadFinish(adapter: TPBaseAdapter?, i1: Long, i2: Long, fileName: String?, s3: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onDownloadFinish", adapter, i1, i2, fileName, s3)
    }

    override fun onDownloadStart(adapter: TPBaseAdapter?, i1: Long, i2: Long, fileName: String?, s3: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onDownloadStart", adapter, i1, i2, fileName, s3)
    }

    override fun onDownloadUpdate(adapter: TPBaseAdapter?, i1: Long, i2: Long, s4: String?, s3: String?, i3: Int) {
        ReflectiveCaller.invokeMethodByName(listener, "onDownloadUpdate", adapter, i1, i2, s4, s3, i3)
    }

    override fun onInstalled(adapter: TPBaseAdapter?, i1: Long, i2: Long, fileName: String?, s3: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onInstalled", adapter, i1, i2, fileName, s3)
    }

    override fun onDownloadFail(adapter: TPBaseAdapter?, i1: Long, i2: Long, fileName: String?, s3: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onDownloadFail", adapter, i1, i2, fileName, s3)
    }

    override fun onDownloadPause(adapter: TPBaseAdapter?, i1: Long, i2: Long, fileName: String?, s3: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onDownloadPause", adapter, i1, i2, fileName, s3)
    }

    override fun onAdVideoError(errorStr: String?, adapter: TPBaseAdapter?, removeAd: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdVideoError", errorStr, adapter, removeAd)
    }

    override fun onAdVideoStart(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdVideoStart", adapter)
    }

    override fun onAdVideoEnd(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdVideoEnd", adapter)
    }

    override fun onShowSkip(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onShowSkip", adapter)
    }

    override fun onClickSkip(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onClickSkip", adapter)
    }

    override fun onCountDown(adapter: TPBaseAdapter?, i: Int) {
        ReflectiveCaller.invokeMethodByName(listener, "onCountDown", adapter, i)
    }

    override fun onReward(adapter: TPBaseAdapter?, type: String?, number: Int) {
        ReflectiveCaller.invokeMethodByName(listener, "onReward", adapter, type, number)
    }

    override fun onPlayAgainReward(adapter: TPBaseAdapter?, type: String?, number: Int) {
        ReflectiveCaller.invokeMethodByName(listener, "onPlayAgainReward", adapter, type, number)
    }

    override fun oneLayerLoadStart(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "oneLayerLoadStart", adapter)
    }

    override fun oneLayerLoaded(adCache: AdCache?) {
        ReflectiveCaller.invokeMethodByName(listener, "oneLayerLoaded", adCache)
    }

    override fun oneLayerLoadFailed(s: String?, adapter: TPBaseAdapter?, s3: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "oneLayerLoadFailed", s, adapter, s3)
    }

    /**
     * The two-argument onAdClicked is kept apart from the one-argument form by its argument count.
     */
    override fun onAdClicked(adapter: TPBaseAdapter?, s: String?) {
        ReflectiveCaller.invokeMethodByName(listener, "onAdClicked", adapter, s)
    }

    override fun onLoadBefor(cache: LoadLifecycleCallback?, adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onLoadBefor", cache, adapter)
    }

    override fun onZoomOutStart(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onZoomOutStart", adapter)
    }

    override fun onZoomOutEnd(adapter: TPBaseAdapter?) {
        ReflectiveCaller.invokeMethodByName(listener, "onZoomOutEnd", adapter)
    }
}
