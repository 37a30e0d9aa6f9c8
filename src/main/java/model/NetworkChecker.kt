/*
 * Reports connectivity; no active network counts as unavailable.
 */
package model

import android.content.Context
import app.ui.util.getActiveNetworkInfo

class NetworkChecker(private val context: Context) {

    fun isNetworkAvailable(): Boolean = context.getActiveNetworkInfo()?.isConnectedOrConnecting ?: false
}
