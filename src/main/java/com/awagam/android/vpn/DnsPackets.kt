/*
 * Parses IPv4 UDP datagrams read from the tunnel, returning only the DNS payload sent to the given
 * server. It also builds the reply datagram, with addresses swapped, source port 53 and the
 * query's source port as destination. Both checksums use sum and finish: a big-endian 16-bit sum
 * that is then folded and complemented.
 */
package com.awagam.android.vpn

/** IPv4 UDP packets of the tunnel: DNS queries come in, answers go out. */
internal object DnsPackets {
    private const val UDP = 17

    /** The DNS message of an IPv4 UDP packet to port 53 of [dnsServer]; null for any other packet. */
    fun query(packet: ByteArray, length: Int, dnsServer: ByteArray): ByteArray? {
        // 28 bytes is the smallest IPv4 header (20) plus a UDP header (8); the high nibble of byte
        // 0 is the version and byte 9 the protocol.
        if (length < 28 || packet[0].toInt() shr 4 != 4 || packet[9].toInt() != UDP) return null
        // The low nibble counts 32-bit words; for example, 0x45 gives 5 × 4 = 20 bytes.
        val headerLength = (packet[0].toInt() and 0x0f) * 4
        // Bytes 16 to 19 are the destination address; the destination port sits 2 bytes into the
        // UDP header.
        if (!packet.copyOfRange(16, 20).contentEquals(dnsServer) || u16(packet, headerLength + 2) != 53) return null
        // The total-length field is capped by the bytes actually read. For example, a total of 60
        // with a 20-byte header yields bytes 28 to 59, a 32-byte DNS message.
        val end = minOf(length, u16(packet, 2))
        if (end < headerLength + 8) return null
        return packet.copyOfRange(headerLength + 8, end)
    }

    /** The packet that answers [query] with [message]: addresses and ports swapped, checksums set. */
    fun answer(query: ByteArray, message: ByteArray): ByteArray {
        val queryHeaderLength = (query[0].toInt() and 0x0f) * 4
        val udpLength = 8 + message.size
        // The reply has a 20-byte header with no options, whatever header length the query had.
        val packet = ByteArray(20 + udpLength)
        // Version 4 with a 5-word header.
        packet[0] = 0x45
        put16(packet, 2, packet.size)
        packet[6] = 0x40 // don't fragment
        packet[8] = 64 // time to live
        packet[9] = UDP.toByte()
        // The reply's source is the query's destination and its destination the query's source.
        query.copyInto(packet, 12, 16, 20)
        query.copyInto(packet, 16, 12, 16)
        // Computed while the checksum field is still zero, as the checksum requires.
        put16(packet, 10, finish(sum(packet, 0, 20)))
        put16(packet, 20, 53)
        // The reply goes to the port the query came from.
        put16(packet, 22, u16(query, queryHeaderLength))
        put16(packet, 24, udpLength)
        message.copyInto(packet, 28)
        // The UDP checksum covers a pseudo-header of both addresses, the protocol and the length.
        val udpChecksum = finish(sum(packet, 12, 8) + UDP + udpLength + sum(packet, 20, udpLength))
        // The protocol and the UDP length are added as pseudo-header fields, while the checksum
        // field is still zero during the sum. A computed 0 is sent as 0xffff, since 0 in UDP means
        // no checksum.
        put16(packet, 26, if (udpChecksum == 0) 0xffff else udpChecksum)
        return packet
    }

    private fun u16(data: ByteArray, offset: Int) =
        ((data[offset].toInt() and 0xff) shl 8) or (data[offset + 1].toInt() and 0xff)

    private fun put16(data: ByteArray, offset: Int, value: Int) {
        data[offset] = (value shr 8).toByte()
        data[offset + 1] = value.toByte()
    }

    private fun sum(data: ByteArray, offset: Int, length: Int): Long {
        var sum = 0L
        for (i in offset until offset + length - 1 step 2) sum += u16(data, i)
        // An odd trailing byte is summed as the high byte of a zero-padded word.
        if (length % 2 == 1) sum += (data[offset + length - 1].toInt() and 0xff) shl 8
        return sum
    }

    private fun finish(sum: Long): Int {
        var folded = sum
        // Folds carries back in; for example, 0x12345 becomes 0x2345 + 0x1 = 0x2346, whose
        // complement is 0xdcb9.
        while (folded shr 16 != 0L) folded = (folded and 0xffff) + (folded shr 16)
        return folded.inv().toInt() and 0xffff
    }
}
