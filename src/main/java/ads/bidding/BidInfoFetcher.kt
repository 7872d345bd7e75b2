/*
 * Gathers bid results for a list of ad candidates and returns only the ads that got a bid, sorted
 * by EcpmComparator. It suspends until BidHelper reports all bids through a BidAggregator, then
 * matches each bid back to its ad by instanceId.
 */
package ads.bidding

import android.util.LongSparseArray
import com.jalvator.ads.ad.data.OptAdInfoInner
import kotlin.coroutines.suspendCoroutine
import extra.AdLoadInfo
import ads.bid.BidAggregator
import kotlin.coroutines.resume

object BidInfoFetcher {

    /**
     * 获取候选列表的 BidInfo，只保留有 BidInfo 的广告并排序
     */
    suspend fun fetchBidInfos(
        candidates: List<AdCandidate>?,
        placementId: String,
        adType: Int
    ): MutableList<OptAdInfoInner> {
        if (candidates.isNullOrEmpty()) return ArrayList()

        val adInfos = ArrayList<OptAdInfoInner>(candidates.size).apply {
            candidates.forEach { this.add(it.adInfo) }
        }

        // 注入 AdLoadInfo（若无）
        adInfos.forEach { ad ->
            if (ad.adExtraInfo == null) {
                // This writes into the candidates' own adInfo objects, not into copies.
                ad.adExtraInfo = AdLoadInfo().apply {
                    this.placementId = placementId
                    this.adType = adType
                }
            }
        }

        // A null result from onAllBids becomes an empty map, so no ad receives a new bid.
        val bidMap = suspendCoroutine<LongSparseArray<BidInfo>?> { cont ->
            val adv = PlacementRuleFactory.createRule(adType, placementId)
            BidHelper.requestBids(adv, adInfos, object : BidAggregator() {
                override fun onAllBids(bids: LongSparseArray<BidInfo>?) = cont.resume(bids)
            })
        } ?: LongSparseArray()

        // 填充并过滤
        adInfos.forEach { ad ->
            bidMap[ad.instanceId]?.let { ad.bidInfo = it }
        }
        // An ad keeps an earlier bidInfo when the map has no entry for its instanceId, so it still
        // passes this filter.
        return adInfos
            .filter { it.bidInfo != null }
            .sortedWith(EcpmComparator())
            .toMutableList()
    }
}
