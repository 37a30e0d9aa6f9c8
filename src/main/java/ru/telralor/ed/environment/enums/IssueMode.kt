/*
 * Whether an issue is being viewed or created.
 */
package ru.telralor.ed.environment.enums

enum class IssueMode {
    VIEW, CREATE
}
