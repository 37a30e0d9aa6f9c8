/*
 * Builds the server request body from a payment URL request's requestId and userPlaceId.
 */
package app.payment.electricity

import electricity2.PaymentUrlRequest
import ru.telralor.ed.domain.server_models.request.payment.MosenergoUrlPost

fun PaymentUrlRequest.toMosenergoUrlPost() = MosenergoUrlPost(
        requestId,
        userPlaceId
)
