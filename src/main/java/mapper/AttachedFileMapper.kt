package mapper

import app.file.RemoteFile
import ru.telralor.ed.domain.server_models.response.AttachedFileResponse

/** Files attached to polls, questions and variants as the server sends them, for the file previews. */
object AttachedFileMapper {

    @JvmStatic
    fun map(file: AttachedFileResponse): RemoteFile = RemoteFile(
        file.id.orEmpty(),
        file.url.orEmpty(),
        file.smallUrl,
        file.contentType,
        file.fileName
    )
}
