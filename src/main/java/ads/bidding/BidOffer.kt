/*
 * Holds one BidPool entry. Equality and hashCode use adId, placementId, objectId and status but
 * not the mutable price, so BidPool can find an entry by key and change its price in place.
 */
package ads.bidding

class BidOffer(
    val adId: String,
    val placementId: String,
    val objectId: String,
    val status: Int,
    var price: Double
) {

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is BidOffer) return false
        if (this.adId != other.adId) return false
        if (placementId != other.placementId) return false
        if (status != other.status) return false
        if (objectId != other.objectId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = adId.hashCode()
        result = 31 * result + placementId.hashCode()
        result = 31 * result + objectId.hashCode()
        result = 31 * result + status
        return result
    }
}
