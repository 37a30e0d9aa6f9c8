// Shrunk name for com.google.android.material.dialog: b_2 = MaterialAlertDialogBuilder
// (p = setView, u = setCancelable, a = create).
package t5

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class b_2(context: Context) : MaterialAlertDialogBuilder(context) {
    fun p(view: View?) = apply { setView(view) }
    fun u(cancelable: Boolean) = apply { setCancelable(cancelable) }
    fun a(): AlertDialog = create()
}
