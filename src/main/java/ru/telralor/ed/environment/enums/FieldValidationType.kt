package ru.telralor.ed.environment.enums

/**
 * Enum class which are contain all possible types of validations.
 * NO_EXTRA_VALIDATION - empty validation
 * */
enum class FieldValidationType {
    /**
     * Reordering these constants shifts their ordinals and the values() indices.
     */
    NO_EXTRA_VALIDATION, ENTRANCE, FLOOR, FLAT
}
