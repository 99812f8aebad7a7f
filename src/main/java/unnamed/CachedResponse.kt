/*
 * Fresh strictly before storedAtMillis plus the TTL, so with a 300-second TTL that is the first
 * 299999 ms.
 */
package unnamed

/** Raw DNS answer bytes kept by [DnsCache], fresh for [ttlSeconds] after [storedAtMillis]. */
class CachedResponse(val bytes: ByteArray, val storedAtMillis: Long, val ttlSeconds: Long) {
    fun isFresh(nowMillis: Long): Boolean = nowMillis - storedAtMillis < ttlSeconds * 1000L
}
