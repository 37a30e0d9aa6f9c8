package parameters

/** The screens' name for Koin's parametersOf (ya.ParametersFactory). */
typealias ParametersFactory = ya.ParametersFactory
