package app.di

import app.upload2.PollCreationProvider
import app.upload2.PollCreationProviderImpl

/**
 * Every call builds a new PollCreationProviderImpl, which takes no dependencies.
 */
object CoreModuleSingle : Function2<bb.a_2, ya.a_2, PollCreationProvider> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PollCreationProvider =
        PollCreationProviderImpl()
}
