/*
 * Builds a ViewModel of the given class through the component scope of the ComponentHolder.
 * Qualifier, extras, owner factory and parameters are passed on to createViewModel without being
 * invoked here.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.viewmodel2.createViewModel
import owner.FragmentViewModelFactory
import kotlin.reflect.KClass
import holder.ComponentHolder
import params.ParametersHolder
import keys.Qualifier

fun <T : ViewModel> ComponentHolder.getViewModel(
        qualifier: Qualifier?,
        extrasProducer: (() -> Bundle)?,
        owner: () -> FragmentViewModelFactory,
        clazz: KClass<T>,
        parameters: (() -> ParametersHolder)?
): T = component.scope.createViewModel(qualifier, extrasProducer, owner, clazz, parameters)
