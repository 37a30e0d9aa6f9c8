/*
 * Name-index key whose toString shows only the name, though equality compares both.
 */
package addresses2

data class AddressKey(val name: String, val index: Int) {
    override fun toString(): String = name
}
