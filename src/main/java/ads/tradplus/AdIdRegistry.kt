/*
 * Keeps a concurrent set of ad placement IDs that any thread can register, query or remove; empty
 * IDs are never stored and never reported as registered.
 */
package ads.tradplus

import java.util.concurrent.ConcurrentHashMap

/**
 * 广告位ID登记集合
 *
 * 线程安全地登记、查询和注销广告位ID，空字符串一律忽略。
 */
object AdIdRegistry {
    private val adIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    fun register(adId: String) {
        if (adId.isNotEmpty()) adIds.add(adId)
    }
    fun isRegistered(adId: String): Boolean {
        return adId.isNotEmpty() && adIds.contains(adId)
    }
    fun unregister(adId: String) {
        if (adId.isNotEmpty()) adIds.remove(adId)
    }
}
