/*
 * Gives each store name one DataStore for the whole process, kept in a map that a lock guards.
 * Stats and user settings both come through preferencesStore, so every caller of a name gets the
 * same instance.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

private val preferenceStores = HashMap<String, DataStore<Preferences>>()

/** DataStore allows one instance per file in a process: every caller of a name shares it. */
internal fun Context.preferencesStore(name: String): DataStore<Preferences> {
    val file = File(applicationContext.filesDir, "datastore/$name.preferences_pb")
    return synchronized(preferenceStores) {
        // getOrPut runs inside the lock, so two threads asking for the same name at once still
        // create only one store. The key is the file's absolute path.
        preferenceStores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create(produceFile = { file }) }
    }
}

internal val Context.statsDataStore: DataStore<Preferences>
    get() = preferencesStore("stats")
