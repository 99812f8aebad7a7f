/*
 * Walks through the app end to end under Robolectric and prints each step. A stub server serves
 * both the blocklist JSON and DoH answers for two names. The activity adds a blocklist and
 * switches filtering on. The test then hands the resulting start intent to a service that
 * Robolectric builds, with a test tunnel installed through ShadowTunnelBuilder. Queries written
 * into the tunnel show blocking, caching and upstream lookups, then a pause stops the service and
 * resumeNow ends the pause.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import com.awagam.android.MainActivity
import com.awagam.android.vpn.AWAGAMVpnService
import kotlinx.coroutines.flow.first
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import org.xbill.DNS.Rcode
import org.xbill.DNS.Type
import stubs.StubServer
import java.io.File
import java.time.Duration

/**
 * The start example (README): Robolectric is the host, and this does the host's part: it
 * launches MainActivity, delivers the service intent that MainActivity sends, and stands in for
 * the user, the tunnel and the servers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunnelBuilder::class])
class StartExample {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun run() {
        val lists = folder.newFolder("lists")
        File(lists, "example-ads.json").writeText("""{"domains": ["ads.example.com"], "tlds": ["zip"]}""")
        // The names the DoH stub answers, with the addresses it returns for each.
        val names = mapOf("www.example.com" to listOf("192.0.2.10", "2001:db8::10"), "mail.example.com" to listOf("192.0.2.25"))
        val stub = StubServer(names, lists)
        println("stand-in DoH provider and blocklist host: ${stub.dohUrl}, names $names")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("MainActivity launched")
        // Set before filtering is switched on, so the service starts with the stub as its
        // upstream.
        onIo { UserPreferences(activity).setUpstreamDns(stub.dohUrl) }
        println("upstream DNS preference set to ${stub.dohUrl}")
        // A null prepare result means consent is already given, so switching on sends the start
        // intent directly.
        ShadowVpnService.setPrepareResult(null)
        println("VPN consent given")
        val adding = activity.blocklistViewModel.add("Example ads", stub.url("/example-ads.json"))
        runMainLooperUntil { adding.isCompleted }
        val config = onIo { activity.blocklistViewModel.repository.configs.first() }.single()
        println("blocklist added: ${config.name}, status ${config.status}")

        activity.filteringSwitch.invoke(true)
        // Robolectric does not run started services by itself, so the intent is taken here and
        // delivered by hand below.
        val start = shadowOf(activity.application).nextStartedService
        println("switch on: MainActivity started ${start.component!!.shortClassName} with ${start.action}")
        val tunnel = TestTunnel(folder.newFile())
        // Installed before the service is created and started, so the service gets the tunnel that
        // the test writes queries into.
        ShadowTunnelBuilder.tunnel = tunnel
        val service = Robolectric.buildService(AWAGAMVpnService::class.java, start).create().startCommand(0, 1)
        // Waits until the service reports active and the stub has received at least one DoH
        // request.
        runMainLooperUntil { AWAGAMVpnService.isVpnActive && stub.dohRequests.get() >= 1 }
        println("filtering on: isVpnActive=${AWAGAMVpnService.isVpnActive}")

        // A blocked name, a name repeated to show a cache hit, a second record type, a TLD match
        // and a name the stub does not list.
        for ((name, type) in listOf("ads.example.com" to Type.A, "www.example.com" to Type.A, "www.example.com" to Type.A,
            "www.example.com" to Type.AAAA, "photos.zip" to Type.A, "nobody.example" to Type.A)) {
            val before = stub.dohRequests.get()
            val answer = tunnel.query(name, type)
            // Section 1 is the answer section.
            val addresses = answer.getSection(1).joinToString { it.rdataToString() }
            // A query counts as sent upstream only if the stub's DoH counter grew during it;
            // blocked and cached answers leave the counter unchanged.
            val via = if (stub.dohRequests.get() > before) "over DoH" else "not sent upstream"
            println("query $name ${Type.string(type)} -> ${Rcode.string(answer.rcode)} [$addresses] ($via)")
        }
        println("stats: ${onIo { DependencyContainer.stats.snapshots.first() }}")
        runMainLooperUntil { activity.syncViewModel.state.value.isConnected }
        println("main view model: ${activity.syncViewModel.state.value}")

        activity.pauseMenu.invoke(0)
        val stop = shadowOf(activity.application).nextStartedService
        println("pause 5 min: MainActivity sent ${stop.action}")
        // The stop intent is likewise delivered by hand, to the same service instance.
        service.withIntent(stop).startCommand(0, 2)
        runMainLooperUntil { !AWAGAMVpnService.isRunning && activity.syncViewModel.state.value.let { it.isPaused && !it.isConnected } }
        // Ten seconds of looper time let the pause countdown tick, so the seconds left go down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        println("paused: ${activity.syncViewModel.state.value}")
        println("seconds left: ${activity.syncViewModel.state.value.pauseSecondsLeft}")

        activity.resumeNow()
        val resume = shadowOf(activity.application).nextStartedService
        println("resume now: MainActivity sent ${resume.action}")
        // resumeNow ends the pause at once. Its START intent is printed but not delivered to the
        // service.
        runMainLooperUntil { !activity.syncViewModel.state.value.isPaused }
        println("resumed: ${activity.syncViewModel.state.value}")
        stub.close()
    }
}
