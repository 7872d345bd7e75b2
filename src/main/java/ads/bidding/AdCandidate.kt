package ads.bidding

import com.jalvator.ads.ad.data.OptAdInfoInner

/**
 * One instance of a placement as the strategies (MediationBidCache, MediationCacheLoader) sort and
 * load it: the config's instance plus the unit's flags (each > 0 when set) and its bid ranks.
 */
class AdCandidate(@JvmField val adInfo: OptAdInfoInner) {
    var preCache = 0
    var dynamicFloor = 0
    var backup = 0
    var toponBidRank = 0
    var tradplusBidRank = 0
}
