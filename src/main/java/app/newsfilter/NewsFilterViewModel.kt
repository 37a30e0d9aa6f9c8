/*
 * View model for the news filter screen. Its only action, goBack, sends
 * NavigationAction.ShowLoading through the inherited navigate call.
 */
package app.newsfilter

import android.content.Context
import app.issues2.NewsUseCase as NewsInteractor
import navigation.NavigationAction
import model.BaseViewModel

class NewsFilterViewModel(
    context: Context,
    newsInteractor: NewsInteractor
) : BaseViewModel() {

    fun goBack() {
        navigate(NavigationAction.ShowLoading)
    }
}
