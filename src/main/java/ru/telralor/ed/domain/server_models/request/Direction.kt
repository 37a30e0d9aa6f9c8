/*
 * Defines an ordering choice with exactly two constants, ASC and DESC.
 */
package ru.telralor.ed.domain.server_models.request

enum class Direction { ASC, DESC }
