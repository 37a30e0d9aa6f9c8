package validator

import android.content.Context
import validation.FileItem
import validation.ValidationResult

/**
 * A check a picked file must pass; null from [validate] means the file is accepted.
 */
abstract class FileValidator {
    abstract fun validate(context: Context, item: FileItem): ValidationResult?
}
