package unnamed

import android.util.Log
import com.awagam.android.vpn.AWAGAMVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/** Coroutine bodies launched by [AWAGAMVpnService]; [index] selects which one runs. */
class VpnServiceCoroutine(
    private val service: AWAGAMVpnService,
    private val index: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (index) {
            0 -> {
                service.userPreferences.setVpnEnabled(true)
                service.userPreferences.setLastError(null)
            }

            1 -> service.userPreferences.setLastError(null)

            2 -> {
                val resolver = service.dnsResolver
                // The probe runs on Dispatchers.IO. Its outcome is either a failure with a reason
                // or one of the other ProbeOutcome values.
                when (val outcome = withContext(Dispatchers.IO) { DohConnectivityProbe(resolver, 3, 2000L)() }) {
                    is ProbeOutcome.Failure -> {
                        val reason = outcome.reason
                        Log.e("AWAGAMVpnService", "DoH connectivity test failed: $reason")
                        // The static flag is set before the error is stored.
                        AWAGAMVpnService.dohTestFailed = true
                        service.userPreferences.setLastError("doh_failed:$reason")
                    }
                    // An outcome for an upstream that has since been replaced is only logged.
                    // lastError is left as it was.
                    ProbeOutcome.Cancelled -> Log.d(
                        "AWAGAMVpnService",
                        "Discarding probe of a replaced upstream"
                    )
                    ProbeOutcome.Success -> Unit
                }
            }

            // Persists the stopped state; the running flag is cleared whatever happens.
            3 -> try {
                service.userPreferences.setVpnEnabled(false)
                service.statisticsManager.flush()
            } catch (e: Exception) {
                Log.e("AWAGAMVpnService", "Failed to persist state on stop", e)
            } finally {
                AWAGAMVpnService.isRunning = false
            }

            else -> withContext(NonCancellable, VpnServiceCoroutine(service, 3))
        }
    }
}
