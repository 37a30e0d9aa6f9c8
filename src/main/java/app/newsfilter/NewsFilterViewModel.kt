package app.newsfilter

import android.content.Context
import interactors.NewsInteractor
import navigation.NavigationCommand
import model.BaseViewModel

class NewsFilterViewModel(
    context: Context,
    newsInteractor: NewsInteractor
) : BaseViewModel() {

    fun goBack() {
        // Pops exactly one screen. The fragment posts its filters event before calling this.
        navigate(NavigationCommand.Back(1))
    }
}
