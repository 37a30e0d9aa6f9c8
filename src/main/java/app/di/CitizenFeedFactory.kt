package app.di

import model.StringResolver
import app.oss.polity.OssPolityViewModel
import app.upload2.PollCreationProvider

internal object CitizenFeedFactory : Function2<bb.a_2, ya.a_2, OssPolityViewModel> {
    /**
     * The second argument is unused, so callers need supply no values.
     */
    override fun invoke(scope: bb.a_2, it: ya.a_2): OssPolityViewModel {
        return OssPolityViewModel(
            scope.g(StringResolver::class, null, null),
            scope.g(PollCreationProvider::class, null, null)
        )
    }
}
