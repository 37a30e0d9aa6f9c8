/*
 * Koin definition object whose invoke builds a HouseSelectionViewModel for whoever requests one.
 */
package app.di

import org.koin.core.scope.Scope
import app.issues2.AddressInteractor
import house.selection.HouseSelectionViewModel
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionI1 : Function2<Scope, ParametersHolder, HouseSelectionViewModel> {
  /**
   * The AddressInteractor is resolved from the scope, and the runtime parameters are ignored.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): HouseSelectionViewModel = HouseSelectionViewModel(p1.get<AddressInteractor>())
}
