/*
 * Looks up an activity's ViewModel through Koin. The owner lambda is wrapped in a new one, so
 * owner() runs only when Koin asks for the owner, and Koin receives that result's owner property.
 */
package ui.viewmodel

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.DefinitionParameters

/**
 * Forwards every argument in order to the activity's Koin, the owner unwrapped.
 */
fun <T : ViewModel> ComponentActivity.getViewModel(
    qualifier: Qualifier?,
    extrasProducer: (() -> Bundle)?,
    owner: () -> ja.a_2,
    clazz: KClass<T>,
    parameters: (() -> DefinitionParameters)?
): T {
    return getKoin().getViewModel(
        qualifier,
        extrasProducer,
        { owner().owner },
        clazz,
        parameters
    )
}
