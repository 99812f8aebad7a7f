/*
 * Publishes the seconds left to uiState once a second, then clears the pause, stores filtering as
 * enabled and signals resumeChannel.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Counts the pause that ends at [pausedUntil] down, a second at a time, then ends it as
 * [SyncViewModel.schedulePauseEnd] ends one already over.
 */
internal class PauseCountdown(
    private val pausedUntil: Long,
    private val viewModel: SyncViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Integer division rounds down, so 90500 ms left counts down from 90; a pause already over
        // skips the loop and ends at once.
        var secondsLeft = ((pausedUntil - System.currentTimeMillis()) / 1000L).toInt()
        while (secondsLeft > 0) {
            viewModel.uiState.update { it.copy(pauseSecondsLeft = secondsLeft) }
            delay(1000L)
            secondsLeft--
        }
        viewModel.uiState.update { it.copy(isPaused = false, pauseSecondsLeft = 0) }
        viewModel.prefs.clearPause()
        viewModel.prefs.setVpnEnabled(true)
        viewModel.resumeChannel.send(Unit)
    }
}
