/*
 * Builds an a_2 from the two flags, runs the declaration block with it as receiver, and returns
 * it.
 */
package app.dsl

import app.definition.a_2

fun createModule(
    isUseCallFactory: Boolean = false,
    createIfRootScopeNotInitialized: Boolean = false,
    moduleDeclaration: a_2.() -> Unit
): a_2 {
    val moduleBuilder = a_2(isUseCallFactory, createIfRootScopeNotInitialized)
    moduleDeclaration.invoke(moduleBuilder)
    return moduleBuilder
}
