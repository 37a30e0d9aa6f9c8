package app.di

import app.rating.RatingRepository
import app.rating.RatingRepositoryImpl
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Binds RatingRepository to RatingRepositoryImpl, so apiService must already be defined in the
 * scope.
 */
internal object ClientFactory: Function2<Scope, a_2, RatingRepository> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): RatingRepository = RatingRepositoryImpl(
        apiService = p1.get(),
    )
}
