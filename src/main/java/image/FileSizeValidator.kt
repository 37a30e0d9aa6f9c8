/*
 * Rejects a file whose size is above the limit chosen at construction (10 MB by default) with
 * result code 1 and a localized message, and accepts any other file by returning null.
 */
package image

import android.content.Context

import ru.telralor.ed.R

import validator.FileValidator
import validation.FileItem
import validation.ValidationResult

/**
 * Validates image file size
 *
 * @see FileValidator
 */
class FileSizeValidator(private val maxImageSize: MaxImageSize = MaxImageSize.MAX_IMAGE_SIZE_10_MB) :
    FileValidator() {

    /**
     * Checks the file size limit
     */
    override fun validate(context: Context, item: FileItem): ValidationResult? {
        // The check is strictly greater: with the 10 MB limit, a file of 10,485,760 bytes passes
        // and one of 10,485,761 bytes fails.
        return if (item.size > maxImageSize.value) {
            // The when covers every constant without an else, so a new limit needs its own branch
            // and message number.
            val errorString = when (maxImageSize) {
                MaxImageSize.MAX_IMAGE_SIZE_10_MB -> context.getString(
                    R.string.error_file_larger_than_max_size,
                    10
                )
                MaxImageSize.MAX_IMAGE_SIZE_5_MB -> context.getString(
                    R.string.error_file_larger_than_max_size,
                    5
                )
            }
            ValidationResult(1, errorString)
        } else {
            null
        }
    }

    /**
     * Max file size
     *
     * @property value limit in bytes
     */
    enum class MaxImageSize(val value: Int) {
        MAX_IMAGE_SIZE_10_MB(10 * 1024 * 1024),
        MAX_IMAGE_SIZE_5_MB(5_000_000)
    }
}
