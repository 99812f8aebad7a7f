/*
 * Turns each resolved query into counter updates on the service's statistics manager. Every query
 * raises the total and session query counts. It then lands in exactly one of blocked, cache hit or
 * cache miss, and its bytes are added last.
 */
package unnamed

import com.awagam.android.vpn.AWAGAMVpnService
import kotlinx.coroutines.flow.update

/** What the resolver reports to the service; [index] 0, the one used, counts queries into QueryStats. */
class ServiceCallback(val index: Int, private val service: AWAGAMVpnService) {
    fun onQuery(blocked: Boolean, cacheHit: Boolean, bytes: Int) {
        val stats = service.statisticsManager
        stats.totalQueries.incrementAndGet()
        stats.sessionQueries.incrementAndGet()
        // blocked is checked before cacheHit. A query that is both counts only as blocked, so each
        // call raises the blocked, hit and miss counters by exactly one in total.
        when {
            blocked -> {
                stats.blockedQueries.incrementAndGet()
                stats.sessionBlocked.incrementAndGet()
            }
            cacheHit -> {
                stats.cacheHits.incrementAndGet()
                stats.sessionCacheHits.incrementAndGet()
            }
            else -> {
                stats.cacheMisses.incrementAndGet()
                stats.sessionCacheMisses.incrementAndGet()
            }
        }
        // update applies the addition atomically against other callers, and collectors of the flow
        // see the new total.
        stats.sessionBytes.addAndGet(bytes.toLong())
        stats.totalBytesFlow.update { it + bytes }
    }
}
