/*
 * Runs the DNS-only tunnel. onStartCommand launches startVpn once; while running, the packet loop
 * reads each packet from the tunnel's descriptor, keeps only DNS queries through DnsPackets.query,
 * resolves them with dnsResolver and writes DnsPackets.answer back. The instance flag running
 * gates both the loop and new start requests, while the companion flags expose state process-wide.
 * Every stop path goes through closeTunnel, which clears running, cancels the start, monitor and
 * upstream jobs and closes the descriptor; stopVpn then runs stage 3 and stops the service once
 * that stage ends.
 */
package com.awagam.android.vpn

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.DependencyContainer
import unnamed.DohEndpoint
import unnamed.UserPreferences
import unnamed.VpnServiceCoroutine
import unnamed.monitorVpn
import unnamed.startVpn
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetAddress

/**
 * The local VPN through which only DNS goes: the tunnel routes the one DNS server address, and
 * each query that arrives there is answered by [dnsResolver].
 */
class AWAGAMVpnService : VpnService() {
    /**
     * Lazy, so it is built on first use, after the service has its context.
     */
    val userPreferences by lazy { UserPreferences(this) }
    val blocklistRepository get() = DependencyContainer.repository
    internal val statisticsManager get() = DependencyContainer.stats
    /**
     * One resolver per service instance, so its cache and upstream setting last as long as the
     * service does.
     */
    val dnsResolver by lazy { DohEndpoint(blocklistRepository) }

    /**
     * Written by the stop paths and read by the packet loop between reads.
     */
    @Volatile
    var running = false

