/*
 * Keeps a process-wide list of BidOffer entries, and its methods lock the object. updateBid
 * inserts an entry or raises its price. The query methods return the highest price over different
 * subsets, or 0.0 when that subset is empty.
 */
package ads.bidding

import debug.DebugFlags
import util.ifFalse
import util.ifTrue

/**
 * 竞价池
 */
object BidPool {

    val bids = mutableListOf<BidOffer>()

    @Synchronized
    fun updateBid(
        adId: String,
        placementId: String,
        objectId: String,
        status: Int,
        price: Double,
        forceUpdate: Boolean
    ) {
        val bid = BidOffer(adId, placementId, objectId, status, price)
        // indexOf uses BidOffer.equals, which ignores price. Example: an entry at 1.0 offered 0.8
        // keeps 1.0, but with forceUpdate it becomes 0.8.
        val indexBid = bids.indexOf(bid)
        (indexBid >= 0).ifTrue {
            val existing = bids[indexBid]
            (price > existing.price || forceUpdate).ifTrue {
                existing.price = price
            }
        }.ifFalse {
            bids.add(bid)
        }
    }

    /**
     * 所有竞价项中的最高出价
     */
    @JvmStatic
    fun getHighestActiveBid(): Double = synchronized(this) {
        // Unlike getHighestBid, entries with status 5 count here.
        bids.maxByOrNull { it.price }?.price ?: 0.0
    }

    @Synchronized
    fun getHighestBidForOthers(adId: String, placementId: String, objectId: String?): Double {
        val list = bids.filter {
            // This skips status 5 entries and the entry whose joined adId, placementId and
            // objectId string equals the joined arguments.
            it.adId + it.placementId + it.objectId != adId + placementId + objectId && it.status != 5
        }
        return list.maxByOrNull { it.price }?.price ?: 0.0
    }

    /**
     * 状态不为 5 的竞价项中的最高出价
     */
    @Synchronized
    fun getHighestBid(): Double =
        bids.filter { it.status != 5 }.maxByOrNull { it.price }?.price ?: 0.0

    @Synchronized
    fun dumpBids(): String =
        bids.joinToString(separator = "\n") { "${it.adId}-${it.placementId}-${it.objectId}: ${it.price}" }

    override fun toString(): String = if (DebugFlags.enabled) dumpBids() else ""
}
