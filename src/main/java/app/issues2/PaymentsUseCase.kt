/*
 * Fetches payments for a date range and a payment link, passing each repository call to the
 * inherited safeExecute together with the caller's callbacks. The methods return nothing, so
 * results and state reach the caller only through onSuccess and onState.
 */
package app.issues2

import app.remote.PaymentsRepository
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.request.GetPaymentUrlRequest
import ru.telralor.ed.domain.server_models.response.PaymentUrlResponse
import ru.telralor.ed.domain.server_models.response.PaymentsResponse

/**
 * UseCase для загрузки платежей и ссылки на оплату.
 */
 class PaymentsUseCase(
    private val paymentsRepository: PaymentsRepository,
    errorHandler: ErrorMapper,
) : ErrorHandlingBase(errorHandler) {

    /**
     * Both dates go to the repository unchanged, with no parsing or range check here.
     */
    suspend fun loadPayments(
        startDate: String,
        endDate: String,
        onSuccess: (PaymentsResponse) -> Unit,
        onState: (UiState) -> Unit
    ) {
        // The block is a lambda, so the repository call runs only when safeExecute invokes it.
        safeExecute(
            block = { paymentsRepository.getPayments(startDate, endDate) },
            successState = onSuccess,
            updateState = onState
        )
    }

    suspend fun loadPaymentUrl(
        request: GetPaymentUrlRequest,
        onSuccess: (PaymentUrlResponse) -> Unit,
        onState: (UiState) -> Unit
    ) {
        // Same path as loadPayments; only the repository call and response type differ.
        safeExecute(
            block = { paymentsRepository.getPaymentUrl(request) },
            successState = onSuccess,
            updateState = onState
        )
    }
 }
