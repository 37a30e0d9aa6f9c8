/*
 * Lets code refer to Koin's DefinitionParameters by the name ParametersHolder.
 */
package app.parameters

typealias ParametersHolder = org.koin.core.parameter.DefinitionParameters
