// Stand-in for the input-mask MaskedTextChangedListener under its shrunk name (m.c = installOn, e() = placeholder, b_2.a = onTextChanged), delegating to the MaskedTextChangedListener stand-in.
package k8

import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener

class a_2(format: String, field: EditText, listener: b_2?) : MaskedTextChangedListener(format, field, listener) {

    interface b_2 : ValueListener {
        fun a(maskFilled: Boolean, extractedValue: String, formattedValue: String)

        override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) =
            a(maskFilled, extractedValue, formattedValue)
    }

    fun e() = placeholder()

    companion object m {
        @JvmStatic
        fun c(field: EditText, format: String, listener: b_2?) = a_2(format, field, listener).also { field.addTextChangedListener(it) }
    }
}