    @Volatile
    var vpnInterface: ParcelFileDescriptor? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the others; the whole scope is
     * cancelled in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var vpnJob: Job? = null
    private var monitorJob: Job? = null
    private var upstreamJob: Job? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Checked before running, so a stop works in any state; START_NOT_STICKY keeps the system
        // from restarting a stopped service.
        if (intent?.action == ACTION_STOP) {
            stopVpn()
            return START_NOT_STICKY
        }
        // A repeated start builds no second tunnel; it only runs stage 0.
        if (running) {
            scope.launch(block = VpnServiceCoroutine(this, 0))
            return START_STICKY
        }
        // Both flags are set before startVpn is launched, so a start arriving meanwhile takes the
        // branch above.
        running = true
        isRunning = true
        vpnJob = scope.launch { startVpn(this) }
        return START_STICKY
    }

    override fun onRevoke() = stopVpn()

    override fun onDestroy() {
        // After stopVpn, running is already false, so this branch only runs when the service is
        // destroyed without a stop.
        if (running) {
            closeTunnel()
            // Started undispatched, so it runs, without cancellation, although the scope ends next.
            scope.launch(start = CoroutineStart.UNDISPATCHED, block = VpnServiceCoroutine(this, 4))
        }
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Clears only the companion flags; running and the tunnel are left as they are.
     */
    fun resetConnectionState() {
        dohTestFailed = false
        isVpnActive = false
    }

    /** The tunnel, after up to 5 attempts; null when none could be made. */
    suspend fun establishVpnInterface(): ParcelFileDescriptor? {
        // Five attempts with 500 ms between them and none after the last, so at most 2000 ms is
        // spent waiting. establish returns null while the app lacks VPN consent.
        repeat(5) { attempt ->
            try {
                // Only the DNS address is routed, as a /32, so nothing but traffic to it enters
                // the tunnel, and that same address is set as the DNS server.
                val tunnel = Builder()
                    .setSession("AWAGAM")
                    .addAddress(InetAddress.getByAddress(TUNNEL_ADDRESS), 32)
                    .addDnsServer(InetAddress.getByAddress(DNS_ADDRESS))
                    .addRoute(InetAddress.getByAddress(DNS_ADDRESS), 32)
                    .establish()
                if (tunnel != null) return tunnel
            } catch (e: Exception) {
                Log.w("AWAGAMVpnService", "Failed to establish VPN interface", e)
            }
            if (attempt < 4) delay(500L)
        }
        return null
    }

    /**
     * Persists the error and filtering as off, clears all three running flags and stops the
     * service.
     */
    suspend fun notifyStartFailure(reason: String) {
        userPreferences.setLastError(reason)
        userPreferences.setVpnEnabled(false)
        running = false
        isRunning = false
        isVpnActive = false
        stopSelf()
    }

    /** A new stats session, the periodic flush, the DoH probe, the health check, upstream changes. */
    fun onVpnStarted() {
        scope.launch {
            statisticsManager.resetSession()
            statisticsManager.ensureStarted()
        }
        scope.launch(block = VpnServiceCoroutine(this, 2))
        monitorJob = scope.launch { monitorVpn(this) }
        upstreamJob = scope.launch {
            // The first emission differs from the initial empty string unless the stored value is
            // empty, so it sets the upstream and runs both stages; a repeat of the current value
            // is ignored.
            userPreferences.upstreamDnsFlow.collect { upstream ->
                if (upstream == dnsResolver.upstreamDns) return@collect
                dnsResolver.upstreamDns = upstream
                // Answers from the old upstream are evicted so they are not served after the
                // change.
                dnsResolver.cache.cache.evictAll()
                dohTestFailed = false
                // Launched as children of upstreamJob, so cancelling it in closeTunnel stops them
                // too.
                launch(block = VpnServiceCoroutine(this@AWAGAMVpnService, 1))
                launch(block = VpnServiceCoroutine(this@AWAGAMVpnService, 2))
            }
        }
    }

    /** Answers the DNS queries that arrive through the tunnel until filtering stops. */
    suspend fun runPacketLoop() {
        val tunnel = vpnInterface ?: return
        val input = FileInputStream(tunnel.fileDescriptor)
        val output = FileOutputStream(tunnel.fileDescriptor)
        // One read returns one packet. The buffer is reused, so the answer is built from it before
        // the next read.
        val packet = ByteArray(32767)
        while (running && currentCoroutineContext().isActive) {
            val length = try {
                input.read(packet)
            } catch (e: IOException) {
                break
            }
            // A read of 0 or less returns at once; the 10 ms delay keeps the loop from spinning.
            if (length <= 0) {
                delay(10L)
                continue
            }
            // Anything but a query to port 53 of the DNS address is dropped unanswered.
            val query = DnsPackets.query(packet, length, DNS_ADDRESS) ?: continue
            try {
                // A null answer or a failing resolve leaves the query unanswered, and the loop
                // goes on with the next packet.
                val answer = dnsResolver.resolve(query) ?: continue
                output.write(DnsPackets.answer(packet, answer))
            } catch (e: Exception) {
                Log.w("AWAGAMVpnService", "Failed to answer a DNS query", e)
            }
        }
    }

    /** A tunnel that is no longer valid stops filtering, as a revoke does. */
    fun checkInterfaceHealth() {
        val tunnel = vpnInterface ?: return
        // A descriptor that throws during the check counts as invalid.
        val valid = try {
            tunnel.fileDescriptor.valid()
        } catch (e: Exception) {
            false
        }
        if (!valid) {
            Log.w("AWAGAMVpnService", "VPN interface is no longer valid, stopping")
            stopVpn()
        }
    }

    private fun stopVpn() {
        closeTunnel()
        // stopSelf runs once stage 3 ends, whether it completed or was cancelled.
        scope.launch(block = VpnServiceCoroutine(this, 3)).invokeOnCompletion { stopSelf() }
    }

    private fun closeTunnel() {
        // running is cleared first so the packet loop exits at its next check; the descriptor
        // reference is dropped even when closing fails.
        running = false
        vpnJob?.cancel()
        monitorJob?.cancel()
        upstreamJob?.cancel()
        try {
            vpnInterface?.close()
        } catch (e: IOException) {
            Log.e("AWAGAMVpnService", "Failed to close VPN interface", e)
        }
        vpnInterface = null
        isVpnActive = false
    }

    companion object {
        const val ACTION_START = "com.awagam.android.vpn.START"
        const val ACTION_STOP = "com.awagam.android.vpn.STOP"

        private val TUNNEL_ADDRESS = byteArrayOf(10, 111, 222.toByte(), 1)
        internal val DNS_ADDRESS = byteArrayOf(10, 111, 222.toByte(), 2)

        /**
         * Companion flags are shared by every instance and can be read without one.
         */
        @Volatile
        var isRunning = false

        @Volatile
        var isVpnActive = false

        @Volatile
        var dohTestFailed = false
    }
}
