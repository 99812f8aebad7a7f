/*
 * These two classes stand in for the TUN device. The shadow's establish() hands the service the
 * descriptor of a plain file, and TestTunnel writes IPv4/UDP DNS queries into that file. The
 * service reads each query through the same descriptor and writes its answer straight after it, at
 * the descriptor's advancing offset, so query computes where the answer will start. It then parses
 * the answer and checks its addresses, ports, IP checksum and UDP checksum.
 */
package unnamed

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

/** The TUN device is a device: in tests, establish() hands the service [tunnel]'s descriptor. */
@Implements(VpnService.Builder::class)
class ShadowTunnelBuilder {
    /**
     * Every call is counted, whether or not a descriptor is returned. A null tunnel makes
     * establish return null, just as when building the tunnel fails.
     */
    @Implementation
    protected fun establish(): ParcelFileDescriptor? {
        attempts++
        return tunnel?.descriptor
    }

    /**
     * These fields are static and shared by every test, so setUp resets both.
     */
    companion object {
        var tunnel: TestTunnel? = null
        var attempts = 0
    }
}

/**
 * The tunnel's stand-in: a file that the service reads and writes through one descriptor, as it
 * would a TUN device. The test appends each query packet and reads the answer the service writes
 * right after it.
 */
class TestTunnel(private val file: File) {
    val descriptor: ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
    private val client = byteArrayOf(10, 111, 222.toByte(), 1)
    private val dnsServer = byteArrayOf(10, 111, 222.toByte(), 2)
    /**
     * Each query gets its own DNS id, starting at 1.
     */
    private var nextId = 1

    /** Sends a query for [name] from port 40000 and returns the answer, checking its packet. */
    fun query(name: String, type: Int): Message {
        val id = nextId++
        val message = Message.newQuery(Record.newRecord(Name.fromString("$name."), type, DClass.IN))
            .apply { header.id = id }.toWire()
        // The header is 20 bytes of IPv4 plus 8 bytes of UDP. A 33-byte DNS message gives a
        // 61-byte packet.
        val packet = ByteArray(28 + message.size)
        // 0x45 means IPv4 with a five-word (20-byte) header. Byte 8 is the TTL, 64, and byte 9 is
        // protocol 17, UDP. Both checksum fields are left at zero in the query.
        packet[0] = 0x45
        put16(packet, 2, packet.size)
        packet[8] = 64
        packet[9] = 17
        client.copyInto(packet, 12)
        dnsServer.copyInto(packet, 16)
        put16(packet, 20, 40000)
        put16(packet, 22, 53)
        put16(packet, 24, 8 + message.size)
        message.copyInto(packet, 28)
        // The answer must begin where this packet ends. If the file is empty and the packet is 61
        // bytes, the answer starts at offset 61.
        val answerAt = file.length() + packet.size
        FileOutputStream(file, true).use { it.write(packet) }
        // The loop first waits for the answer's first 4 bytes. Once they are there, it reads the
        // IPv4 total length from bytes 2–3 and waits until the whole packet has arrived.
        runMainLooperUntil { file.length() >= answerAt + 4 && file.length() >= answerAt + read(answerAt, 4).let { u16(it, 2) } }
        val answer = read(answerAt, u16(read(answerAt, 4), 2))
        // The answer must swap the query's addresses and ports, so it comes from the DNS address
        // and port 53 and goes to the client's port 40000.
        assertArrayEquals(dnsServer, answer.copyOfRange(12, 16))
        assertArrayEquals(client, answer.copyOfRange(16, 20))
        assertEquals(53, u16(answer, 20))
        assertEquals(40000, u16(answer, 22))
        assertEquals("IP checksum", 0xffff, fold(sum(answer, 0, 20)))
        val udpLength = u16(answer, 24)
        // The UDP checksum covers a pseudo-header plus the whole UDP segment. The pseudo-header
        // holds the source and destination addresses (bytes 12–19), protocol 17 and the UDP
        // length; the segment runs from byte 20 for udpLength bytes.
        assertEquals("UDP checksum", 0xffff, fold(sum(answer, 12, 8) + 17 + udpLength + sum(answer, 20, udpLength)))
        return Message(answer.copyOfRange(28, answer.size))
    }

    private fun read(at: Long, length: Int) = RandomAccessFile(file, "r").use { ByteArray(length).also { bytes -> it.seek(at); it.readFully(bytes) } }

    private fun u16(data: ByteArray, at: Int) = ((data[at].toInt() and 0xff) shl 8) or (data[at + 1].toInt() and 0xff)

    private fun put16(data: ByteArray, at: Int, value: Int) {
        data[at] = (value shr 8).toByte()
        data[at + 1] = value.toByte()
    }

    /**
     * Adds big-endian 16-bit words. If the length is odd, the last byte becomes the high half of a
     * word padded with zero; for example, 3 bytes a,b,c sum as ab + c0.
     */
    private fun sum(data: ByteArray, at: Int, length: Int): Long {
        var sum = 0L
        for (i in at until at + length - 1 step 2) sum += u16(data, i)
        if (length % 2 == 1) sum += (data[at + length - 1].toInt() and 0xff) shl 8
        return sum
    }

    /** The ones' complement sum: 0xffff over data that holds its own correct checksum. */
    private fun fold(sum: Long): Int {
        var folded = sum
        // Carries above bit 15 are folded back in until the sum fits in 16 bits. For example,
        // 0x1fffe becomes 0xfffe + 1 = 0xffff.
        while (folded shr 16 != 0L) folded = (folded and 0xffff) + (folded shr 16)
        return folded.toInt()
    }
}
