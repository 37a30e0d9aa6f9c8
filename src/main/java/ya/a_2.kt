package ya

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/** Shrunk name of Koin 2.2.3's DefinitionParameters. */
typealias a_2 = DefinitionParameters

/** Shrunk name of Koin's DefinitionParametersKt: b = parametersOf. */
object b_2 {
    fun b(vararg values: Any?): DefinitionParameters = parametersOf(*values)
}

/** The screens' name for parametersOf. */
object ParametersFactory {
    fun of(vararg values: Any?): DefinitionParameters = parametersOf(*values)
    fun parametersOf(vararg values: Any?): DefinitionParameters = org.koin.core.parameter.parametersOf(*values)
}
