/*
 * Holds a button outcome with optional parcelable data and label.
 */
package app.profile

import android.os.Parcelable

class ButtonItem(val button: Outcome, val data: Parcelable?, val label: String?)
