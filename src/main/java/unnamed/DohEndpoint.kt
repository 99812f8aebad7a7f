/*
 * Resolves each query in three steps and stops at the first that answers. A blocklist match gets a
 * synthesized reply, a fresh cache entry is replayed under the new query's id, and anything else
 * is posted to the upstream URL and cached. Every answer is reported to callback with whether it
 * was blocked or cached and its size. Changing upstreamDns bumps generation, so work begun for an
 * older upstream can be told apart.
 */
package unnamed

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import java.io.IOException
import java.net.InetAddress
import javax.net.SocketFactory

/**
 * The service's resolver: answers names on the blocklists with 0.0.0.0 (or ::), fresh answers
 * from [cache], and sends every other query over DNS-over-HTTPS to the upstream.
 */
class DohEndpoint(private val blocklists: BlocklistRepository) {
    /** Bumped whenever the upstream changes, so a probe of the old one is discarded. */
    @Volatile
    var generation: Int = 0
        /**
         * Only the upstreamDns setter changes it.
         */
        private set

    /** The DoH URL of the user's DNS provider. */
    @Volatile
    var upstreamDns: String = ""
        set(value) = synchronized(this) {
            // Assignment and increment happen under the lock, so two concurrent changes each bump
            // generation once.
            field = value
            generation++
        }

    /** Where queries go: the preference holds the provider's DoH URL itself. */
    val url: String get() = upstreamDns

    val cache = DnsCache()

    /** Creates the upstream sockets, protected from the VPN so they don't loop back into it. */
    var socketProtector: SocketFactory = SocketFactory.getDefault()

    /**
     * resolve sends through this client as it stands; createUpstreamClient only builds a client
     * whose sockets come from socketProtector and does not assign it.
     */
    var upstreamClient: OkHttpClient = OkHttpClient()

    /**
     * When null, queries are answered without being reported.
     */
    var callback: ServiceCallback? = null

    fun createUpstreamClient(): OkHttpClient = OkHttpClient.Builder().socketFactory(socketProtector).build()

    /** The answer to a DNS query, both in wire format; null for a message without a question. */
    fun resolve(queryBytes: ByteArray): ByteArray? {
        val query = Message(queryBytes)
        // A message without a question gets no answer, so the packet loop writes nothing back.
        val question = query.question ?: return null
        // toString(true) omits the trailing dot of the absolute name, giving for example
        // "example.com".
        if (blocklists.isBlocked(question.name.toString(true))) {
            val answer = Message(query.header.id).apply {
                header.setFlag(Flags.QR.toInt())
                header.setFlag(Flags.RA.toInt())
                // The recursion-desired bit is echoed from the query, as in any reply.
                if (query.header.getFlag(Flags.RD.toInt())) header.setFlag(Flags.RD.toInt())
                addRecord(question, Section.QUESTION)
                // Only A and AAAA get an answer record; any other type gets an empty answer
                // section with the default response code.
                when (question.type) {
                    Type.A -> addRecord(ARecord(question.name, DClass.IN, BLOCKED_TTL, InetAddress.getByName("0.0.0.0")), Section.ANSWER)
                    Type.AAAA -> addRecord(AAAARecord(question.name, DClass.IN, BLOCKED_TTL, InetAddress.getByName("::")), Section.ANSWER)
                }
            }.toWire()
            callback?.onQuery(blocked = true, cacheHit = false, bytes = answer.size)
            return answer
        }
        // An entry past its TTL is ignored rather than removed, and the query falls through to the
        // upstream.
        val cached = cache.cache.get(DnsCache.questionKey(query)) as CachedResponse?
        if (cached != null && cached.isFresh(System.currentTimeMillis())) {
            // The cached answer carries the id of the query that fetched it.
            val answer = cached.bytes.copyOf()
            // Only the first two bytes, the DNS id, are rewritten, and the cached bytes stay
            // unchanged because the array was copied.
            answer[0] = queryBytes[0]
            answer[1] = queryBytes[1]
            callback?.onQuery(blocked = false, cacheHit = true, bytes = answer.size)
            return answer
        }
        // A POST of the raw wire query with the dns-message media type, as DNS-over-HTTPS defines
        // it.
        val request = Request.Builder()
            .url(url)
            .post(queryBytes.toRequestBody(DNS_MESSAGE))
            .header("Accept", "application/dns-message")
            .build()
        // A non-2xx status throws an IOException out of resolve, and nothing is cached or reported
        // then.
        val answer = upstreamClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            response.body!!.bytes()
        }
        // The parsed and the raw answer both go to the cache.
        cache.cacheResponse(query, Message(answer), answer)
        callback?.onQuery(blocked = false, cacheHit = false, bytes = answer.size)
        return answer
    }

    private companion object {
        val DNS_MESSAGE = "application/dns-message".toMediaType()
        /**
         * Seconds for which a blocked answer may be cached.
         */
        const val BLOCKED_TTL = 60L
    }
}
