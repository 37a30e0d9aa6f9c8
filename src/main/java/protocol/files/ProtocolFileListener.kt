package protocol.files

import ru.telralor.ed.domain.server_models.response.ProtocolFilesResponse

/** Told which protocol file the user tapped to download. */
interface ProtocolFileListener {
    fun onDownloadClick(file: ProtocolFilesResponse.Data)
}
