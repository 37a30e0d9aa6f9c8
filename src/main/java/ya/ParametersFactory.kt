/*
 * Both functions wrap their arguments into Koin DefinitionParameters through parametersOf.
 */
package ya

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/** The screens' name for parametersOf. */
object ParametersFactory {
    /**
     * The spread passes each value separately, not one array.
     */
    fun of(vararg values: Any?): DefinitionParameters = parametersOf(*values)
    fun parametersOf(vararg values: Any?): DefinitionParameters = org.koin.core.parameter.parametersOf(*values)
}
