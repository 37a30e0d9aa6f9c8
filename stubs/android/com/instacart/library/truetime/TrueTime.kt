// Stand-in for the TrueTime library: a small SNTP (RFC 4330) client, so the app's code runs without that library.
package com.instacart.library.truetime

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.Date

object TrueTime {
    private const val NTP_PORT = 123
    private const val TIMEOUT_MS = 2000
    private const val SECONDS_1900_TO_1970 = 2208988800L

    @Volatile private var ntpHost = ""
    @Volatile private var offsetMs: Long? = null

    @JvmStatic fun build(): TrueTime = this

    /** The host may carry a ":port" suffix; the port is 123 otherwise. */
    fun withNtpHost(host: String): TrueTime = apply { ntpHost = host }

    /** One SNTP query; throws on timeout or on a reply that doesn't answer it. */
    fun initialize() {
        offsetMs = queryOffset(ntpHost.substringBefore(':'), ntpHost.substringAfter(':', "$NTP_PORT").toInt())
    }

    @JvmStatic fun isInitialized() = offsetMs != null

    /** System time corrected by the measured offset; plain system time before initialize(). */
    @JvmStatic fun now() = Date(System.currentTimeMillis() + (offsetMs ?: 0L))

    private fun queryOffset(host: String, port: Int): Long = DatagramSocket().use { socket ->
        socket.soTimeout = TIMEOUT_MS
        val request = ByteArray(48)
        request[0] = 0x1B // leap 0, version 3, mode 3 (client)
        val t1 = System.currentTimeMillis()
        putTimestamp(request, 40, t1)
        socket.send(DatagramPacket(request, request.size, InetAddress.getByName(host), port))
        val reply = DatagramPacket(ByteArray(48), 48)
        socket.receive(reply)
        val t4 = System.currentTimeMillis()
        val r = reply.data
        val leap = r[0].toInt() shr 6 and 3
        val mode = r[0].toInt() and 7
        val stratum = r[1].toInt() and 0xff
        val answersRequest = (0 until 8).all { r[24 + it] == request[40 + it] }
        check(reply.length == 48 && leap != 3 && mode == 4 && stratum in 1..15 && answersRequest) { "Bad SNTP reply from $host" }
        val t2 = getTimestamp(r, 32)
        val t3 = getTimestamp(r, 40)
        ((t2 - t1) + (t3 - t4)) / 2
    }

    private fun putTimestamp(buf: ByteArray, at: Int, ms: Long) {
        ByteBuffer.wrap(buf, at, 8)
            .putInt((ms / 1000 + SECONDS_1900_TO_1970).toInt())
            .putInt((ms % 1000 * 0x100000000L / 1000).toInt())
    }

    private fun getTimestamp(buf: ByteArray, at: Int): Long {
        val b = ByteBuffer.wrap(buf, at, 8)
        val seconds = b.int.toLong() and 0xffffffffL
        val fraction = b.int.toLong() and 0xffffffffL
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L
    }
}
