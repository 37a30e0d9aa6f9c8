/*
 * Activity result contract that opens the system document picker for local, openable files of the
 * given MIME types, allows several picks, and turns the result into a list of URIs.
 */
package model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class OpenMultipleDocumentsContract : ActivityResultContract<Array<String>, List<Uri>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            .putExtra(Intent.EXTRA_MIME_TYPES, input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>?
    ): ActivityResultContract.SynchronousResult<List<Uri>>? = null

    /**
     * A cancelled pick or a missing intent gives an empty list, not null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        return if (resultCode != Activity.RESULT_OK || intent == null) {
            emptyList()
        } else {
            extractUris(intent)
        }
    }

    /**
     * Collects intent.data and every non-null clip item URI into an insertion-ordered set, so a
     * URI present in both is listed once; for example, data A plus clip items A and B gives [A,
     * B].
     */
    private fun extractUris(intent: Intent): List<Uri> {
        val result = mutableSetOf<Uri>()
        intent.data?.let { result.add(it) }
        val clipData = intent.clipData
        if (clipData == null && result.isEmpty()) {
            return emptyList()
        } else if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val item = clipData.getItemAt(i)
                val uri = item.uri
                if (uri != null) {
                    result.add(uri)
                }
            }
        }
        return ArrayList(result)
    }
}
