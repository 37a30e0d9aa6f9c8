package ga

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.Koin

/** Shrunk name of Koin's ComponentCallbackExtKt: a = getKoin. */
object a_2 {
    fun a(callbacks: ComponentCallbacks): Koin = callbacks.getKoin()
}
