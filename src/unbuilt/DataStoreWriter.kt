/*
 * Reads, transforms and writes data held by a DataStoreRepo, plus a raw file write. writeCounter
 * loads the stored value into holder and records the version, while readVersioned runs transform
 * on a fresh read and writes back only a changed result.
 */
package unnamed

import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class DataStoreWriter {
    suspend fun writeCounter(holder: Holder, store: DataStoreRepo, counter: IntHolder) {
        try {
            holder.value = store.connection.value.read(FlowCollectorArgs(3, null))
            counter.value = store.versionTracker().currentVersion().toInt()
        } catch (e: DataCorruptionException) {
            // If read throws, holder keeps its earlier value, which is then written and its
            // returned number stored in counter.
            counter.value = store.writeData(holder.value, true).toInt()
        }
    }

    suspend fun readVersioned(store: DataStoreRepo, context: CoroutineContext, transform: Any?): Any? {
        val current = store.readState(true)
        val nextData = withContext(context, SuspendingTask(transform, current, null, 20))
        val cached = current.data
        // The cached value must still hash to what was recorded when it was read
        val valid = (cached?.hashCode() ?: 0) == current.dataHash
        return if (valid) {
            // Unequal results are written; an equal result returns without any write.
            if (current.data != nextData) store.writeData(nextData, true)
            nextData
        } else {
            error("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
        }
    }

    suspend fun writeFile(request: FileRequest, data: Any?) {
        val f = request.file
        try {
            FileOutputStream(f).use { fos ->
                FileStore.writeTo(data, OutputStreamWrapper(fos))
                // Forces the written bytes to the device before the stream closes.
                fos.fd.sync()
            }
        } catch (e: FileNotFoundException) {
            throw FileExceptions.fileNotFound(f.parent, e)
        }
    }
}
