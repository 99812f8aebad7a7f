/*
 * Exercises MainActivity's handlers under Robolectric without a running VPN. The shadow
 * application records each activity and service the handlers start. nextServiceAction takes the
 * next service intent and checks that it targets the VPN service class.
 * ShadowVpnService.setPrepareResult decides whether VpnService.prepare asks for consent (an
 * intent) or reports it already granted (null).
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.awagam.android.MainActivity
import com.awagam.android.vpn.AWAGAMVpnService
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun nextServiceAction(): String? {
        // Each call removes the intent it returns, so null means nothing was started since the
        // last call.
        val intent = app.nextStartedService ?: return null
        assertEquals(AWAGAMVpnService::class.java.name, intent.component!!.className)
        return intent.action
    }

    @Test
    fun switchingOnStartsTheServiceOnceConsentIsGiven() {
        // The activity's view model uses the process-wide repository from DependencyContainer.
        assertSame(DependencyContainer.repository, activity.blocklistViewModel.repository)
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        activity.filteringSwitch.invoke(true)
        val consent = app.nextStartedActivity
        assertEquals("android.net.vpn.PREPARE", consent.action)
        // While consent is pending, nothing is sent to the service.
        assertNull(nextServiceAction())

        ShadowVpnService.setPrepareResult(null)
        // Delivering RESULT_OK for the consent intent is what sends ACTION_START.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null)
        assertEquals(AWAGAMVpnService.ACTION_START, nextServiceAction())
        // With consent already granted, switching on sends ACTION_START straight away, without a
        // consent screen.
        activity.filteringSwitch.invoke(true)
        assertEquals(AWAGAMVpnService.ACTION_START, nextServiceAction())
        activity.filteringSwitch.invoke(false)
        assertEquals(AWAGAMVpnService.ACTION_STOP, nextServiceAction())
    }

    @Test
    fun aPauseStopsTheServiceAndItsEndStartsItAgain() {
        ShadowVpnService.setPrepareResult(null)
        // Menu item 0 is the five-minute pause, and choosing it stops the service at once.
        activity.pauseMenu.invoke(0)
        assertEquals(AWAGAMVpnService.ACTION_STOP, nextServiceAction())
        runMainLooperUntil { activity.syncViewModel.state.value.isPaused }
        // Idling five minutes of looper time reaches the pause end, which starts the service
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        runMainLooperUntil { app.peekNextStartedService() != null }
        assertEquals(AWAGAMVpnService.ACTION_START, nextServiceAction())
    }

    @Test
    fun screenHandlersDismissTheErrorStoreAutoStartAndResumeNow() {
        val model = activity.syncViewModel
        // onIo runs the suspend write off the main thread. The state then changes through the
        // looper, which is pumped until it does.
        onIo { model.prefs.setLastError("start_timeout") }
        runMainLooperUntil { model.state.value.error == "start_timeout" }
        activity.dismissError()
        runMainLooperUntil { model.state.value.error == null }
        activity.enableAutoStart()
        runMainLooperUntil { model.state.value.autoStart }

        ShadowVpnService.setPrepareResult(null)
        activity.pauseMenu.invoke(0)
        assertEquals(AWAGAMVpnService.ACTION_STOP, nextServiceAction())
        runMainLooperUntil { model.state.value.isPaused }
        // The countdown job is captured before resumeNow so its cancellation can be checked
        // afterwards.
        val countdown = model.pauseCountdown!!
        activity.resumeNow()
        assertEquals(AWAGAMVpnService.ACTION_START, nextServiceAction())
        runMainLooperUntil { model.state.value.let { !it.isPaused && it.pauseSecondsLeft == 0 } }
        // Resuming removes the stored end, so pausedUntil reads 0 again.
        assertEquals(0L, onIo { model.prefs.pausedUntil.first() })
        assertTrue(countdown.isCancelled)
    }
}
