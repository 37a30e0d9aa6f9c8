package ja

import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Shrunk name of Koin's ViewModelOwner, as the screens build it: `a_2.c.a(store, registry)`
 * (c = companion, a = from). It carries the real owner, which the view-model lookups hand to Koin.
 */
class a_2(val owner: ViewModelOwner) {
    companion object c {
        fun a(store: ViewModelStoreOwner, registry: SavedStateRegistryOwner? = null) =
            a_2(ViewModelOwner.from(store, registry))

        fun of(store: ViewModelStoreOwner, registry: SavedStateRegistryOwner? = null) = a(store, registry)
        fun from(store: ViewModelStoreOwner, registry: SavedStateRegistryOwner? = null) = a(store, registry)
        fun create(store: ViewModelStoreOwner, registry: SavedStateRegistryOwner? = null) = a(store, registry)
    }
}

/** The screens' name for the same owner. */
typealias FragmentViewModelFactory = a_2
