package ru.telralor.ed.environment.enums

/**
 * Enum class which are contain all possible field types.
 * */
enum class FieldType {
    /**
     * Reordering these constants shifts their ordinals and the values() indices.
     */
    STRING, DATE, TIME, NUMBER, PHONE, PHOTO, OPTION, MULTI_OPTION, BOOLEAN, ENTRANCE, FLOOR, DESCRIPTION
}
