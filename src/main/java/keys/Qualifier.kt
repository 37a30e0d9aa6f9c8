package keys

/** Koin's Qualifier, which StringKey implements so Koin can look definitions up by it. */
typealias Qualifier = org.koin.core.qualifier.Qualifier

/** The callers' name for the key functions of KeyFactory.kt. */
object KeyFactory {
    fun <E : Enum<E>> createEnumKey(enum: Enum<E>): Qualifier = enum.toKey()
}
