/*
 * Tests whether a DNS-over-HTTPS endpoint answers by POSTing a wire-format recursive A query for
 * example.com through the owner's upstreamClient. invoke captures the URL and generation once and
 * runs probe up to maxAttempts times, and probe returns null on success or a failure reason
 * otherwise. A generation change before or after any attempt yields Cancelled, and zero attempts
 * yield Success.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type

/**
 * Bounded reachability probe for a DoH endpoint.
 *
 * Retries a fixed number of times with a delay between attempts and stops early with
 * [ProbeOutcome.Cancelled] once the endpoint's generation changes. All attempts run as a
 * single invocation; the outcome is returned at the end.
 */
class DohConnectivityProbe(
    private val owner: DohEndpoint,
    private val maxAttempts: Int,
    private val delayMillis: Long,
) {

    suspend operator fun invoke(): ProbeOutcome {
        // Reads both values under the owner's lock so the URL and generation match each other,
        // while the later generation checks read without the lock.
        val (endpointUrl, startGeneration) = synchronized(owner) { owner.url to owner.generation }
        var lastFailure: String? = null
        repeat(maxAttempts) { attempt ->
            if (startGeneration != owner.generation) return ProbeOutcome.Cancelled
            val failure = probe(endpointUrl)
            // Checked again after the blocking call so that a result from an endpoint replaced
            // during the request becomes Cancelled.
            if (startGeneration != owner.generation) return ProbeOutcome.Cancelled
            if (failure == null) return ProbeOutcome.Success
            lastFailure = failure
            // Waits only between attempts, so 3 attempts give at most two delays.
            if (attempt < maxAttempts - 1) delay(delayMillis)
        }
        return lastFailure?.let { ProbeOutcome.Failure(it) } ?: ProbeOutcome.Success
    }

    private fun probe(endpointUrl: String): String? =
        try {
            val message = Message(0).apply {
                addRecord(Record.newRecord(Name.fromString("example.com."), Type.A, DClass.IN), Section.QUESTION)
                header.setFlag(Flags.RD.toInt())
            }
            val requestBody = message.toWire()
                .toRequestBody("application/dns-message".toMediaType())
            val request = Request.Builder()
                .url(endpointUrl)
                .post(requestBody)
                .header("Accept", "application/dns-message")
                .build()

            // Any 2xx status counts as success because the body is not parsed, and use closes the
            // response.
            owner.upstreamClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) null else "HTTP ${response.code}"
            }
        } catch (e: Exception) {
            Log.e("DnsResolver", "DoH connectivity test failed", e)
            // The returned value is never null, since a null return would be read as success.
            e.message ?: e.javaClass.simpleName
        }
}
