/*
 * Tests SyncViewModel, whose state mirrors UserPreferences and the repository's events, with the
 * switch and the pause menu driven through ViewModelResultHandler. Writes go through onIo, and the
 * tests pump or idle the main looper until the state reflects them. Looper time runs the start
 * timeout and the pause countdown, so there is no real waiting. Each model is put in a
 * ViewModelStore, so clear() after each test cancels its work.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SyncViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = UserPreferences(app)
    private val store = ViewModelStore()
    private val passedOn = mutableListOf<Any>()
    private val model: SyncViewModel by lazy {
        // Built lazily, and ready once its first lastSynced arrives, so each test starts from
        // loaded rules.
        SyncViewModel(app).also { store.put("main", it) }.also { runMainLooperUntil { it.state.value.lastSynced > 0 } }
    }
    /**
     * Handler 0 is the filtering switch and handler 1 the pause menu. Each passes a value on to
     * the callback, which records it in passedOn.
     */
    private val switch by lazy { ViewModelResultHandler(model, { passedOn.add(it) }, 0) }
    private val pauseMenu by lazy { ViewModelResultHandler(model, { passedOn.add(it) }, 1) }

    @After
    fun clear() = store.clear()

    /**
     * Reads the current value of one stored preference off the main thread.
     */
    private fun <T> stored(read: UserPreferences.() -> kotlinx.coroutines.flow.Flow<T>) = onIo { prefs.read().first() }

    private fun waitFor(check: (PrefsState) -> Boolean) = runMainLooperUntil { check(model.state.value) }

    @Test
    fun stateMirrorsTheStores() {
        switch.invoke(true)
        onIo { prefs.setLastError("doh_failed:HTTP 503") }
        waitFor { it.error == "doh_failed:HTTP 503" }
        // A doh_failed error leaves isStarting set, while permission_denied below clears it.
        assertTrue(model.state.value.isStarting)
        onIo { prefs.setVpnEnabled(true) }
        waitFor { it.isConnected && !it.isStarting }
        onIo { prefs.setVpnEnabled(false); prefs.setAutoStart(true) }
        waitFor { !it.isConnected && it.autoStart }

        switch.invoke(true)
        onIo { prefs.setLastError("permission_denied") }
        waitFor { it.error == "permission_denied" && !it.isStarting }

        // Progress events from the repository pass straight into progress and progressTotal.
        onIo { model.storage.events.flow.emit(SyncOperation.Progress(1, 3)) }
        waitFor { it.progress == 1 && it.progressTotal == 3 }
    }

    @Test
    fun aChangedBlocklistListReloadsTheRules() {
        val synced = model.state.value.lastSynced
        Thread.sleep(2)
        // The toggle goes through another repository instance on the same storage, and lastSynced
        // moves on once the model reloads. The 2 ms sleep makes the new timestamp differ from the
        // old one.
        onIo { BlocklistRepository(app).toggle("none") }
        waitFor { it.lastSynced > synced }
    }

    @Test
    fun switchOnTimesOutAfterThirtySecondsWhenFilteringIsNotOn() {
        switch.invoke(true)
        assertEquals(listOf<Any>(true), passedOn)
        assertTrue(model.state.value.isStarting)
        // After 20 s the first timeout is still pending. Switching on again cancels it and starts
        // a fresh 30 s timeout, so at 40 s there is no error yet, and 10 s more makes it time out.
        advanceMainLooper(Duration.ofSeconds(20))
        val first = model.startTimeoutJob!!
        switch.invoke(true)
        assertTrue(first.isCancelled)
        advanceMainLooper(Duration.ofSeconds(20))
        assertNull(model.state.value.error)
        assertTrue(model.state.value.isStarting)
        shadowIdleFor(Duration.ofSeconds(10))
        waitFor { it.error == "start_timeout" && !it.isStarting }
    }

    @Test
    fun switchOnInTimeGivesNoTimeout() {
        switch.invoke(true)
        onIo { prefs.setVpnEnabled(true) }
        waitFor { it.isConnected }
        // 31 s is past the 30 s timeout, and no error is stored because filtering came on in time.
        shadowIdleFor(Duration.ofSeconds(31))
        assertNull(stored { lastError })
        assertNull(model.state.value.error)
    }

    @Test
    fun switchOffCancelsTheTimeoutAndStoresFilteringOff() {
        onIo { prefs.setVpnEnabled(true) }
        switch.invoke(true)
        val timeout = model.startTimeoutJob!!
        // Switching off cancels the pending timeout, stores filtering off and clears isStarting.
        switch.invoke(false)
        assertEquals(listOf<Any>(true, false), passedOn)
        assertTrue(timeout.isCancelled)
        runMainLooperUntil { !stored { vpnEnabled } }
        assertFalse(model.state.value.isStarting)
    }

    @Test
    fun pauseStoresItsEndAndCountsDown() {
        for ((index, minutes) in listOf(0 to 5L, 1 to 15L, 2 to 60L)) {
            val before = System.currentTimeMillis()
            // Indexes 0, 1 and 2 pause for 5, 15 and 60 minutes. Each later pause replaces the
            // stored end, and each passes false on.
            pauseMenu.invoke(index)
            runMainLooperUntil { stored { pausedUntil } >= before + minutes * 60_000 }
        }
        assertEquals(listOf<Any>(false, false, false), passedOn)
        // The last pause is 60 minutes, so 3599 or 3600 seconds remain, depending on elapsed time.
        // Two seconds of looper time lower it by exactly 2.
        waitFor { it.isPaused && it.pauseSecondsLeft in 3599..3600 }
        val left = model.state.value.pauseSecondsLeft
        shadowIdleFor(Duration.ofSeconds(2))
        assertEquals(left - 2, model.state.value.pauseSecondsLeft)
    }

    @Test
    fun pauseEndClearsItTurnsFilteringOnAndAsksForARestart() {
        pauseMenu.invoke(0)
        waitFor { it.isPaused }
        shadowIdleFor(Duration.ofMinutes(5))
        runMainLooperUntil { stored { pausedUntil } == 0L && stored { vpnEnabled } }
        assertFalse(model.state.value.isPaused)
        // The pause end sends exactly one item into resumeChannel; a second receive finds nothing.
        assertTrue(model.resumeChannel.tryReceive().isSuccess)
        assertFalse(model.resumeChannel.tryReceive().isSuccess)
    }

    @Test
    fun pauseOverBeforeTheModelStartsEndsAtOnceAndNoPauseDoesNothing() {
        // An end already in the past is handled as soon as the model starts: the end is cleared to
        // 0, filtering is stored on and a resume is sent.
        onIo { prefs.setPausedUntil(System.currentTimeMillis() - 1000) }
        runMainLooperUntil { model.resumeChannel.tryReceive().isSuccess }
        assertEquals(0L, stored { pausedUntil })
        assertTrue(stored { vpnEnabled })

        // With no pause stored, a second model sends nothing within 300 ms.
        val second = SyncViewModel(app).also { store.put("second", it) }
        val settled = System.currentTimeMillis() + 300
        runMainLooperUntil { System.currentTimeMillis() > settled }
        assertFalse(second.resumeChannel.tryReceive().isSuccess)
    }

    /**
     * Runs main-looper tasks that fall due within duration and advances the looper's clock by that
     * much.
     */
    private fun shadowIdleFor(duration: Duration) =
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(duration)
}
