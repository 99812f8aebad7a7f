/*
 * Runs as a coroutine body: stores the time the pause ends, then lets SyncViewModel schedule that
 * end.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/** Pauses filtering for 5 minutes, 15 minutes or 1 hour ([index] 0, 1, 2) and starts the countdown. */
internal class IndexedSyncCoroutine(
    private val index: Int,
    private val viewModel: SyncViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Index 1 gives now + 15 × 60000 = now + 900000 ms; an index outside 0 to 2 throws.
        viewModel.prefs.setPausedUntil(System.currentTimeMillis() + PAUSE_MINUTES[index] * 60_000L)
        viewModel.schedulePauseEnd()
    }

    private companion object {
        val PAUSE_MINUTES = longArrayOf(5, 15, 60)
    }
}
