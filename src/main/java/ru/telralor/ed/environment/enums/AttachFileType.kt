/*
 * What an attached file belongs to: a poll, a question or an answer.
 */
package ru.telralor.ed.environment.enums

enum class AttachFileType { POLL, QUESTION, ANSWER }
