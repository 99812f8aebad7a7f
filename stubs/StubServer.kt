// Stand-in for the servers the app talks to, which can't be had here: the DNS-over-HTTPS
// provider and the hosts that serve blocklist files. A small HTTP server on 127.0.0.1 that
// answers application/dns-message POSTs with real DNS answers built from a table of names and
// addresses given by its user (NXDOMAIN with an SOA for other names), and serves the files of a
// folder to GET requests. Used by the tests and the start example.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.SOARecord
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import java.io.File
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class StubServer(
    /** Names (without the final dot) and the addresses they resolve to, IPv4 or IPv6. */
    private val names: Map<String, List<String>>,
    /** The folder whose files GET requests fetch, by path. */
    private val folder: File,
) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** How many DoH queries were answered. */
    val dohRequests = AtomicInteger()

    init {
        server.createContext("/dns-query") { exchange -> exchange.use { answerDns(it) } }
        server.createContext("/") { exchange -> exchange.use { serveFile(it) } }
        server.start()
    }

    val dohUrl: String get() = url("/dns-query")

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)

    private fun answerDns(exchange: HttpExchange) {
        // Only POST gets an answer; a GET carrying the query in a dns parameter gets 405. DoH
        // servers under the standard accept both methods.
        if (exchange.requestMethod != "POST") return exchange.sendResponseHeaders(405, -1)
        val query = Message(exchange.requestBody.readBytes())
        dohRequests.incrementAndGet()
        val question = query.question
        val response = Message(query.header.id).apply {
            header.setFlag(Flags.QR.toInt())
            header.setFlag(Flags.RA.toInt())
            addRecord(question, Section.QUESTION)
        }
        val addresses = names[question.name.toString(true).lowercase()]
        val records = addresses.orEmpty().map { InetAddress.getByName(it) }.mapNotNull { address ->
            when {
                question.type == Type.A && address is Inet4Address -> ARecord(question.name, DClass.IN, 300, address)
                question.type == Type.AAAA && address is Inet6Address -> AAAARecord(question.name, DClass.IN, 300, address)
                else -> null
            }
        }
        records.forEach { response.addRecord(it, Section.ANSWER) }
        if (records.isEmpty()) {
            if (addresses == null) response.header.rcode = Rcode.NXDOMAIN
            // Every empty answer carries the SOA of the fixed zone "stub.", whatever name was
            // asked. A real server gives the SOA of the zone that holds the name.
            val zone = Name.fromString("stub.")
            response.addRecord(
                SOARecord(zone, DClass.IN, 300, Name.fromString("ns.stub."), Name.fromString("admin.stub."), 1, 3600, 600, 86400, 300),
                Section.AUTHORITY,
            )
        }
        val body = response.toWire()
        exchange.responseHeaders.add("Content-Type", "application/dns-message")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun serveFile(exchange: HttpExchange) {
        val file = File(folder, exchange.requestURI.path.removePrefix("/"))
        if (!file.isFile) return exchange.sendResponseHeaders(404, -1)
        val body = file.readBytes()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
