/*
 * Reads the active network's info from the connectivity service; null when there is none or the
 * service is missing.
 */
package app.ui.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

@Suppress("DEPRECATION")
fun Context.getActiveNetworkInfo(): NetworkInfo? =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
