package compression

/**
 * The constraints one compression must meet; set inside the block given to ImageCompressor.compress.
 */
class Compression {
    /** Largest result in bytes; null leaves the size unbounded. */
    var maxSize: Long? = null
        internal set
}

/**
 * The result must not exceed [maxBytes]: the JPEG quality, then the dimensions, are lowered until it fits.
 */
fun Compression.limitSize(maxBytes: Long) {
    maxSize = maxBytes
}
