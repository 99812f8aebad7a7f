/*
 * Helpers for Robolectric tests whose code runs partly on the paused main looper and partly on
 * real background threads. runMainLooperUntil is the loop the other two are built on: it drains
 * the main looper, checks a condition, and sleeps briefly so IO threads can progress.
 * advanceMainLooper and onIo use it to wait for a queued delay or for a background result.
 */
package unnamed

import android.os.Looper
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, where viewModelScope and the service's scope work, until [done] holds;
 * work on Dispatchers.IO (downloads, DataStore) goes on meanwhile in real time, for 10 s at most.
 */
fun runMainLooperUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // idle() runs only the tasks already due and leaves the looper clock where it is. Delayed
        // work needs idleFor or advanceMainLooper.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting on the main looper" }
        // Sleeping here gives IO threads time to post their results back to the main looper.
        Thread.sleep(5)
    }
}

/** Waits for the next delayed task on the main looper, then moves its clock on by [duration]. */
fun advanceMainLooper(duration: java.time.Duration) {
    val looper = shadowOf(Looper.getMainLooper())
    // This waits until the next queued task falls due after the looper's current time, so the
    // delay has actually been scheduled before the clock moves.
    runMainLooperUntil { looper.nextScheduledTaskTime.toMillis() > android.os.SystemClock.uptimeMillis() }
    looper.idleFor(duration)
}

/**
 * Runs [block] on Dispatchers.IO while the main looper goes on: DataStore runs an edit's
 * transform in its caller's context, so blocking the main thread could hold up an edit made from
 * viewModelScope that comes first.
 */
fun <T> onIo(block: suspend () -> T): T {
    val result = kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.IO) { block() }
    runMainLooperUntil { result.isCompleted }
    // If block threw, getCompleted rethrows that exception on the test thread.
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    return result.getCompleted()
}
