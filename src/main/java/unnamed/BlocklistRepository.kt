/*
 * Keeps the blocklist configs as one JSON array string in a preferences store, and each list's
 * downloaded rules in a file named by a hash of its URL. add, remove, toggle and refresh change
 * the configs through updateConfigs, then call load, which rebuilds the in-memory Rules from the
 * files of enabled lists. isBlocked reads those Rules without suspending. download fetches a list
 * and its imports, merges them into one file and writes the outcome into that list's config.
 * refreshAll does this for every enabled list in turn, emitting progress, and loads once at the
 * end.
 */
package unnamed

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.awagam.android.data.blocklist.BlocklistMetadata
import com.awagam.android.data.blocklist.ExternalBlocklistConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * The user's blocklists: their configs, kept in a store that every instance in the process
 * shares; their downloaded rules, one file each; and the compiled rules that [isBlocked] matches.
 * The file format is in the README.
 */
class BlocklistRepository(context: Context) {
    private val appContext = context.applicationContext
    private val store = appContext.preferencesStore("blocklists")
    private val rulesDir = File(appContext.filesDir, "blocklists")
    private val client = OkHttpClient()

    /**
     * Replaced as a whole by load and never changed in place, so a reader sees either the old pair
     * of sets or the new one.
     */
    @Volatile
    private var rules = Rules(emptySet(), emptySet())
    /**
     * Null until the first load, so lastLoadedAt emits nothing before then.
     */
    private val lastLoaded = MutableStateFlow<SyncOperation.Timestamped?>(null)

    /**
     * Decodes the whole array on every store change; a missing key reads as an empty list.
     */
    val configs: Flow<List<ExternalBlocklistConfig>> = store.data.map { decodeConfigs(it[CONFIGS]) }

    /** [SyncOperation.Progress] while a refresh of all blocklists runs. */
    val events = Events()

    /** When the rules were last loaded. */
    val lastLoadedAt: Flow<SyncOperation.Timestamped> = lastLoaded.filterNotNull()

    class Events {
        // With no collector, emissions are dropped; a slow collector gets up to 64 buffered before
        // emit suspends.
        val flow = MutableSharedFlow<SyncOperation.Progress>(extraBufferCapacity = 64)
    }

    private class Rules(val domains: Set<String>, val tlds: Set<String>)

    /** Reads the saved configs and the rules of the enabled ones. */
    suspend fun load() {
        /**
         * Rules are rebuilt from scratch, so those of a removed or disabled list disappear here,
         * although a disabled list keeps its file.
         */
        val enabled = configs.first().filter { it.enabled }
        rules = withContext(Dispatchers.IO) {
            val domains = HashSet<String>()
            val tlds = HashSet<String>()
            for (config in enabled) {
                val file = rulesFile(config.url)
                // A list that has never downloaded successfully has no file and is skipped.
                if (!file.exists()) continue
                val json = JSONObject(file.readText())
                // File entries are normalized just as names are in isBlocked, so "Example.COM." in
                // a file matches a query for example.com.
                json.optJSONArray("domains").strings().mapTo(domains, ::normalize)
                json.optJSONArray("tlds").strings().mapTo(tlds, ::normalize)
            }
            Rules(domains, tlds)
        }
        lastLoaded.value = SyncOperation.Timestamped(System.currentTimeMillis())
    }

    /** Whether [name], or a domain above it, is listed, or its last label is a listed TLD. */
    fun isBlocked(name: String): Boolean {
        // Read once, so a load finishing mid-check cannot mix old and new sets.
        val current = rules
        var domain = normalize(name)
        // For "Ads.Example.com.", normalize gives "ads.example.com". The TLD check tests "com",
        // then the loop tests "ads.example.com", "example.com" and "com" against domains, and
        // returns false after the label with no dot.
        if (domain.substringAfterLast('.') in current.tlds) return true
        while (true) {
            if (domain in current.domains) return true
            val dot = domain.indexOf('.')
            if (dot < 0) return false
            domain = domain.substring(dot + 1)
        }
    }

    suspend fun add(name: String, url: String) {
        // The URL serves as both id and url, so adding a URL already present replaces its config
        // and resets its name, enabled flag, status and metadata.
        updateConfigs { list -> list.filter { it.id != url } + ExternalBlocklistConfig(url, url, name) }
        refresh(url)
    }

    suspend fun remove(url: String) {
        updateConfigs { list -> list.filter { it.id != url } }
        // The rules file is deleted once the config is gone, and load then drops its rules.
        rulesFile(url).delete()
        load()
    }

    suspend fun toggle(url: String) {
        updateConfigs { list -> list.map { if (it.id == url) it.copy(enabled = !it.enabled) else it } }
        load()
    }

    /** Downloads one blocklist and its imports again, records the outcome and reloads the rules. */
    suspend fun refresh(url: String) {
        download(url)
        load()
    }

