/*
 * Hands fragment view-model lookups to Koin's Fragment.getViewModel, unwrapping the a_2 holder to
 * the ViewModelOwner that Koin expects. createViewModel and resolve pass every argument on to
 * getViewModel unchanged, so all three give the same result.
 */
package la

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The screens' name for the fragment lookup. */
object ViewModelLazyFactory {
    fun <T : ViewModel> getViewModel(
        fragment: Fragment,
        qualifier: Qualifier?,
        state: (() -> Bundle)?,
        owner: () -> ja.a_2,
        clazz: KClass<T>,
        parameters: (() -> DefinitionParameters)? = null,
    ): T = fragment.getViewModel(qualifier, state, { owner().owner }, clazz, parameters)

    fun <T : ViewModel> createViewModel(
        fragment: Fragment,
        qualifier: Qualifier?,
        state: (() -> Bundle)?,
        owner: () -> ja.a_2,
        clazz: KClass<T>,
        parameters: (() -> DefinitionParameters)? = null,
    ): T = getViewModel(fragment, qualifier, state, owner, clazz, parameters)

    fun <T : ViewModel> resolve(
        fragment: Fragment,
        qualifier: Qualifier?,
        state: (() -> Bundle)?,
        owner: () -> ja.a_2,
        clazz: KClass<T>,
        parameters: (() -> DefinitionParameters)? = null,
    ): T = getViewModel(fragment, qualifier, state, owner, clazz, parameters)
}
