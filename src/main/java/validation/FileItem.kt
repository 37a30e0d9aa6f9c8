package validation

/**
 * A picked file as the validators see it.
 *
 * @property size length in bytes
 */
data class FileItem(val size: Long)
