/*
 * Koin definition that builds a NewsFilterViewModel from the Android Context and a NewsUseCase.
 */
package app.di

import android.content.Context
import app.newsfilter.NewsFilterViewModel
import app.issues2.NewsUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionL2 : Function2<Scope, ParametersHolder,
    NewsFilterViewModel> {
  /**
   * Context must be registered in the Koin graph, or resolution fails.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): NewsFilterViewModel =
      NewsFilterViewModel(p1.get<Context>(),
      p1.get<NewsUseCase>())
}
