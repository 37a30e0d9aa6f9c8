package ui.viewmodel

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

/**
 * Forwards every argument unchanged and in order, passing the activity's Koin as the
 * first argument.
 */
fun <T : ViewModel> ComponentActivity.getViewModel(
    qualifier: Qualifier?,
    extrasProducer: (() -> Bundle)?,
    owner: () -> ja.a_2,
    clazz: KClass<T>,
    parameters: (() -> ya.a_2)?
): T {
    return na.a_2.a(
        getKoin(),
        qualifier,
        extrasProducer,
        owner,
        clazz,
        parameters
    )
}
