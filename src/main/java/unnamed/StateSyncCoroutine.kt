package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Coroutine bodies launched by [SyncViewModel]. [index] selects which body runs; each one is
 * delegated to a private helper below.
 */
internal class StateSyncCoroutine(
    private val index: Int,
    private val viewModel: SyncViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Indexes 0 to 11 map one-to-one onto the helpers below; any other index runs the
     * start-timeout body.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit = when (index) {
        0 -> viewModel.collectVpnEnabled()
        1 -> viewModel.collectRefreshProgress()
        2 -> viewModel.collectLastLoaded()
        3 -> viewModel.collectLastError()
        4 -> viewModel.collectAutoStart()
        5 -> viewModel.loadBlocklists()
        6 -> viewModel.collectBlocklistConfigs()
        7 -> viewModel.restorePause()
        8 -> viewModel.endPause()
        9 -> viewModel.dismissError()
        10 -> viewModel.enableAutoStart()
        11 -> viewModel.stopFiltering()
        else -> viewModel.startTimeout()
    }
}

private suspend fun SyncViewModel.collectVpnEnabled(): Unit =
    prefs.vpnEnabled.collect(SyncStateCollector(this, 0))

// The shared flow never completes, so this collection only ends by cancellation.
private suspend fun SyncViewModel.collectRefreshProgress(): Unit =
    storage.events.flow.collect(SyncStateCollector(this, 1))

private suspend fun SyncViewModel.collectLastLoaded(): Unit =
    storage.lastLoadedAt.collect(SyncStateCollector(this, 2))

private suspend fun SyncViewModel.collectLastError(): Unit =
    prefs.lastError.collect(SyncStateCollector(this, 3))

private suspend fun SyncViewModel.collectAutoStart(): Unit =
    prefs.autoStart.collect(SyncStateCollector(this, 4))

private suspend fun SyncViewModel.loadBlocklists(): Unit =
    storage.load()

private suspend fun SyncViewModel.collectBlocklistConfigs(): Unit =
    blocklists.configs.collect(SyncStateCollector(this, 5))

private suspend fun SyncViewModel.restorePause(): Unit =
    schedulePauseEnd()

/**
 * Cancels the pause countdown before the stored pause is cleared, then resets the paused flag and
 * the seconds left to 0.
 */
private suspend fun SyncViewModel.endPause() {
    pauseCountdown?.cancel()
    prefs.clearPause()
    uiState.update { it.copy(isPaused = false, pauseSecondsLeft = 0) }
}

private suspend fun SyncViewModel.dismissError(): Unit =
    prefs.setLastError(null)

private suspend fun SyncViewModel.enableAutoStart(): Unit =
    prefs.setAutoStart(true)

private suspend fun SyncViewModel.stopFiltering() {
    startTimeoutJob?.cancel()
    startTimeoutJob = null
    uiState.update { it.copy(isStarting = false) }
    prefs.setVpnEnabled(false)
}

// Gives the start 30 seconds; if it is still not connected by then, reports a start timeout.
private suspend fun SyncViewModel.startTimeout() {
    // The last error is cleared first, so if the start fails only this timeout is left as the
    // error.
    prefs.setLastError(null)
    delay(30000L)
    // Connection is checked once, after the full delay; it is not watched while waiting.
    if (!uiState.value.isConnected) {
        uiState.update { it.copy(isStarting = false) }
        prefs.setLastError("start_timeout")
    }
    // Reached only if the delay was not cancelled; cancellation skips this reset.
    startTimeoutJob = null
}
