// Shrunk name for androidx.core.os.BundleKt: b_2.a = bundleOf.
package g0

import android.os.Bundle
import androidx.core.os.bundleOf

object b_2 {
    fun a(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
