/*
 * Koin definition that builds model.AddressViewModel from three dependencies resolved from the
 * scope, without reading any runtime parameters.
 */
package app.di

import address3.ProfileAddressFlowUseCase
import model.AddressViewModel
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionI2 : Function2<Scope, ParametersHolder, AddressViewModel> {
  /**
   * The arguments must follow the constructor's order, and ProfileViewModel here is the import
   * alias for app.issues2.ProfileInteractor.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): AddressViewModel =
      AddressViewModel(p1.get<ProfileAddressFlowUseCase>(),
      p1.get<ProfileViewModel>(),
      p1.get<AddressInteractor>())
}
