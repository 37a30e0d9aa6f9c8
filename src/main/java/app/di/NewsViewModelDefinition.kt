/*
 * Creates NewsViewModel from the news use case, the address interactor, the Application and the
 * profile interactor, all taken from the Koin scope in constructor order; parameters passed when
 * it is requested are not read.
 */
package app.di

import android.app.Application
import app.issues2.AddressInteractor
import app.issues2.NewsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import news.NewsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewsViewModelDefinition : Function2<Scope, DefinitionParameters, NewsViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): NewsViewModel {
        return NewsViewModel(scope.get(NewsUseCase::class, null, null), scope.get(AddressInteractor::class, null, null), scope.get(Application::class, null, null), scope.get(ProfileViewModel::class, null, null))
    }
}
