package unnamed

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, where viewModelScope and the service's scope work, until [done] holds;
 * work on Dispatchers.IO (downloads, DataStore) goes on meanwhile in real time, for 10 s at most.
 */
fun runMainLooperUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting on the main looper" }
        Thread.sleep(5)
    }
}
