/*
 * Gives Koin's Scope type a name inside this app's package.
 */
package app.scope

typealias Scope = org.koin.core.scope.Scope
