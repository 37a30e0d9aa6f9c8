package app.parcel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A string handed to a picker and back with its result (e.g. the form field's name). */
@Parcelize
data class ArgString(val value: String?) : Parcelable
