package app.ui.util

import android.app.PendingIntent
import android.os.Build

/** PendingIntent mutability flags for the running Android version. */
object BuildFlags {
    /** FLAG_IMMUTABLE where Android knows it (API 23+), else no flag. */
    fun getImmutableFlag(): Int = if (isMarshmallowOrLater()) PendingIntent.FLAG_IMMUTABLE else 0

    /** FLAG_MUTABLE where Android requires the choice (API 31+), else no flag. */
    fun getMutableFlag(): Int = if (isSOrLater()) PendingIntent.FLAG_MUTABLE else 0
}

fun isSOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

fun isMarshmallowOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun isTiramisuOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/** A room's PendingIntent request code: the room id itself, so each room's intents stay apart. */
fun Int.toRequestCode(): Int = this
