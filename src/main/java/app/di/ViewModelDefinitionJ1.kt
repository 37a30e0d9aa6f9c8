/*
 * Koin definition that builds a HouseInfoViewModel from an InformationLoader, the Android
 * Application and the profile interactor.
 */
package app.di

import android.app.Application
import app.houseinfo.HouseInfoViewModel
import app.issues2.InformationLoader
import app.issues2.ProfileInteractor as ProfileViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionJ1 : Function2<Scope, ParametersHolder, HouseInfoViewModel> {
  /**
   * Application resolves only if it is registered in the Koin graph, and ProfileViewModel is the
   * alias for ProfileInteractor.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): HouseInfoViewModel =
      HouseInfoViewModel(p1.get<InformationLoader>(),
      p1.get<Application>(),
      p1.get<ProfileViewModel>())
}
