/*
 * Builds a Koin string qualifier from a name through Koin's named.
 */
package qualifier

import org.koin.core.qualifier.StringQualifier

fun named(name: String): StringQualifier = org.koin.core.qualifier.named(name)
