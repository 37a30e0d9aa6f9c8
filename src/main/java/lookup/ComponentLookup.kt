package lookup

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.Koin

/** The push service's name for Koin's ComponentCallbacks.getKoin. */
object ComponentLookup {
    fun holderOf(callbacks: ComponentCallbacks): Koin = callbacks.getKoin()
}
