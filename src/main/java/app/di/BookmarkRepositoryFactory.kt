package app.di

import app.bookmarks.BookmarkRepository
import data.store.NewsDataSource

/**
 * The cast throws unless g returns a non-null NewsDataSource.
 */
object BookmarkRepositoryFactory : Function2<bb.a_2, ya.a_2, BookmarkRepository> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): BookmarkRepository =
        BookmarkRepository(scope.g(NewsDataSource::class, null, null) as NewsDataSource)
}
