/*
 * Keeps five settings in the shared "user_preferences" store. Each one is a Flow that reads one
 * key from the store's data, with a default when the key is absent. distinctUntilChanged means an
 * edit to another key does not re-emit an unchanged value. Each setter is a suspend edit of a
 * single key, and collectors see the result on their next emission.
 */
package unnamed

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** The user's settings and the filtering state, in a DataStore that the whole process shares. */
class UserPreferences(context: Context) {
    private val store = context.preferencesStore("user_preferences")

    /**
     * An absent key reads as false, so a fresh store starts with filtering off.
     */
    val vpnEnabled: Flow<Boolean> = store.data.map { it[VPN_ENABLED] ?: false }.distinctUntilChanged()

    /** A code such as "permission_denied" or "doh_failed:<reason>", null when there is none. */
    val lastError: Flow<String?> = store.data.map { it[LAST_ERROR] }.distinctUntilChanged()

    /** The DoH URL of the DNS provider that queries not blocked go to. */
    val upstreamDnsFlow: Flow<String> =
        store.data.map { it[UPSTREAM_DNS] ?: DEFAULT_UPSTREAM_DNS }.distinctUntilChanged()

    /** When the pause ends (epoch milliseconds); 0 when there is no pause. */
    val pausedUntil: Flow<Long> = store.data.map { it[PAUSED_UNTIL] ?: 0L }.distinctUntilChanged()

    val autoStart: Flow<Boolean> = store.data.map { it[AUTO_START] ?: false }.distinctUntilChanged()

    suspend fun setVpnEnabled(enabled: Boolean) {
        store.edit { it[VPN_ENABLED] = enabled }
    }

    suspend fun setLastError(error: String?) {
        // null removes the key instead of storing a value, so lastError then emits null.
        store.edit { if (error == null) it.remove(LAST_ERROR) else it[LAST_ERROR] = error }
    }

    suspend fun setUpstreamDns(url: String) {
        store.edit { it[UPSTREAM_DNS] = url }
    }

    suspend fun setPausedUntil(millis: Long) {
        store.edit { it[PAUSED_UNTIL] = millis }
    }

    /**
     * Removing the key makes pausedUntil fall back to 0, which it reports as no pause.
     */
    suspend fun clearPause() {
        store.edit { it.remove(PAUSED_UNTIL) }
    }

    suspend fun setAutoStart(enabled: Boolean) {
        store.edit { it[AUTO_START] = enabled }
    }

    companion object {
        /**
         * Read whenever no upstream has been stored; setUpstreamDns overrides it.
         */
        const val DEFAULT_UPSTREAM_DNS = "https://cloudflare-dns.com/dns-query"

        /**
         * These key names are what the file holds. Renaming one makes the value saved under the
         * old name unreadable.
         */
        private val VPN_ENABLED = booleanPreferencesKey("vpn_enabled")
        private val LAST_ERROR = stringPreferencesKey("last_error")
        private val UPSTREAM_DNS = stringPreferencesKey("upstream_dns")
        private val PAUSED_UNTIL = longPreferencesKey("paused_until")
        private val AUTO_START = booleanPreferencesKey("auto_start")
    }
}
