/*
 * A Qualifier whose equality, hash and text all come from its string value.
 */
package keys

class StringKey(override val value: String) : Qualifier {
    override fun equals(other: Any?) =
            if (this === other) true else other is StringKey && value == other.value

    override fun hashCode() = value.hashCode()

    override fun toString() = value
}
