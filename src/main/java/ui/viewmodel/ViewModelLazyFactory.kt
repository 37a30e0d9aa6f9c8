/*
 * Fragment counterpart of the activity lookup: it resolves the ViewModel from the fragment's Koin
 * with the same argument order, and wraps owner so owner() runs only when Koin requests it.
 */
package ui.viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.DefinitionParameters

fun <T : ViewModel> Fragment.getViewModel(
    qualifier: Qualifier?,
    extrasProducer: (() -> Bundle)?,
    owner: () -> ja.a_2,
    clazz: KClass<T>,
    parameters: (() -> DefinitionParameters)?
): T = getKoin().getViewModel(qualifier, extrasProducer, { owner().owner }, clazz, parameters)
