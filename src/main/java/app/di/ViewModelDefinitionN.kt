/*
 * Koin definition that builds an IssueAddressViewModel from the issues interactor and the profile
 * interactor.
 */
package app.di

import address.select.IssueAddressViewModel
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionN : Function2<Scope, ParametersHolder, IssueAddressViewModel> {
  /**
   * No runtime parameters are read, and ProfileViewModel is the import alias of
   * app.issues2.ProfileInteractor.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): IssueAddressViewModel =
      IssueAddressViewModel(p1.get<IssuesInteractor>(),
      p1.get<ProfileViewModel>())
}
