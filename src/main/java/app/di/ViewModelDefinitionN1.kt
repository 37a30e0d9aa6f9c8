/*
 * Koin definition that builds a DrawerMenuViewModel from a SessionManager, a PushTokenManager and
 * an ItemFetcher resolved from the scope.
 */
package app.di

import app.push.PushTokenManager
import app.push.SessionManager
import app.ui.more.DrawerMenuViewModel
import org.koin.core.scope.Scope
import fetch.ItemFetcher
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionN1 : Function2<Scope, ParametersHolder, DrawerMenuViewModel> {
  /**
   * The parameters holder is unused.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): DrawerMenuViewModel =
      DrawerMenuViewModel(p1.get<SessionManager>(),
      p1.get<PushTokenManager>(),
      p1.get<ItemFetcher>())
}
