package unnamed

/** What [BlocklistRepository] reports to the main screen. */
sealed class SyncOperation {
    /** [current] of [total] blocklists refreshed so far. */
    data class Progress(val current: Int, val total: Int) : SyncOperation()

    /** The rules were last loaded at [timestamp] (epoch milliseconds). */
    data class Timestamped(val timestamp: Long) : SyncOperation()
}
