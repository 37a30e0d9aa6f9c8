package ra

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/** Shrunk name of Koin's KoinComponent; x = getKoin. */
interface a_2 : KoinComponent {
    fun x(): Koin = getKoin()
}
