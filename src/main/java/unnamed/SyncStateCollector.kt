package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SyncStateCollector(
    val owner: SyncViewModel,
    val caseIndex: Int
) : FlowCollector<Any?> {
    suspend fun reloadRules() {
        owner.storage.load()
    }

    override suspend fun emit(value: Any?) {
        // caseIndex picks which source this collector handles; each case casts value unchecked, so
        // a value of another type throws ClassCastException.
        when (caseIndex) {
            0 -> {
                val enabled = value as Boolean
                if (enabled) {
                    owner.startTimeoutJob?.cancel()
                    owner.startTimeoutJob = null
                }
                // Starting stays set only while filtering is off; filtering on clears it.
                owner.uiState.update { it.copy(isConnected = enabled, isStarting = it.isStarting && !enabled) }
            }
            1 -> {
                val progress = value as SyncOperation.Progress
                owner.uiState.update { it.copy(progress = progress.current, progressTotal = progress.total) }
            }
            2 -> {
                val ts = (value as SyncOperation.Timestamped).timestamp
                owner.uiState.update { it.copy(lastSynced = ts) }
            }
            3 -> {
                val err = value as String?
                // A "doh_failed" error does not clear the pending state
                val failed = err != null && !err.contains("doh_failed")
                if (failed) {
                    owner.startTimeoutJob?.cancel()
                    owner.startTimeoutJob = null
                }
                // A null error is stored too, clearing the shown error, while starting is cleared
                // only for a failure.
                owner.uiState.update { it.copy(isStarting = it.isStarting && !failed, error = err) }
            }
            4 -> {
                val autoStart = value as Boolean
                owner.uiState.update { it.copy(autoStart = autoStart) }
            }
            else -> {
                // The cast only checks that value is a list; its items are ignored and storage is
                // reloaded.
                value as List<*>
                reloadRules()
            }
        }
    }
}
