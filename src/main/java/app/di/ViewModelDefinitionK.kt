/*
 * Koin definition that builds a StartupViewModel around the SessionManager resolved from the
 * scope.
 */
package app.di

import app.push.SessionManager
import app.startup.StartupViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionK : Function2<Scope, ParametersHolder, StartupViewModel> {
  /**
   * Runtime parameters are ignored.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): StartupViewModel =
      StartupViewModel(p1.get<SessionManager>())
}
