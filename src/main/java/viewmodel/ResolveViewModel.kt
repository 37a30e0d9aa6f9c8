/*
 * Both functions hand every argument unchanged to la.ViewModelLazyFactory.getViewModel; the
 * extension lets a fragment call it on itself instead of passing itself as the first argument.
 */
package viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** Koin's fragment getViewModel (through la.ViewModelLazyFactory) under the name the screens of this package use. */
fun <T : ViewModel> resolveViewModel(
    fragment: Fragment,
    qualifier: Qualifier?,
    state: (() -> Bundle)?,
    owner: () -> ja.a_2,
    clazz: KClass<T>,
    parameters: (() -> DefinitionParameters)?,
): T = la.ViewModelLazyFactory.getViewModel(fragment, qualifier, state, owner, clazz, parameters)

/**
 * JvmName keeps the two apart on the JVM, where both would otherwise compile to the same static
 * resolveViewModel signature.
 */
@JvmName("resolveFragmentViewModel")
fun <T : ViewModel> Fragment.resolveViewModel(
    qualifier: Qualifier?,
    state: (() -> Bundle)?,
    owner: () -> ja.a_2,
    clazz: KClass<T>,
    parameters: (() -> DefinitionParameters)?,
): T = la.ViewModelLazyFactory.getViewModel(this, qualifier, state, owner, clazz, parameters)
