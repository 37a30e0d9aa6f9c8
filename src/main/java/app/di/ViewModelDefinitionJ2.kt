/*
 * Koin definition that builds app.address2.AddressViewModel from a news item and an id given at
 * request time, plus the profile interactor and the bookmark repository.
 */
package app.di

import app.address2.AddressViewModel
import app.issues2.ProfileInteractor as ProfileViewModel
import org.koin.core.scope.Scope
import app.bookmarks.BookmarkRepository
import news.model.NewsItem2
import org.koin.core.parameter.ParametersHolder

/**
 * The lookup is positional: the first parameter must be a NewsItem2 and the second a String.
 */
internal object ViewModelDefinitionJ2 : Function2<Scope, ParametersHolder, AddressViewModel> {
  // Parameters: news item, news id
  override fun invoke(p1: Scope, p2: ParametersHolder): AddressViewModel =
      AddressViewModel(p2.component1<NewsItem2>(),
      p2.component2<String>(),
      p1.get<ProfileViewModel>(),
      p1.get<BookmarkRepository>())
}
