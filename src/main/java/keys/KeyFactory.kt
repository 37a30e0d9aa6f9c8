/*
 * Wraps names, or lowercased enum names, in StringKey qualifiers.
 */
package keys

fun createKey(name: String) = StringKey(name)

fun <E : Enum<E>> Enum<E>.toKey(): Qualifier = StringKey(toString().toLowerCase())

fun <E : Enum<E>> createEnumKey(enum: Enum<E>) = enum.toKey()

fun createNamedKey(name: String) = StringKey(name)
