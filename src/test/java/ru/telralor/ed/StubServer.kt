package ru.telralor.ed

import java.io.File
import java.net.Socket

/**
 * The replacement server in stubs/server, on the port the build gives (the app's settings point
 * there through the ed.* system properties in the pom). Started once per test JVM, or reused when
 * one already listens.
 */
object StubServer {
    val port: Int = System.getProperty("stub.port", "18765").toInt()
    val baseUrl = "http://127.0.0.1:$port"

    private fun listening() = try { Socket("127.0.0.1", port).close(); true } catch (e: Exception) { false }

    fun ensureStarted() {
        if (listening()) return
        val log = File("target/stub-server.log")
        val process = ProcessBuilder("python3", "stubs/server/server.py", "--port", "$port")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(100) {
            if (listening()) return
            Thread.sleep(100)
        }
        error("The stub server didn't start; see ${log.path}")
    }
}
