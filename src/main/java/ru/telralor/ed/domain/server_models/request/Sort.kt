/*
 * Pairs a Direction with a list of property name strings.
 */
package ru.telralor.ed.domain.server_models.request

data class Sort(
    val direction: Direction,
    val properties: List<String>
)
