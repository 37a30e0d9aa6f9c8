/*
 * Upload list entry that wraps an UploadFile with mutable serverId, original and progress state.
 * Its string id stays fixed and is a fresh random UUID unless one is passed in.
 */
package pdf

import java.util.UUID
import model.ItemIdentity
import ru.telralor.ed.domain.server_models.request.UploadFile

class PdfUploadFile(
    uploadFile: UploadFile,
    var serverId: Int? = null,
    var original: String? = null,
    var progress: Boolean = false,
    val id: String = UUID.randomUUID().toString(),
) : ItemIdentity {
    val uploadFile: UploadFile = uploadFile

    /**
     * This is derived from every field, mutable ones included, so it changes with serverId,
     * original or progress while itemId stays the same.
     */
    override val itemHash: Int
        get() = hashCode()

    override val itemId: String
        get() = this.id

    /**
     * All five fields are compared, matching hashCode. Two instances with default ids never match,
     * since each draws its own UUID.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PdfUploadFile) return false
        if (this.uploadFile != other.uploadFile) return false
        if (this.serverId != other.serverId) return false
        if (this.original != other.original) return false
        if (this.progress != other.progress) return false
        if (this.id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = this.uploadFile.hashCode()
        result = 31 * result + (this.serverId?.hashCode() ?: 0)
        result = 31 * result + (this.original?.hashCode() ?: 0)
        result = 31 * result + (if (this.progress) 1 else 0)
        return 31 * result + this.id.hashCode()
    }

    override fun toString(): String {
        return "PdfUploadFile(uploadFile=${this.uploadFile}, serverId=${this.serverId}, original=${this.original}, progress=${this.progress}, id=${this.id})"
    }
}
