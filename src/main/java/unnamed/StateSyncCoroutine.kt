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
        0 -> viewModel.stateSyncStep0()
        1 -> viewModel.stateSyncStep1()
        2 -> viewModel.stateSyncStep2()
        3 -> viewModel.stateSyncStep3()
        4 -> viewModel.stateSyncStep4()
        5 -> viewModel.stateSyncStep5()
        6 -> viewModel.stateSyncStep6()
        7 -> viewModel.stateSyncStep7()
        8 -> viewModel.stateSyncStep8()
        9 -> viewModel.stateSyncStep9()
        10 -> viewModel.stateSyncStep10()
        11 -> viewModel.stateSyncStep11()
        else -> viewModel.stateSyncStepDefault()
    }
}

private suspend fun SyncViewModel.stateSyncStep0(): Unit =
    prefs.vpnEnabled.collect(SyncStateCollector(this, 0))

// The shared flow never completes, so this collection only ends by cancellation.
private suspend fun SyncViewModel.stateSyncStep1(): Unit =
    storage.events.flow.collect(SyncStateCollector(this, 1))

private suspend fun SyncViewModel.stateSyncStep2(): Unit =
    storage.entries.collect(SyncStateCollector(this, 2))

private suspend fun SyncViewModel.stateSyncStep3(): Unit =
    prefs.lastError.collect(SyncStateCollector(this, 3))

private suspend fun SyncViewModel.stateSyncStep4(): Unit =
    prefs.autoStart.collect(SyncStateCollector(this, 4))

private suspend fun SyncViewModel.stateSyncStep5(): Unit =
    storage.load()

private suspend fun SyncViewModel.stateSyncStep6(): Unit =
    httpClient.configs.collect(SyncStateCollector(this, 5))

private suspend fun SyncViewModel.stateSyncStep7(): Unit =
    schedulePauseEnd()

/**
 * Cancels the pause countdown before the stored pause is cleared, then resets the paused flag and
 * the seconds left to 0.
 */
private suspend fun SyncViewModel.stateSyncStep8() {
    pauseCountdown?.cancel()
    prefs.clearPause()
    uiState.update { it.copy(isPaused = false, pauseSecondsLeft = 0) }
}

private suspend fun SyncViewModel.stateSyncStep9(): Unit =
    prefs.setLastError(null)

private suspend fun SyncViewModel.stateSyncStep10(): Unit =
    prefs.setAutoStart(true)

private suspend fun SyncViewModel.stateSyncStep11() {
    startTimeoutJob?.cancel()
    startTimeoutJob = null
    uiState.update { it.copy(isStarting = false) }
    prefs.setVpnEnabled(false)
}

// Gives the start 30 seconds; if it is still not connected by then, reports a start timeout.
private suspend fun SyncViewModel.stateSyncStepDefault() {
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
