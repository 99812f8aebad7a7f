/*
 * Exposes blocklist actions to the screen, each launched in viewModelScope so it is cancelled when
 * the view model is cleared. refreshAll runs refreshBlocklists, which turns the statuses that
 * BlocklistRepository.refreshAll leaves in each config into one error or status message in
 * uiState. add calls the repository directly and does not touch uiState.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.awagam.android.data.blocklist.ExternalBlocklistConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * refreshBlocklists sets isRefreshing for its duration and leaves at most one of the two messages
 * set.
 */
data class BlocklistUiState(
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val statusMessage: String? = null,
)

/** The blocklist screen's model: each action runs in viewModelScope and reports through [uiState]. */
class BlocklistViewModel(val repository: BlocklistRepository) : ViewModel() {
    /**
     * Mutable and public, so refreshBlocklists, outside the class, can update it.
     */
    val uiState = MutableStateFlow(BlocklistUiState())

    fun add(name: String, url: String) = viewModelScope.launch { repository.add(name, url) }

    fun remove(url: String) = viewModelScope.launch(block = BlocklistRefreshAction(this, url, 0))

    fun refresh(url: String) = viewModelScope.launch(block = BlocklistRefreshAction(this, url, 1))

    fun toggle(url: String) = viewModelScope.launch(block = BlocklistRefreshAction(this, url, 2))

    fun refreshAll() = viewModelScope.launch { refreshBlocklists(this@BlocklistViewModel) }
}

/**
 * Three enabled lists with one in error give "1 blocklist(s) failed to refresh"; three enabled and
 * all fine give "3 blocklist(s) refreshed"; none enabled gives "No blocklists to refresh".
 */
suspend fun CoroutineScope.refreshBlocklists(viewModel: BlocklistViewModel) {
    val repository = viewModel.repository
    val state = viewModel.uiState
    // Both messages are cleared up front so a result from an earlier refresh is never shown
    // alongside the new one.
    state.update { it.copy(isRefreshing = true, errorMessage = null, statusMessage = null) }
    try {
        // The progress callback is ignored here; progress still goes out through
        // repository.events.
        repository.refreshAll { }
        // Takes the first emission after the refresh to read the statuses refreshAll left behind.
        val configs = repository.configs.first()
        val errorConfigs = mutableListOf<ExternalBlocklistConfig>()
        var successCount = 0
        for (config in configs) {
            // Disabled configs count as neither a success nor an error.
            if (config.enabled) {
                if (config.status == "error") {
                    errorConfigs += config
                } else {
                    successCount += 1
                }
            }
        }
        when {
            // A single failed config makes the result an error, and the success count is then not
            // reported.
            errorConfigs.isNotEmpty() -> {
                state.update {
                    it.copy(
                        isRefreshing = false,
                        errorMessage = "${errorConfigs.size} blocklist(s) failed to refresh",
                    )
                }
            }

            else -> {
                state.update {
                    it.copy(
                        isRefreshing = false,
                        statusMessage = if (successCount > 0) "$successCount blocklist(s) refreshed" else "No blocklists to refresh",
                    )
                }
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the scope is not reported as a failed refresh; this catch
        // must stay before the Exception catch, which would otherwise take it.
        throw e
    } catch (e: Exception) {
        // Resets isRefreshing so a thrown refresh does not leave the state stuck refreshing.
        state.update { it.copy(isRefreshing = false, errorMessage = "Refresh failed: ${e.message}") }
    }
}
