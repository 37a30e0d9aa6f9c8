package app.di

import app.addresses.CheckAddressesUseCase
import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import app.report.ReportService
import ui.payments.selecttype.PaymentTypesViewModel

object ParamsViewModelDefinition {
    /**
     * Poll id comes from index 0 via get; both services are resolved from the scope by explicit
     * type.
     */
    val definition: Scope.(ParametersHolder) -> PaymentTypesViewModel = {
        val pollId = it.get<Int>(0)
        val reportService = get<ReportService>()
        val checkAddresses = get<CheckAddressesUseCase>()
        PaymentTypesViewModel(
            pollId,
            reportService,
            checkAddresses
        )
    }
}
