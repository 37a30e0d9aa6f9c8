/*
 * Builds Koin's BeanDefinition from named arguments and passes them positionally in Koin's order:
 * definition and kind come before the options, and an empty list is inserted between them.
 */
package app.beans

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

typealias DefinitionKind = Kind

/** Koin's BeanDefinition under the argument names CacheModule and ChatModule use. */
fun <T> BeanDefinition(
    qualifier: Qualifier,
    name: KClass<*>,
    key: Qualifier? = null,
    scopeOptions: Options,
    definition: (Scope, DefinitionParameters) -> T,
    kind: Kind,
) = org.koin.core.definition.BeanDefinition(qualifier, name, key, definition, kind, emptyList(), scopeOptions)
