/*
 * Holds the preference, blocklist and stats handles and publishes PrefsState to the UI, with
 * background coroutines started at construction and on beginStart. Pause handling either starts a
 * countdown coroutine or, if the pause is already over, clears it, re-enables the VPN and sends a
 * resume event.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SyncViewModel(application: Application) : ViewModel() {

    companion object

    val prefs = UserPreferences(application)
    val storage = DependencyContainer.repository
    val blocklists = BlocklistRepository(application)
    val statsTracker = DependencyContainer.stats

    val uiState = MutableStateFlow(PrefsState(false, false, 0, 0, 0L, false, 0, null, false))
    val state: StateFlow<PrefsState> = uiState.asStateFlow()

    /**
     * Buffered, so the send in schedulePauseEnd does not wait for a collector while the buffer has
     * room; receiveAsFlow hands each event to only one collector.
     */
    val resumeChannel = Channel<Unit>(Channel.BUFFERED)
    val resumeEvents: Flow<Unit> = resumeChannel.receiveAsFlow()

    init {
        // Launches stages 0–7 for the lifetime of viewModelScope. beginStart runs stage 12
        // separately.
        repeat(8) { stageId ->
            viewModelScope.launch(block = StateSyncCoroutine(stageId, this))
        }
    }

    suspend fun schedulePauseEnd() {
        val pausedUntil = prefs.pausedUntil.first()
        if (pausedUntil <= 0L) return
        // Whole seconds remaining, rounded toward zero: 90 500 ms left gives 90, while 800 ms left
        // gives 0 and is treated as expired.
        val secondsLeft = ((pausedUntil - System.currentTimeMillis()) / 1000L).toInt()
        if (secondsLeft > 0) {
            uiState.update { it.copy(isPaused = true, pauseSecondsLeft = secondsLeft) }
            // Cancelling the previous countdown keeps at most one running when this is called
            // again.
            pauseCountdown?.cancel()
            pauseCountdown = viewModelScope.launch(block = PauseCountdown(pausedUntil, this))
            return
        }
        // The pause has already expired
        prefs.clearPause()
        prefs.setVpnEnabled(true)
        resumeChannel.send(Unit)
    }

    var pauseCountdown: Job? = null
    var startTimeoutJob: Job? = null

    fun beginStart() {
        uiState.update { it.copy(isStarting = true, error = null) }
        // A repeat call cancels the start timeout still running before starting a new one.
        startTimeoutJob?.cancel()
        startTimeoutJob = viewModelScope.launch(block = StateSyncCoroutine(12, this))
    }
}
