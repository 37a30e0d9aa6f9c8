/*
 * Converts a server address-error payload into the app's AddressesError. The AddressErrorMapper
 * object delegates to the Data extension, which maps the optional button and each substitution
 * through the two smaller extensions.
 */
package app.address.mapping

import addresses2.AddressesError
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse

internal fun AddressesErrorResponse.Data.Button.mapButton() =
    AddressesError.Button(
        text = text,
        link = link
    )

internal fun AddressesErrorResponse.Data.Substitution.mapSubstitution() =
    AddressesError.Substitution(
        key = key,
        link = link
    )

internal fun AddressesErrorResponse.Data.mapAddressError() =
    AddressesError(
        message = message,
        state = state,
        button = button?.mapButton(),
        content = content,
        substitutions = substitutions?.map { it.mapSubstitution() }.orEmpty()
    )

object AddressErrorMapper {
    fun mapAddressError(data: AddressesErrorResponse.Data): AddressesError = data.mapAddressError()
}
