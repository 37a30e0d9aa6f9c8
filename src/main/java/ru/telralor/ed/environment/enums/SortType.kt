/*
 * Sort direction, ascending or descending.
 */
package ru.telralor.ed.environment.enums

enum class SortType { Ascending, Descending }
