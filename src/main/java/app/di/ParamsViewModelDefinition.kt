package app.di

import app.addresses.CheckAddressesUseCase
import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import app.report.ReportService
import ui.payments.selecttype.PaymentTypesViewModel

object ParamsViewModelDefinition {
    /**
     * Poll id comes from index 0 via at; both services are resolved from the scope by explicit
     * type.
     */
    val definition: Scope.(ParametersHolder) -> PaymentTypesViewModel = {
        val pollId = it.at<Int>(0)
        val reportService = get<ReportService>()
        val checkAddresses = get<CheckAddressesUseCase>()
        PaymentTypesViewModel(
            pollId,
            reportService,
            checkAddresses
        )
    }
}
