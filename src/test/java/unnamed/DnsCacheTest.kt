/*
 * Checks how DnsCache keys responses and how long it keeps them. storedTtl caches one response to
 * a fixed A query for example.com, then reads back the ttlSeconds of the entry stored under that
 * question's key.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.SOARecord
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class DnsCacheTest {
    private val name = Name.fromString("example.com.")
    private val query = Message.newQuery(Record.newRecord(name, Type.A, DClass.IN))

    private fun answer(vararg ttls: Long) = Message().apply {
        ttls.forEach { addRecord(ARecord(name, DClass.IN, it, InetAddress.getByName("192.0.2.1")), Section.ANSWER) }
    }

    private fun negative(soaTtl: Long?, minimum: Long = 0) = Message().apply {
        if (soaTtl != null) {
            val soa = SOARecord(name, DClass.IN, soaTtl, Name.fromString("ns.example.com."),
                Name.fromString("admin.example.com."), 1, 3600, 600, 86400, minimum)
            addRecord(soa, Section.AUTHORITY)
        }
    }

    private fun storedTtl(response: Message): Long {
        val cache = DnsCache()
        cache.cacheResponse(query, response, response.toWire())
        // The key is the name without its trailing dot, a colon and the numeric type; 1 is the
        // type code for A.
        return (cache.cache.get("example.com:1") as CachedResponse).ttlSeconds
    }

    @Test
    fun keysAreNameAndTypeOfTheQuestion() {
        assertEquals("example.com:1", DnsCache.questionKey(query))
        assertEquals("", DnsCache.questionKey(Message()))
    }

    @Test
    fun answerIsKeptForSmallestTtlWithZeroAsSixtyClampedToOneDay() {
        // The smallest record TTL wins: 300 and 120 give 120. 0 and anything under 60 become 60,
        // and 200000 is capped at 86400 seconds.
        assertEquals(120L, storedTtl(answer(300, 120)))
        assertEquals(60L, storedTtl(answer(0, 300)))
        assertEquals(60L, storedTtl(answer(30)))
        assertEquals(86400L, storedTtl(answer(200000)))
    }

    @Test
    fun emptyAnswerUsesSoaTtlOrMinimumClampedToFifteenMinutes() {
        // With no answers, the smaller of the SOA record's TTL and its minimum field is used. 3600
        // and 300 give 300. 7200 and 3600 give 3600, which is capped at 900. 10 and 5 give 5,
        // which is raised to 60. No SOA at all gives 60.
        assertEquals(300L, storedTtl(negative(3600, 300)))
        assertEquals(900L, storedTtl(negative(7200, 3600)))
        assertEquals(60L, storedTtl(negative(10, 5)))
        assertEquals(60L, storedTtl(negative(null)))
    }
}
