/*
 * Starts the VPN tunnel and keeps it alive. startVpn checks consent, refreshes the blocklist,
 * resets the service and rebuilds the DNS resolver with the upstream host from preferences. It
 * then opens the interface, records the connection state, and starts the keep-alive and a packet
 * loop on the IO dispatcher. keepAliveLoop checks the tunnel every 30 seconds until its scope is
 * cancelled.
 */
package unnamed

import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.awagam.android.vpn.AWAGAMVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

suspend fun CoroutineScope.keepAliveLoop(service: AWAGAMVpnService) {
    while (isActive) {
        service.checkTunnel()
        delay(30_000L)
    }
}

suspend fun CoroutineScope.startVpn(service: AWAGAMVpnService) {
    try {
        // prepare returns a non-null Intent when the user has not yet granted VPN consent, so
        // startup stops and reports an error.
        if (VpnService.prepare(service) != null) {
            Log.e("AWAGAMVpnService", "VPN consent missing, cannot start")
            service.reportError("permission_denied")
            return
        }

        val repository = service.blocklistRepository
        repository.refresh()
        // A cancellation during the blocklist refresh stops startup here, before the service and
        // resolver are reset.
        coroutineContext.ensureActive()

        service.reset()
        val dnsResolver = service.dnsResolver
        // The resolver cache is emptied before the upstream host is replaced.
        dnsResolver.cache.lruCache.evictAll()

        val userPreferences = service.userPreferences
        val upstream = userPreferences.upstreamDns.first()
        service.dnsResolver.host = upstream

        val resolver = service.dnsResolver
        resolver.socketProtector = ResolverSocketProtector(service)
        resolver.client = resolver.createClient()
        service.dnsResolver.listener = ResolverListener(service, 0)
        coroutineContext.ensureActive()

        val descriptor: ParcelFileDescriptor? = service.openInterface()
        // If the scope was cancelled while the interface was opening, the new descriptor is not
        // yet stored in service.descriptor, so the cancellation handler below would not close it;
        // it is closed here instead.
        if (!isActive) {
            descriptor?.close()
            return
        }
        if (descriptor == null) {
            Log.e("AWAGAMVpnService", "Failed to establish VPN interface after 5 attempts")
            service.reportError("another_vpn_active")
            return
        }

        service.descriptor = descriptor
        AWAGAMVpnService.isConnected = true
        val preferences = service.userPreferences
        preferences.setVpnEnabled(true)
        service.userPreferences.save()

        service.startKeepAlive()
        launch(Dispatchers.IO) { service.runPacketLoop() }
    } catch (throwable: CancellationException) {
        service.isRunning = false
        AWAGAMVpnService.isConnected = false
        try {
            service.descriptor?.close()
        } catch (e: Exception) {
            Log.e("AWAGAMVpnService", "Failed to close VPN interface", e)
        }
        service.descriptor = null
        throw throwable
    } catch (error: Error) {
        service.isRunning = false
        AWAGAMVpnService.isConnected = false
        Log.e("AWAGAMVpnService", "Fatal error starting VPN", error)
        throw error
    } catch (e: Exception) {
        Log.e("AWAGAMVpnService", "Failed to start VPN", e)
        service.reportError("general_error")
    }
}
