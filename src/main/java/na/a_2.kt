package na

import android.os.Bundle
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** Shrunk name of Koin's KoinExtKt (viewmodel): a = getViewModel. */
object a_2 {
    fun <T : ViewModel> a(
        koin: Koin,
        qualifier: Qualifier?,
        state: (() -> Bundle)?,
        owner: () -> ja.a_2,
        clazz: KClass<T>,
        parameters: (() -> DefinitionParameters)?,
    ): T = koin.getViewModel(qualifier, state, { owner().owner }, clazz, parameters)
}
