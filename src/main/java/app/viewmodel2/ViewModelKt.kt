/*
 * Resolves a ViewModel from a Scope. The longer overload packs the qualifier, saved state,
 * parameters and the owner's store and extras into ViewModelParameters. The short overload then
 * gets a store from ViewModelCreator and resolves the instance from it.
 */
package app.viewmodel2

import android.os.Bundle
import androidx.lifecycle.ViewModel
import parameter.ParametersHolder
import keys.Qualifier
import scope.Scope
import viewmodel.FragmentViewModelFactory
import viewmodel.ViewModelCreator
import viewmodel.ViewModelParameters
import kotlin.reflect.KClass

fun <T : ViewModel> Scope.getViewModel(
    viewModelParameters: ViewModelParameters<T>
): T {
    val viewModelStore = ViewModelCreator.getStore(this, viewModelParameters)
    return ViewModelCreator.resolve(viewModelStore, viewModelParameters)
}

fun <T : ViewModel> Scope.getViewModel(
    qualifier: Qualifier?,
    state: (() -> Bundle)?,
    owner: () -> FragmentViewModelFactory,
    clazz: KClass<T>,
    parameters: (() -> ParametersHolder)?
): T {
    // The owner is resolved once and supplies both the store and the creation extras
    val viewModelOwner = owner()
    // The state lambda is invoked here, once per call, while the parameters lambda is passed on
    // uninvoked.
    return getViewModel(
        ViewModelParameters(
            clazz = clazz,
            qualifier = qualifier,
            parameters = parameters,
            state = state?.invoke(),
            viewModelStore = viewModelOwner.viewModelStore,
            defaultCreationExtras = viewModelOwner.defaultViewModelCreationExtras
        )
    )
}
