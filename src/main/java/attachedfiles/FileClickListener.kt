package attachedfiles

import app.file.LocalFile

/** A tap on an attached file's button. */
interface FileClickListener {
    fun onFileClick(file: LocalFile)
}
