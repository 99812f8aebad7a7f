/*
 * A socket factory for upstream traffic. Every overload comes down to the private connect, which
 * gets a socket from the no-argument createSocket, so each socket is protected before it binds or
 * connects.
 */
package unnamed

import android.net.VpnService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.SocketFactory

/** Creates sockets that [service] protects from the VPN, so upstream DNS goes out directly. */
class ProtectSocketHook(private val service: VpnService) : SocketFactory() {
    /**
     * protect runs on the new, unconnected socket, so nothing is sent before the socket is
     * exempted from the tunnel.
     */
    override fun createSocket(): Socket = Socket().also { service.protect(it) }

    override fun createSocket(host: String, port: Int) = connect(InetSocketAddress(host, port), null)

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
        connect(InetSocketAddress(host, port), InetSocketAddress(localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int) = connect(InetSocketAddress(host, port), null)

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
        connect(InetSocketAddress(address, port), InetSocketAddress(localAddress, localPort))

    /**
     * Binds only when a local address was given, and binding comes before connect. connect(remote)
     * has no timeout, so it blocks until the connection succeeds or fails.
     */
    private fun connect(remote: InetSocketAddress, local: InetSocketAddress?): Socket = createSocket().apply {
        if (local != null) bind(local)
        connect(remote)
    }
}
