/*
 * Runs DohConnectivityProbe against a local MockWebServer that acts as the DoH upstream. The probe
 * takes an endpoint, an attempt count and a delay in milliseconds, and calling it returns a
 * ProbeOutcome. runTest's virtual clock measures the delays without real waiting.
 */
package unnamed

import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xbill.DNS.Message
import org.xbill.DNS.Type
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class DohConnectivityProbeTest {
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    /**
     * The probe reads upstreamDns from this endpoint, and the last test changes it during a run.
     */
    private val endpoint = DohEndpoint(BlocklistRepository(org.robolectric.RuntimeEnvironment.getApplication())).apply { upstreamDns = server.url("/dns-query").toString() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun successPostsAnAQueryForExampleDotCom() = runTest {
        server.enqueue(MockResponse().setResponseCode(200))
        // An empty 200 response is enough for Success.
        assertEquals(ProbeOutcome.Success, DohConnectivityProbe(endpoint, 3, 1000L)())
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("application/dns-message", request.getHeader("Content-Type"))
        val question = Message(request.body.readByteArray()).question
        assertEquals("example.com.", question.name.toString())
        assertEquals(Type.A, question.type)
    }

    @Test
    fun failureAfterAllAttemptsWithDelaysOnlyBetweenThem() = runTest {
        repeat(3) { server.enqueue(MockResponse().setResponseCode(503)) }
        assertEquals(ProbeOutcome.Failure("HTTP 503"), DohConnectivityProbe(endpoint, 3, 1000L)())
        assertEquals(3, server.requestCount)
        // Three attempts with a 1000 ms delay take 2000 ms of virtual time, because the delays
        // fall only between attempts. The last status becomes the failure reason.
        assertEquals(2000L, currentTime)
    }

    @Test
    fun unreachableEndpointFailsWithTheExceptionMessage() = runTest {
        server.shutdown()
        val outcome = DohConnectivityProbe(endpoint, 1, 1000L)()
        // With one attempt and nothing listening, the reason carries the connection exception's
        // message.
        assertTrue(outcome is ProbeOutcome.Failure && outcome.reason.contains("connect", ignoreCase = true))
    }

    @Test
    fun upstreamReplacedDuringTheRunIsCancelled() = runTest {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Changing the upstream while the first request is being answered makes the probe
                // return Cancelled without a retry, even though that response is 200.
                endpoint.upstreamDns = "http://127.0.0.1:1/dns-query"
                return MockResponse().setResponseCode(200)
            }
        }
        assertEquals(ProbeOutcome.Cancelled, DohConnectivityProbe(endpoint, 3, 1000L)())
        assertEquals(1, server.requestCount)
    }
}
