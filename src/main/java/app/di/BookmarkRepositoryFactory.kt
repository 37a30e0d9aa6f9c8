/*
 * Supplies Koin with a BookmarkRepository wrapped around the NewsDataSource that the resolving
 * scope holds.
 */
package app.di

import app.bookmarks.BookmarkRepository
import data.store.NewsDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The cast throws unless g returns a non-null NewsDataSource.
 */
object BookmarkRepositoryFactory : Function2<Scope, DefinitionParameters, BookmarkRepository> {
    /**
     * The lookup passes a null qualifier and null parameters, so only the unnamed NewsDataSource
     * binding matches.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): BookmarkRepository =
        BookmarkRepository(scope.get(NewsDataSource::class, null, null) as NewsDataSource)
}
