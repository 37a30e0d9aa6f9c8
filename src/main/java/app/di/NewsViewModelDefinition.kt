package app.di

import android.app.Application
import app.issues2.AddressInteractor
import app.issues2.NewsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import news.NewsViewModel

object NewsViewModelDefinition : Function2<bb.a_2, ya.a_2, NewsViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): NewsViewModel {
        // Needs Application rather than Context, plus ProfileViewModel passed as model. Nothing
        // comes from caller parameters.
        return NewsViewModel(scope.g(NewsUseCase::class, null, null), scope.g(AddressInteractor::class, null, null), scope.g(Application::class, null, null), scope.g(ProfileViewModel::class, null, null))
    }
}
