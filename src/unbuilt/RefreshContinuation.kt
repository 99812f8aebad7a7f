/*
 * Suspending loops that drive repeated work: one refreshes a magnifier once per frame while an
 * overlay exists, one sends a tick at a fixed interval, one runs a delayed watchdog check and may
 * start it again, and one runs a pointer handler in the receiver scope of its holder's handler.
 */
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
    // With a null gate the call is skipped and the loop starts at once; otherwise the loop blocks
    // until the gate lets it through, and it waits again at the end of each pass.
    monitor.gate?.await()
    while (true) {
        if (monitor.overlay != null) {
            // Wait for the next frame before refreshing the magnifier content
            frameClockOf(currentCoroutineContext()).awaitFrame { }
            // The overlay is read again after the frame wait, so an overlay cleared during that
            // wait is not updated.
            monitor.overlay?.let { (it.magnifier as Magnifier).update() }
        }
        monitor.gate?.await()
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
        // This runs even when check throws or the coroutine is cancelled, so pendingJob never
        // stays set after this run ends.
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
