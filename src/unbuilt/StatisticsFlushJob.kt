/*
 * Takes a snapshot of five statistics counters and writes it on the database dispatcher. Runs
 * where every counter is zero skip the write. If the write throws, the snapshot is added back and
 * the error is logged, so the counts are kept for a later flush.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Takes the pending statistics counters under the lock, resets them and writes them out. */
class StatisticsFlushJob(
    private val statisticsManager: QueryStats,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val manager = statisticsManager
        // The lock is held through the write and any restore, so a second run of this job waits
        // until the first has finished.
        manager.lock.withLock {
            // Each getAndSet reads a counter and zeroes it in one atomic step, so an increment is
            // counted in this batch or the next, never both.
            val total = manager.totalQueries.getAndSet(0L)
            val blocked = manager.blockedQueries.getAndSet(0L)
            val hits = manager.cacheHits.getAndSet(0L)
            val misses = manager.cacheMisses.getAndSet(0L)
            val session = manager.sessionStart.getAndSet(0L)
            if (total == 0L && blocked == 0L && hits == 0L && misses == 0L && session == 0L) {
                return@withLock
            }
            try {
                withContext(
                    databaseDispatcher(manager.database),
                    StatisticsWriteBlock(manager, total, blocked, hits, misses, session, null)
                )
            } catch (e: Exception) {
                // The write failed: give the counts back so they stay pending.
                manager.totalQueries.addAndGet(total)
                // Adding back rather than setting keeps counts that arrived after the reset: 5
                // restored plus 2 new gives 7.
                manager.blockedQueries.addAndGet(blocked)
                manager.cacheHits.addAndGet(hits)
                manager.cacheMisses.addAndGet(misses)
                manager.sessionStart.addAndGet(session)
                Log.w(
                    "StatisticsManager",
                    "Failed to write statistics, keeping the counts pending",
                    e
                )
            }
        }
    }
}
