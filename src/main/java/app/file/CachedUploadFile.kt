/*
 * Pairs a local file with its attach file type so both can be parceled together.
 */
package app.file

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.telralor.ed.environment.enums.AttachFileType

@Parcelize
data class CachedUploadFile(val file: LocalFile, val attachFileType: AttachFileType) : Parcelable {

}
