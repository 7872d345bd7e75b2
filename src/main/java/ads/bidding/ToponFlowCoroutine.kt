/*
 * Runs the TopOn stage by suspending until loadToponSerially returns.
 */
package ads.bidding

suspend fun MediationBidCache.toponFlowCoroutine() {
    loadToponSerially()
}
