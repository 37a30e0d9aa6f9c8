package org.koin.core.parameter

/** Koin 3's name for the definition parameters; Koin 2.2.3 calls them DefinitionParameters. */
typealias ParametersHolder = DefinitionParameters
