/*
 * Koin definition that builds a UoInfoViewModel from an InformationLoader, an AddressInteractor
 * and the profile interactor resolved from the scope.
 */
package app.di

import app.uo.UoInfoViewModel
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.issues2.InformationLoader
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionL1 : Function2<Scope, ParametersHolder, UoInfoViewModel> {
  /**
   * The order follows the constructor: first the loader, then the address interactor, then the
   * profile interactor.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): UoInfoViewModel =
      UoInfoViewModel(p1.get<InformationLoader>(),
      p1.get<AddressInteractor>(),
      p1.get<ProfileViewModel>())
}
