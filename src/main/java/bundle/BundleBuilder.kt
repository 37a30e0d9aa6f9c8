package bundle

import android.os.Bundle
import androidx.core.os.bundleOf

/** Fragment arguments from key-value pairs (values of the types a Bundle holds). */
object BundleBuilder {
    fun build(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    fun create(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)
}
