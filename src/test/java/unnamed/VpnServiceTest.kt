/*
 * These Robolectric tests exercise AWAGAMVpnService from start to stop. ShadowTunnelBuilder hands
 * the service a file-backed tunnel in place of a TUN device. StubServer serves the blocklist and
 * answers DoH queries, and MockWebServer plays an upstream that fails. The vpnEnabled and
 * lastError preferences are mirrored into StateFlows on an IO scope, so the tests can wait on them
 * with runMainLooperUntil. The service's static flags and the shadow's fields outlive each test,
 * so setUp resets them before each one.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import com.awagam.android.vpn.AWAGAMVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import org.xbill.DNS.ARecord
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.Rcode
import org.xbill.DNS.Type
import stubs.StubServer
import java.io.File
import java.net.InetAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunnelBuilder::class])
class VpnServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = UserPreferences(app)
    private val watching = CoroutineScope(Dispatchers.IO)
    /**
     * The null start value separates "not read yet" from a stored false.
     */
    private val vpnEnabled = prefs.vpnEnabled.stateIn(watching, SharingStarted.Eagerly, null)
    /**
     * The "unread" start value means a stored null (no error) can be told apart from the flow not
     * having emitted yet.
     */
    private val lastError = prefs.lastError.stateIn(watching, SharingStarted.Eagerly, "unread")
    private lateinit var stub: StubServer
    private lateinit var tunnel: TestTunnel

    @Before
    fun setUp() {
        val lists = folder.newFolder("lists")
        File(lists, "ads.json").writeText("""{"domains": ["blocked.example"]}""")
        // Only known.example resolves through the stub; any other name not blocked gets NXDOMAIN
        // from it.
        stub = StubServer(mapOf("known.example" to listOf("192.0.2.10")), lists)
        // The edits run on IO so that DataStore work queued from the main looper can go on
        // meanwhile.
        onIo {
            DependencyContainer.repository.add("Ads", stub.url("/ads.json"))
            prefs.setUpstreamDns(stub.dohUrl)
        }
        tunnel = TestTunnel(folder.newFile())
        ShadowTunnelBuilder.tunnel = tunnel
        ShadowTunnelBuilder.attempts = 0
        // A null prepare result means VPN consent has already been given.
        ShadowVpnService.setPrepareResult(null)
        AWAGAMVpnService.isVpnActive = false
        // These flags are static, so a previous test's service could leave them set.
        AWAGAMVpnService.isRunning = false
        AWAGAMVpnService.dohTestFailed = false
    }

    @After
    fun tearDown() {
        watching.cancel()
        stub.close()
        tunnel.descriptor.close()
    }

    /**
     * The start command is sent with flags 0 and start id 1.
     */
    private fun start(): ServiceController<AWAGAMVpnService> =
        Robolectric.buildService(AWAGAMVpnService::class.java, Intent(app, AWAGAMVpnService::class.java).setAction(AWAGAMVpnService.ACTION_START))
            .create().startCommand(0, 1)

    /** Starts the service and waits until filtering is on and the probe of the stub has run. */
    private fun startFiltering() = start().also {
        // The probe counts as run once the stub has answered at least one DoH request.
        runMainLooperUntil { AWAGAMVpnService.isVpnActive && vpnEnabled.value == true && stub.dohRequests.get() >= 1 }
    }

    /**
     * Every request gets a 503. The callback runs on the server's thread before that response goes
     * back, so a test can act while the probe is still waiting.
     */
    private fun failingUpstream(dispatch: (RecordedRequest) -> Unit = {}) = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(503).also { dispatch(request) }
        }
        // Port 0 lets the system pick a free port.
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @Test
    fun withoutConsentNoTunnelIsMade() {
        // A non-null prepare intent means the user has not given consent.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        start()
        runMainLooperUntil { lastError.value == "permission_denied" && !AWAGAMVpnService.isRunning }
        assertEquals(0, ShadowTunnelBuilder.attempts)
        assertFalse(AWAGAMVpnService.isVpnActive)
    }

    @Test
    fun noTunnelAfterFiveTriesMeansAnotherVpnIsActive() {
        // With no tunnel, every establish() call returns null.
        ShadowTunnelBuilder.tunnel = null
        start()
        runMainLooperUntil {
            // Each pass moves the looper clock by 500 ms, so the service's delayed retries come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            lastError.value == "another_vpn_active"
        }
        // The service gives up after exactly five attempts to build the tunnel.
        assertEquals(5, ShadowTunnelBuilder.attempts)
        assertEquals(false, vpnEnabled.value)
    }

    @Test
    fun startTurnsFilteringOnWithANewSessionAndProbesTheUpstream() {
        // The stale error is stored first so the test can see a successful start clear it.
        onIo { prefs.setLastError("start_timeout") }
        val before = System.currentTimeMillis()
        startFiltering()
        runMainLooperUntil { lastError.value == null }
        assertTrue(AWAGAMVpnService.isRunning)
        assertFalse(AWAGAMVpnService.dohTestFailed)
        val stats = DependencyContainer.stats
        // The private flushJob field is read by reflection, because nothing public shows whether
        // the periodic flush has started.
        val flushJob = QueryStats::class.java.getDeclaredField("flushJob").apply { isAccessible = true }
        // The session start is stored before the periodic flush is started on the main looper.
        runMainLooperUntil {
            onIo { app.statsDataStore.data.first() }[QueryStats.PREF_SESSION_START] ?: 0 >= before && flushJob.get(stats) != null
        }
    }

    @Test
    fun startCancelledWhileSavingThePreferenceLeavesNoActiveTunnel() {
        val service = Robolectric.buildService(AWAGAMVpnService::class.java).create().get()
        // startVpn is called directly in a Main-dispatcher scope, without a start command, so the
        // test holds the Job and can cancel it.
        val job = CoroutineScope(Dispatchers.Main).launch { service.startVpn(this) }
        // One main-looper task at a time: the start stops right after it marks the tunnel active,
        // suspended in the preference edit that follows.
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        // The loop runs tasks one at a time, so it stops right after the task that sets
        // isVpnActive.
        while (!AWAGAMVpnService.isVpnActive && System.currentTimeMillis() < deadline) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        assertTrue(AWAGAMVpnService.isVpnActive)
        job.cancel()
        runMainLooperUntil { job.isCompleted }
        // Cancelling the start must close the descriptor and clear the active flag.
        assertFalse(tunnel.descriptor.fileDescriptor.valid())
        assertFalse(AWAGAMVpnService.isVpnActive)
    }

    @Test
    fun queriesThroughTheTunnelAreBlockedCachedOrSentUpstream() {
        startFiltering()
        val probes = stub.dohRequests.get()
        assertEquals("0.0.0.0", (tunnel.query("blocked.example", Type.A).getSection(1).single() as ARecord).address.hostAddress)
        assertEquals(InetAddress.getByName("::"), (tunnel.query("ads.blocked.example", Type.AAAA).getSection(1).single() as AAAARecord).address)
        assertEquals("192.0.2.10", (tunnel.query("known.example", Type.A).getSection(1).single() as ARecord).address.hostAddress)
        // Only the first known.example query reaches the stub; at 300 the repeat is answered from
        // the cache.
        assertEquals(probes + 1, stub.dohRequests.get())
        assertEquals("192.0.2.10", (tunnel.query("known.example", Type.A).getSection(1).single() as ARecord).address.hostAddress)
        assertEquals(probes + 1, stub.dohRequests.get())
        assertEquals(Rcode.NXDOMAIN, tunnel.query("nobody.example", Type.A).rcode)

        val stats = runBlocking { DependencyContainer.stats.snapshots.first() }
        // Five queries in all: two blocked, one cache hit, and two misses (the first known.example
        // and nobody.example). Session counters match the totals because only this session has
        // run.
        assertEquals(listOf(5L, 2L, 1L, 2L), listOf(stats.totalQueries, stats.blockedQueries, stats.cacheHits, stats.cacheMisses))
        assertEquals(listOf(5L, 2L, 1L, 2L), listOf(stats.sessionQueries, stats.sessionBlocked, stats.sessionCacheHits, stats.sessionCacheMisses))
    }

    @Test
    fun failingProbeStoresTheErrorAndFilteringStaysOn() {
        val upstream = failingUpstream()
        onIo { prefs.setUpstreamDns(upstream.url("/dns-query").toString()) }
        start()
        // The stored error carries the HTTP status of the failed probe.
        runMainLooperUntil { lastError.value == "doh_failed:HTTP 503" }
        assertTrue(AWAGAMVpnService.dohTestFailed)
        assertTrue(AWAGAMVpnService.isVpnActive)
        assertEquals(true, vpnEnabled.value)
        upstream.shutdown()
    }

    @Test
    fun probeOfAReplacedUpstreamIsDiscarded() {
        lateinit var service: AWAGAMVpnService
        // While the probe's request is held, the callback switches the upstream back to the stub
        // and waits for the resolver's generation to change. Only then does the 503 reach a probe
        // whose upstream has since been replaced.
        val upstream = failingUpstream {
            val generation = service.dnsResolver.generation
            runBlocking { prefs.setUpstreamDns(stub.dohUrl) }
            while (service.dnsResolver.generation == generation) Thread.sleep(5)
        }
        onIo { prefs.setUpstreamDns(upstream.url("/dns-query").toString()) }
        service = start().get()
        runMainLooperUntil { ShadowLog.getLogsForTag("AWAGAMVpnService").any { it.msg == "Discarding probe of a replaced upstream" } }
        runMainLooperUntil { stub.dohRequests.get() >= 1 }
        assertEquals(1, upstream.requestCount)
        assertNull(lastError.value)
        assertFalse(AWAGAMVpnService.dohTestFailed)
        upstream.shutdown()
    }

    @Test
    fun stopIntentRevokeAndDestroyCloseTheTunnelAndSaveTheCounters() {
        // The three rounds stop the service by ACTION_STOP, by onRevoke, and by destroy.
        val stops = listOf<(ServiceController<AWAGAMVpnService>) -> Unit>(
            { it.withIntent(Intent(app, AWAGAMVpnService::class.java).setAction(AWAGAMVpnService.ACTION_STOP)).startCommand(0, 2) },
            { it.get().onRevoke() },
            { it.destroy() },
        )
        for ((round, stop) in stops.withIndex()) {
            // The earlier round closed its tunnel's descriptor, so later rounds need a fresh file.
            if (round > 0) {
                tunnel = TestTunnel(folder.newFile())
                ShadowTunnelBuilder.tunnel = tunnel
            }
            val controller = startFiltering()
            tunnel.query("blocked.example", Type.A)
            stop(controller)
            runMainLooperUntil { vpnEnabled.value == false && !AWAGAMVpnService.isRunning }
            assertFalse("round $round", tunnel.descriptor.fileDescriptor.valid())
            assertFalse(AWAGAMVpnService.isVpnActive)
            // Each round blocks one query, and the stored counter keeps its total across rounds.
            // It reads 1, 2, 3.
            assertEquals(round + 1L, onIo { app.statsDataStore.data.first() }[QueryStats.PREF_BLOCKED_QUERIES])
            // Round 2 has already destroyed its controller.
            if (round < 2) controller.destroy()
        }
    }

    @Test
    fun healthCheckStopsFilteringWhenTheTunnelIsNoLongerValid() {
        startFiltering()
        tunnel.descriptor.close()
        // Moving the clock 30 s lets any periodic check due in that span run and find the
        // descriptor closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        runMainLooperUntil { vpnEnabled.value == false && !AWAGAMVpnService.isRunning }
        assertFalse(AWAGAMVpnService.isVpnActive)
    }
}
