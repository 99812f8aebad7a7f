package unnamed

/** Query counters as [QueryStats.snapshots] reports them: totals are stored plus pending. */
data class StatsSnapshot(
    val totalQueries: Long,
    val blockedQueries: Long,
    val cacheHits: Long,
    val cacheMisses: Long,
    val sessionQueries: Long,
    val sessionBlocked: Long,
    val sessionCacheHits: Long,
    val sessionCacheMisses: Long,
    val sessionBytes: Long,
    val sessionStart: Long,
    val totalBytes: Long,
)
