/*
 * Tests QueryStats, which keeps pending counters in memory and adds them into the stats DataStore
 * when it flushes. Snapshots add stored totals to pending counts, while session counters come from
 * memory alone. Each test seeds the store with edit and the counters with set, then reads the
 * store back through stored.
 */
package unnamed

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QueryStatsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val stats = QueryStats(context)

    private suspend fun stored() = context.statsDataStore.data.first()

    @Test
    fun snapshotShowsStoredPlusPendingAndSessionFromMemory() = runBlocking {
        context.statsDataStore.edit { it[QueryStats.PREF_TOTAL_QUERIES] = 100L; it[QueryStats.PREF_SESSION_START] = 7L }
        stats.totalQueries.set(5)
        stats.sessionQueries.set(3)
        val snapshot = stats.snapshots.first()
        // Stored 100 plus pending 5 gives 105. Session queries are the 3 held in memory, and
        // sessionStart comes from the store.
        assertEquals(105L, snapshot.totalQueries)
        assertEquals(3L, snapshot.sessionQueries)
        assertEquals(7L, snapshot.sessionStart)
    }

    @Test
    fun flushAddsPendingZeroesItAndKeepsStoredSessionStart() = runBlocking {
        context.statsDataStore.edit { it[QueryStats.PREF_BLOCKED_QUERIES] = 10L; it[QueryStats.PREF_SESSION_START] = 7L }
        stats.blockedQueries.set(2)
        stats.cacheHits.set(4)
        assertTrue(stats.hasActivity())
        // blockedTotal is stored 10 plus pending 2, before any flush.
        assertEquals(12L, stats.blockedTotal())
        stats.flush()
        // flush adds pending counts into the store and zeroes them, so hasActivity turns false.
        assertFalse(stats.hasActivity())
        assertEquals(0L, stats.blockedQueries.get())
        assertEquals(12L, stored()[QueryStats.PREF_BLOCKED_QUERIES])
        assertEquals(4L, stored()[QueryStats.PREF_CACHE_HITS])
        // The stored 7 survives a flush until sessionStart is set in memory; after it is set to 9,
        // the next flush stores 9.
        assertEquals(7L, stored()[QueryStats.PREF_SESSION_START])
        stats.sessionStart.set(9)
        stats.flush()
        assertEquals(9L, stored()[QueryStats.PREF_SESSION_START])
    }

    @Test
    fun resetSessionFlushesZeroesSessionAndStoresNewStart() = runBlocking {
        stats.totalQueries.set(3)
        stats.sessionQueries.set(3)
        stats.sessionBytes.set(300)
        val before = System.currentTimeMillis()
        stats.resetSession()
        // resetSession flushes first, so the 3 pending total queries reach the store before the
        // session counters are zeroed.
        assertEquals(3L, stored()[QueryStats.PREF_TOTAL_QUERIES])
        assertEquals(0L, stats.sessionQueries.get())
        assertEquals(0L, stats.sessionBytes.get())
        assertTrue(stored()[QueryStats.PREF_SESSION_START]!! >= before)
    }

    @Test
    fun ensureStartedFlushesEveryThirtySecondsWithOneJob() = runBlocking {
        val started = System.currentTimeMillis()
        stats.ensureStarted()
        // flushJob is private, so reflection reads it to show that a second ensureStarted keeps
        // the same job.
        val field = QueryStats::class.java.getDeclaredField("flushJob").apply { isAccessible = true }
        val job = field.get(stats) as Job
        stats.ensureStarted()
        assertSame(job, field.get(stats))
        stats.totalQueries.set(2)
        // Polls every 200 ms for up to 40 s, which is longer than one flush interval, until the
        // periodic flush has stored the total.
        while (stored()[QueryStats.PREF_TOTAL_QUERIES] == null && System.currentTimeMillis() - started < 40_000) {
            Thread.sleep(200)
        }
        assertEquals(2L, stored()[QueryStats.PREF_TOTAL_QUERIES])
        // The total appears only after a full interval, so the first periodic flush waits before
        // it runs.
        assertTrue(System.currentTimeMillis() - started >= QueryStats.FLUSH_INTERVAL_MS)
    }
}
