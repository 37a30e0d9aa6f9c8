/*
 * Stores the enum by its constant name; a null or unknown name reads back as null.
 */
package converters

import ru.telralor.ed.environment.enums.ConfirmationLevel

class ConfirmationLevelConverter {
    fun toDatabaseValue(value: ConfirmationLevel?): String? = value?.name

    fun fromDatabaseValue(value: String?): ConfirmationLevel? =
        value?.let { name -> ConfirmationLevel.values().firstOrNull { it.name == name } }
}
