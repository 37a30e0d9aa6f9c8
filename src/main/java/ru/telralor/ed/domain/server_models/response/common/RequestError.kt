/*
 * Plain value pairing an integer error code with its text.
 */
package ru.telralor.ed.domain.server_models.response.common

data class RequestError(
    val errorCode: Int,
    val errorText: String)
