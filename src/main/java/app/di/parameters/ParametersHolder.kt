/*
 * Lets code name Koin's DefinitionParameters as ParametersHolder.
 */
package app.di.parameters

typealias ParametersHolder = org.koin.core.parameter.DefinitionParameters
