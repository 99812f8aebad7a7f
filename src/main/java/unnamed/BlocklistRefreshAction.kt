/*
 * Runs one of three blocklist operations for a view model as a suspend lambda that takes a
 * coroutine scope, chosen by variant: 0 removes the list with the given URL, 1 refreshes it and
 * reports the outcome through the model's UI state, and any other value toggles it.
 */
package unnamed

import com.awagam.android.data.blocklist.ExternalBlocklistConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

internal class BlocklistRefreshAction(
    private val model: BlocklistViewModel,
    private val blocklistUrl: String,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> model.repository.remove(blocklistUrl)
            1 -> {
                // Clears earlier messages as the spinner turns on, so a message from a previous
                // refresh never shows beside the new outcome.
                model.uiState.update { it.copy(isRefreshing = true, errorMessage = null, statusMessage = null) }
                try {
                    model.repository.refresh(blocklistUrl)
                    // Reads the config list once after the refresh and picks the entry whose id
                    // equals the URL; if none matches, result is null and the else branch reports
                    // plain success.
                    val result: ExternalBlocklistConfig? =
                        model.repository.configs.first().firstOrNull { it.id == blocklistUrl }
                    when {
                        result?.status == "error" -> {
                            model.uiState.update {
                                it.copy(isRefreshing = false, errorMessage = "Failed: ${result.errorMessage}")
                            }
                        }
                        result?.status == "warning" -> {
                            model.uiState.update {
                                it.copy(isRefreshing = false, statusMessage = "Blocklist refreshed—some imports were skipped")
                            }
                        }
                        else -> {
                            model.uiState.update { it.copy(isRefreshing = false, statusMessage = "Blocklist refreshed") }
                        }
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the coroutine stops it instead of being shown as
                    // a refresh failure by the catch below.
                    throw e
                } catch (e: Exception) {
                    // Any other exception from refresh or the lookup still clears refreshing, so
                    // the spinner never stays on.
                    model.uiState.update { it.copy(isRefreshing = false, errorMessage = "Refresh failed: ${e.message}") }
                }
            }
            else -> model.repository.toggle(blocklistUrl)
        }
    }
}