    /** Refreshes every enabled blocklist, reporting progress through [events] and [onProgress]. */
    suspend fun refreshAll(onProgress: (SyncOperation.Progress) -> Unit) {
        val enabled = configs.first().filter { it.enabled }
        // Runs size + 1 times, emitting progress before the first download and after each one.
        // With two enabled lists it emits 0/2, downloads the first, emits 1/2, downloads the
        // second and emits 2/2; with none it emits 0/0 and only loads.
        for (index in 0..enabled.size) {
            // download records failures in the config instead of throwing, so one failing list
            // does not stop the rest.
            if (index > 0) download(enabled[index - 1].url)
            val progress = SyncOperation.Progress(index, enabled.size)
            events.flow.emit(progress)
            onProgress(progress)
        }
        load()
    }

    private suspend fun download(url: String) {
        // Yields a function of the config rather than a config, so the outcome is applied inside
        // the store edit to whatever config is current there. If the list was removed meanwhile,
        // no config matches and nothing is written.
        val outcome: (ExternalBlocklistConfig) -> ExternalBlocklistConfig = withContext(Dispatchers.IO) {
            try {
                val json = JSONObject(fetch(url))
                val domains = json.optJSONArray("domains") ?: JSONArray()
                val tlds = json.optJSONArray("tlds") ?: JSONArray()
                var imported = 0
                var skipped = 0
                // A failing import only counts as skipped: its rules are left out and the list's
                // status becomes "warning".
                for (importUrl in json.optJSONArray("imports").strings()) {
                    try {
                        val import = JSONObject(fetch(importUrl))
                        import.optJSONArray("domains").strings().forEach { domains.put(it) }
                        import.optJSONArray("tlds").strings().forEach { tlds.put(it) }
                        imported++
                    } catch (e: Exception) {
                        skipped++
                    }
                }
                // Imported rules are appended to the main arrays, so the file holds the merged
                // rules; duplicates stay here and collapse into the sets when loaded.
                val saved = JSONObject().put("domains", domains).put("tlds", tlds)
                    .put("urls", json.optJSONArray("urls") ?: JSONArray())
                rulesDir.mkdirs()
                rulesFile(url).writeText(saved.toString())
                val status = if (skipped > 0) "warning" else "ok"
                val metadata = if (imported > 0) BlocklistMetadata(imported) else null
                { it.copy(status = status, errorMessage = null, metadata = metadata) }
            } catch (e: Exception) {
                // On failure the existing rules file is left untouched, so load keeps the rules of
                // the last successful download, and the previous metadata is kept too.
                val reason = e.message ?: e.javaClass.simpleName
                { it.copy(status = "error", errorMessage = reason) }
            }
        }
        updateConfigs { list -> list.map { if (it.id == url) outcome(it) else it } }
    }

    /**
     * A non-2xx response becomes an IOException such as "HTTP 404", which download turns into the
     * config's error message.
     */
    private fun fetch(url: String): String =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            response.body!!.string()
        }

    private suspend fun updateConfigs(change: (List<ExternalBlocklistConfig>) -> List<ExternalBlocklistConfig>) {
        // Read, change and write happen inside one store edit, so concurrent updates apply one
        // after another instead of overwriting each other.
        store.edit { prefs -> prefs[CONFIGS] = encodeConfigs(change(decodeConfigs(prefs[CONFIGS]))) }
    }

    private fun rulesFile(url: String): File {
        // The name is the 64 hex digits of the URL's SHA-256, so every URL maps to a fixed-length
        // name of hex digits whatever characters it holds.
        val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
        return File(rulesDir, digest.joinToString("") { "%02x".format(it) } + ".json")
    }

    private companion object {
        val CONFIGS: Preferences.Key<String> = stringPreferencesKey("configs")

        /**
         * Trims whitespace, lowercases, then strips leading and trailing dots, so " .Example.COM.
         * " becomes "example.com".
         */
        fun normalize(name: String) = name.trim().lowercase().trim('.')

        fun JSONArray?.strings(): List<String> =
            if (this == null) emptyList() else (0 until length()).map { getString(it) }

        /**
         * The id is not stored; decodeConfigs sets it back to the url.
         */
        fun encodeConfigs(list: List<ExternalBlocklistConfig>): String = JSONArray(list.map {
            // A null errorMessage leaves the key out, and null metadata is stored as importedCount
            // 0.
            JSONObject().put("url", it.url).put("name", it.name).put("enabled", it.enabled)
                .put("status", it.status).put("errorMessage", it.errorMessage)
                .put("importedCount", it.metadata?.importedCount ?: 0)
        }).toString()

        fun decodeConfigs(text: String?): List<ExternalBlocklistConfig> {
            val array = JSONArray(text ?: "[]")
            return (0 until array.length()).map { index ->
                val json = array.getJSONObject(index)
                val url = json.getString("url")
                // optInt gives 0 when the key is absent, and 0 becomes null metadata, so a stored
                // 0 and a missing count read the same.
                val imported = json.optInt("importedCount")
                // A missing or null errorMessage both read as null, because isNull is true for an
                // absent key.
                ExternalBlocklistConfig(
                    url, url, json.getString("name"), json.getBoolean("enabled"), json.getString("status"),
                    if (json.isNull("errorMessage")) null else json.getString("errorMessage"),
                    if (imported > 0) BlocklistMetadata(imported) else null,
                )
            }
        }
    }
}
