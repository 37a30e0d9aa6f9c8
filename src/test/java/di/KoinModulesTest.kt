@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package di

import android.app.Application
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.error.NoBeanDefFoundException
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Builds every definition of the app's Koin modules the way Koin's checkModules does: a binding
 * whose constructor arguments can't all be found, or are found under the wrong type, fails the test.
 * Other failures of a build (screen arguments that only parametersOf gives, state a screen's earlier
 * steps leave) don't count here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KoinModulesTest {

    @Before
    fun setUp() {
        // The Application of an earlier test may have left its Koin context running.
        stopKoin()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun everyDefinitionOfTheApplicationModulesCanBeBuilt() {
        val modules = getApplicationModules()
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(modules)
        }.koin
        val definitions = modules.flatMap { it.definitions }
        assertTrue("no definitions loaded", definitions.isNotEmpty())
        val failures = definitions.mapNotNull { definition ->
            try {
                @Suppress("UNCHECKED_CAST")
                koin.get(definition.primaryType as kotlin.reflect.KClass<Any>, definition.qualifier, null)
                null
            } catch (e: Throwable) {
                // A binding that is missing or of the wrong type fails; screen arguments and the state a
                // screen's earlier steps leave (the poll wizard's) aren't there without the screens.
                val chain = generateSequence(e) { it.cause }
                if (chain.any { it is NoBeanDefFoundException || it is ClassCastException }) "$definition: ${chain.last()}" else null
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
