package unnamed

import okhttp3.OkHttpClient

/** The DNS-over-HTTPS upstream that queries not blocked or cached are sent to. */
class DohEndpoint {
    @Volatile
    var url: String = ""
        private set

    /** Bumped whenever the upstream changes, so a probe of the old one is discarded. */
    @Volatile
    var generation: Int = 0
        private set

    var upstreamDns: String = ""
        set(value) = synchronized(this) {
            field = value
            url = value
            generation++
        }

    var upstreamClient: OkHttpClient = OkHttpClient()
}
