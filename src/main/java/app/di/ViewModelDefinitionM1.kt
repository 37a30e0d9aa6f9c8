/*
 * Koin definition that builds a ProtocolsViewModel from an InformationLoader, the Android
 * Application, the profile interactor and a FileOpener.
 */
package app.di

import android.app.Application
import app.download.FileOpener
import app.issues2.InformationLoader
import app.issues2.ProfileInteractor as ProfileViewModel
import app.protocols.ProtocolsViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionM1 : Function2<Scope, ParametersHolder, ProtocolsViewModel> {
  /**
   * Runtime parameters are ignored, and each get fails if its type has no definition visible from
   * this scope.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): ProtocolsViewModel =
      ProtocolsViewModel(p1.get<InformationLoader>(),
      p1.get<Application>(),
      p1.get<ProfileViewModel>(),
      p1.get<FileOpener>())
}
