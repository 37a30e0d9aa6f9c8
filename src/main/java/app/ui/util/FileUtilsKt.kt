/*
 * Creates the missing directory or file on demand and returns the same File, so calls can be
 * chained.
 */
package app.ui.util

import java.io.File

fun File.ensureDirectory(): File {
    if (!this.exists()) this.mkdir()
    return this
}

fun File.ensureFile(): File {
    if (!this.exists()) this.createNewFile()
    return this
}
