package unnamed

import android.widget.Magnifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import com.awagam.android.data.blocklist.ExternalBlocklistConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runMonitor(monitor: Monitor) {
    // The loop starts only after the gate opens, and the gate is awaited again after every
    // refresh.
    monitor.gate?.await()
    while (true) {
        if (monitor.overlay != null) {
            // Wait for the next frame before refreshing the magnifier content
            frameClockOf(currentCoroutineContext()).awaitFrame { }
            // Overlay is read again after the frame wait, because it may have been cleared while
            // suspended.
            monitor.overlay?.let { (it.magnifier as Magnifier).update() }
        }
        monitor.gate?.await()
    }
}

suspend fun CoroutineScope.refreshBlocklists(task: BlocklistRefresh) {
    val repository = task.repository
    val state = task.stateFlow
    // Both messages are cleared up front so a result from an earlier refresh is never shown
    // alongside the new one.
    state.update { it.copy(isRefreshing = true, errorMessage = null, message = null) }
    try {
        repository.refreshAll { }
        // Takes the first emission after the refresh to read the statuses refreshAll left behind.
        val configs = repository.flow.first()
        val errorConfigs = mutableListOf<ExternalBlocklistConfig>()
        var successCount = 0
        for (config in configs) {
            // Disabled configs count as neither a success nor an error.
            if (config.enabled) {
                if (config.status == "error") {
                    errorConfigs += config
                } else {
                    successCount += 1
                }
            }
        }
        when {
            // A single failed config makes the result an error, and the success count is then not
            // reported.
            errorConfigs.isNotEmpty() -> {
                state.update {
                    it.copy(
                        isRefreshing = false,
                        errorMessage = "${errorConfigs.size} blocklist(s) failed to refresh",
                    )
                }
            }

            else -> {
                state.update {
                    it.copy(
                        isRefreshing = false,
                        message = if (successCount > 0) "$successCount blocklist(s) refreshed" else "No blocklists to refresh",
                    )
                }
            }
        }
    } catch (e: Exception) {
        // Resets isRefreshing so a thrown refresh does not leave the state stuck refreshing.
        state.update { it.copy(isRefreshing = false, errorMessage = "Refresh failed: ${e.message}") }
    }
}

suspend fun Sender.sendUntilStopped() {
    while (true) {
        send(Unit)
        delay(Watchdog.tickInterval)
    }
}

suspend fun CoroutineScope.runWatchdog(watchdog: Watchdog) {
    try {
        delay(Watchdog.startDelay)
        watchdog.check()
    } finally {
        // The job is cleared under the lock before checking for pending work, so work added from
        // here on starts a new job.
        synchronized(watchdog) { watchdog.pendingJob = null }
        // Run again if more work arrived while this run was in progress
        if (watchdog.scope.isActive && watchdog.hasPendingWork()) {
            watchdog.restart()
        }
    }
}

suspend fun CoroutineScope.runPointerHandler(holder: PointerHandlerHolder) {
    val handler: PointerInputEventHandler = holder.pointerInputHandler
    with(handler) { holder.invoke() }
}
