package unnamed

/** What the main screen shows. */
data class PrefsState(
    /** Filtering is on. */
    val isConnected: Boolean,
    /** Filtering was switched on and has not started yet. */
    val isStarting: Boolean,
    /** Blocklists refreshed so far, of [progressTotal]. */
    val progress: Int,
    val progressTotal: Int,
    /** When the blocklist rules were last loaded. */
    val lastSynced: Long,
    val isPaused: Boolean,
    val pauseSecondsLeft: Int,
    /** The last error, as [UserPreferences.lastError] stores it. */
    val error: String?,
    /** The auto-start preference, [UserPreferences.autoStart]. */
    val autoStart: Boolean,
)
