/*
 * Provides two suspend extensions on the VPN service: a periodic health monitor and the start
 * sequence. startVpn checks consent, loads the blocklist, reconfigures the DNS resolver and
 * establishes the interface. It then records the active state and launches the packet loop in the
 * caller's scope. Cancellation checks between the steps stop it early.
 */
package unnamed

import android.net.VpnService
import android.util.Log
import com.awagam.android.vpn.AWAGAMVpnService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

suspend fun AWAGAMVpnService.monitorVpn(scope: CoroutineScope) {
    // Runs the health check every 30 seconds while the scope is active
    while (scope.isActive) {
        // The check runs once right away, before the first wait; cancelling the scope ends the
        // loop at the delay.
        checkInterfaceHealth()
        delay(30_000)
    }
}

suspend fun AWAGAMVpnService.startVpn(scope: CoroutineScope) {
            try {

                // A non-null result means the user has not yet approved this app as a VPN.
                if (VpnService.prepare(this@startVpn) != null) {
                    Log.e("AWAGAMVpnService", "VPN consent missing, cannot start")
                    notifyStartFailure("permission_denied")
                    return@startVpn
                }

                blocklistRepository.load()
                // Throws CancellationException if the scope was cancelled during loading, which
                // goes to the cleanup catch below.
                scope.coroutineContext.ensureActive()

                resetConnectionState()
                // Clear DNS cache
                dnsResolver.cache.cache.evictAll()

                dnsResolver.upstreamDns = userPreferences.upstreamDnsFlow.first()

                dnsResolver.socketProtector = ProtectSocketHook(this@startVpn)


                dnsResolver.upstreamClient = dnsResolver.createUpstreamClient()

                dnsResolver.callback = ServiceCallback(0, this@startVpn)

                scope.coroutineContext.ensureActive()

                val newInterface = establishVpnInterface()

                // vpnInterface is not yet assigned, so the catch would not close this interface;
                // it is closed here instead.
                if (!scope.isActive) {
                    newInterface?.close()
                    return@startVpn
                }

                if (newInterface == null) {
                    Log.e("AWAGAMVpnService", "Failed to establish VPN interface after 5 attempts")

                    notifyStartFailure("another_vpn_active")
                    return@startVpn
                }

                // Shared state is published only after a usable interface exists.
                vpnInterface = newInterface
                AWAGAMVpnService.isVpnActive = true

                userPreferences.setVpnEnabled(true)

                userPreferences.setLastError(null)

                onVpnStarted()

                // The loop runs as a child of the scope, so cancelling it stops the loop; startVpn
                // returns without waiting.
                scope.launch(Dispatchers.IO) {
                    runPacketLoop()
                }
            } catch (e: CancellationException) {
                running = false
                AWAGAMVpnService.isVpnActive = false
                try {
                    vpnInterface?.close()
                } catch (closeEx: Exception) {
                    Log.e("AWAGAMVpnService", "Failed to close VPN interface", closeEx)
                }
                vpnInterface = null
                throw e
            } catch (e: Error) {
                running = false
                AWAGAMVpnService.isVpnActive = false
                Log.e("AWAGAMVpnService", "Fatal error starting VPN", e)
                throw e
            } catch (e: Exception) {
                Log.e("AWAGAMVpnService", "Failed to start VPN", e)
                notifyStartFailure("general_error")
            }
        }
