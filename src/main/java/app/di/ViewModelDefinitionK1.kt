/*
 * Koin definition that builds an OverhaulInfoViewModel from an InformationLoader and the profile
 * interactor, both resolved from the scope.
 */
package app.di

import app.issues2.InformationLoader
import app.issues2.ProfileInteractor as ProfileViewModel
import app.overhaul.OverhaulInfoViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionK1 : Function2<Scope, ParametersHolder, OverhaulInfoViewModel> {
  /**
   * ProfileViewModel resolves to app.issues2.ProfileInteractor through the import alias.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): OverhaulInfoViewModel =
      OverhaulInfoViewModel(p1.get<InformationLoader>(),
      p1.get<ProfileViewModel>())
}
