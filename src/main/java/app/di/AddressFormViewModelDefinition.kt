/*
 * Builds an AddressFormViewModel from one AddressFormResponse supplied by the caller plus five
 * dependencies resolved from the Koin scope.
 */
package app.di

import android.app.Application
import model.StringResolver
import address2.AddressFormViewModel
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.addresses.GeoService
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AddressFormViewModelDefinition : Function2<Scope, DefinitionParameters, AddressFormViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AddressFormViewModel {
        // The response must be passed as parameter 0 when the view model is requested, and
        // elementAt fails if it is missing or of another type; the other five come from scope with
        // no qualifier.
        return AddressFormViewModel(parametersHolder.elementAt(0, AddressFormResponse::class), scope.get(AddressInteractor::class, null, null), scope.get(GeoService::class, null, null), scope.get(ProfileViewModel::class, null, null), scope.get(Application::class, null, null), scope.get(StringResolver::class, null, null))
    }
}
