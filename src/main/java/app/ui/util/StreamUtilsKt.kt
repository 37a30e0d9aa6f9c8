/*
 * Reads an input stream to its end one byte at a time and returns all bytes; the stream is left
 * open.
 */
package app.ui.util

import java.io.ByteArrayOutputStream
import java.io.InputStream

fun InputStream.readBytes(): ByteArray {
    var c: Int
    val bArrayOut = ByteArrayOutputStream()
    while (this.read().also { c = it } != -1) {
        bArrayOut.write(c)
    }
    val arrayOfByte = bArrayOut.toByteArray()
    return arrayOfByte
}
