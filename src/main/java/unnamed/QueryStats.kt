/*
 * Counts queries, blocked queries and cache hits and misses in atomic counters, and folds the
 * pending ones into a preferences data store. Callers bump the counters directly, and flush moves
 * them into the store under a mutex, either when called or every 30 seconds once ensureStarted has
 * launched the loop. Session counters live only in memory and are cleared by resetSession, which
 * also stamps a new session start. The snapshots flow adds stored and pending values, so readers
 * see totals that include counts not yet written.
 */
package unnamed

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicLong

internal class QueryStats(private val appContext: Context) {

    // Periodic flush job
    @Volatile
    private var flushJob: Job? = null

    /**
     * Serializes flushes, so the counters one flush takes are written before another flush takes
     * the next batch.
     */
    private val lock = Mutex()
    /**
     * SupervisorJob keeps the scope alive if the flush loop fails, and the IO dispatcher runs data
     * store writes off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Counters not yet written to the data store
    val totalQueries = AtomicLong(0)
    val blockedQueries = AtomicLong(0)
    val cacheHits = AtomicLong(0)
    val cacheMisses = AtomicLong(0)
    val sessionStart = AtomicLong(0)

    // Session counters
    val sessionQueries = AtomicLong(0)
    val sessionBlocked = AtomicLong(0)
    val sessionCacheHits = AtomicLong(0)
    val sessionCacheMisses = AtomicLong(0)
    val sessionBytes = AtomicLong(0)

    val totalBytesFlow: MutableStateFlow<Long> = MutableStateFlow(0L)

    /**
     * Recomputed whenever the store or totalBytesFlow changes, and each second from the ticker,
     * because the atomic counters cannot be observed; combine emits only after all three sources
     * have produced a value.
     */
    val snapshots: Flow<StatsSnapshot> = combine(
        appContext.statsDataStore.data,
        totalBytesFlow,
        flow {
            while (true) {
                emit(Unit)
                delay(POLL_INTERVAL_MS)
            }
        },
    ) { prefs, bytes, _ ->
        StatsSnapshot(
            totalQueries = readLong(prefs, PREF_TOTAL_QUERIES) + totalQueries.get(),
            blockedQueries = readLong(prefs, PREF_BLOCKED_QUERIES) + blockedQueries.get(),
            cacheHits = readLong(prefs, PREF_CACHE_HITS) + cacheHits.get(),
            cacheMisses = readLong(prefs, PREF_CACHE_MISSES) + cacheMisses.get(),
            sessionQueries = sessionQueries.get(),
            sessionBlocked = sessionBlocked.get(),
            sessionCacheHits = sessionCacheHits.get(),
            sessionCacheMisses = sessionCacheMisses.get(),
            sessionBytes = sessionBytes.get(),
            sessionStart = readLong(prefs, PREF_SESSION_START),
            totalBytes = readLong(prefs, PREF_TOTAL_BYTES) + bytes,
        )
    }

    // Reads a stored counter; missing, non-numeric or negative values count as 0
    fun readLong(prefs: Preferences, key: Preferences.Key<*>): Long {
        val value = prefs.asMap()[key]
        // Accepts an Int as well as a Long, so a value stored as an Int still reads as its number.
        val longValue = when (value) {
            is Long -> value
            is Int -> value.toLong()
            else -> 0L
        }
        if (longValue < 0L) {
            return 0L
        }
        return longValue
    }

    suspend fun blockedTotal(): Long {
        val prefs = appContext.statsDataStore.data.first()
        val stored = readLong(prefs, PREF_BLOCKED_QUERIES)
        return blockedQueries.get() + stored
    }

    suspend fun flush() {
        // NonCancellable lets the write finish once the counters have been zeroed; without it, a
        // cancelled caller would drop counts that are neither pending nor stored.
        withContext(NonCancellable) {
            lock.withLock {
                // getAndSet takes each pending count and zeroes it in one step, so an increment
                // that races with the flush stays pending for the next one. Example: stored 100
                // with 5 pending writes 105 and leaves 0 pending.
                val queries = totalQueries.getAndSet(0L)
                val blocked = blockedQueries.getAndSet(0L)
                val hits = cacheHits.getAndSet(0L)
                val misses = cacheMisses.getAndSet(0L)
                val start = sessionStart.getAndSet(0L)
                appContext.statsDataStore.edit { prefs ->
                    prefs[PREF_TOTAL_QUERIES] = readLong(prefs, PREF_TOTAL_QUERIES) + queries
                    prefs[PREF_BLOCKED_QUERIES] = readLong(prefs, PREF_BLOCKED_QUERIES) + blocked
                    prefs[PREF_CACHE_HITS] = readLong(prefs, PREF_CACHE_HITS) + hits
                    prefs[PREF_CACHE_MISSES] = readLong(prefs, PREF_CACHE_MISSES) + misses
                    // Only a nonzero start overwrites the stored session start, so flushes with no
                    // new start keep the existing one.
                    if (start > 0L) {
                        prefs[PREF_SESSION_START] = start
                    }
                }
            }
        }
    }

    /**
     * True when any pending counter is nonzero, which is when a flush would change the store; the
     * in-memory session counters such as sessionQueries are not checked.
     */
    fun hasActivity(): Boolean =
        totalQueries.get() > 0 || blockedQueries.get() > 0 ||
                cacheHits.get() > 0 || cacheMisses.get() > 0 ||
                sessionStart.get() > 0

    suspend fun resetSession() {
        // Flushes first so pending totals reach the store before the session restarts; the stored
        // session start is then overwritten with the current time.
        flush()
        sessionQueries.set(0L)
        sessionBlocked.set(0L)
        sessionCacheHits.set(0L)
        sessionCacheMisses.set(0L)
        sessionBytes.set(0L)
        appContext.statsDataStore.edit { prefs ->
            prefs[PREF_SESSION_START] = System.currentTimeMillis()
        }
    }

    fun ensureStarted() {
        // Unlocked fast path. flushJob is @Volatile, so a job published inside the lock is
        // visible here. Once started, the job is never replaced.
        if (flushJob != null) return
        // The second check inside the monitor stops two threads that both passed the fast path
        // from launching two loops.
        synchronized(this) {
            if (flushJob != null) return
            flushJob = scope.launch {
                while (isActive) {
                    // The delay comes before the flush, so the first write happens
                    // FLUSH_INTERVAL_MS (30 s) after start.
                    delay(FLUSH_INTERVAL_MS)
                    flush()
                }
            }
        }
    }

    companion object {
        val PREF_TOTAL_QUERIES = longPreferencesKey("total_queries")
        val PREF_BLOCKED_QUERIES = longPreferencesKey("blocked_queries")
        val PREF_CACHE_HITS = longPreferencesKey("cache_hits")
        val PREF_CACHE_MISSES = longPreferencesKey("cache_misses")
        val PREF_SESSION_START = longPreferencesKey("session_start")
        val PREF_TOTAL_BYTES = longPreferencesKey("total_bytes")

        /**
         * Sets the flush loop period; POLL_INTERVAL_MS sets how often snapshots re-emit when the
         * store has not changed.
         */
        const val FLUSH_INTERVAL_MS = 30_000L
        const val POLL_INTERVAL_MS = 1_000L
    }
}
