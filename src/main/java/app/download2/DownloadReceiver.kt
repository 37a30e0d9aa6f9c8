/*
 * Handles a download broadcast by looking up that download's status in DownloadManager and
 * reporting it through the host activity. On success it shows a message with an Open action that
 * opens the file as a PDF, and on failure it shows an error message. The activity is held weakly,
 * so a receiver that outlives it does nothing. notifyId and notifyFlags are passed on as the
 * anchor view and duration of the success message.
 */
package app.download2

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.download.FileHelper
import com.google.android.material.snackbar.BaseTransientBottomBar
import java.lang.ref.WeakReference
import model.BaseActivity
import ru.telralor.ed.R

class DownloadReceiver(
  activity: BaseActivity? = null,
  private val notifyId: Int? = null,
  private val notifyFlags: Int = BaseTransientBottomBar.LENGTH_INDEFINITE
) : BroadcastReceiver() {

  /**
   * Ссылка на активити
   */
  private val hostRef = WeakReference(activity)

  /**
   * @param context The Context in which the receiver is running.
   * @param intent The Intent being received.
   */
  override fun onReceive(context: Context?, intent: Intent?) {
    val activity = hostRef.get()
    // -1 marks a missing id, both when the intent is null and when it lacks EXTRA_DOWNLOAD_ID.
    val downloadId = if (intent != null) intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) else -1L
    if (activity != null && downloadId != -1L) {
      val downloadManager = (activity.getSystemService(Context.DOWNLOAD_SERVICE)) as DownloadManager
      val query = DownloadManager.Query().setFilterById(downloadId)
      val c = downloadManager.query(query)
      // An empty cursor, for example when no download has that id, skips the message, but the
      // cursor is still closed below.
      if (c.moveToFirst()) {
        val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
        // Read before the status is checked, but only the success branch uses it, to open the
        // file.
        val uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI))
        // Statuses other than successful and failed, such as pending or running, produce no
        // message.
        when (status) {
          DownloadManager.STATUS_SUCCESSFUL -> {
            activity.notifyWithAction(
              R.string.pdf_download_complete, R.string.open,
              { FileHelper.openFile(activity, Uri.parse(uriString), "application/pdf") },
              viewAnchorId = notifyId, duration = notifyFlags
            )
          }
          DownloadManager.STATUS_FAILED -> {
            val error = activity.getString(R.string.pdf_download_error)
            // The failure message passes duration 0 rather than notifyFlags.
            activity.notify(error, viewAnchorId = notifyId, duration = 0)
          }
          else -> {}
        }
      }
      c.close()
    }
  }
}
