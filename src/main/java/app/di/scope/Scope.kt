/*
 * Lets code name Koin's Scope type as app.di.scope.Scope.
 */
package app.di.scope

typealias Scope = org.koin.core.scope.Scope
