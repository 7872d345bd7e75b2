/*
 * Runs the TradPlus stage by suspending until loadTradplus returns.
 */
package ads.bidding

suspend fun MediationBidCache.tradplusFlowCoroutine() {
    loadTradplus()
}
