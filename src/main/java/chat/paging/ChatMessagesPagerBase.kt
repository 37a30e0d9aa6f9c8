/*
 * Wraps a Paging Pager whose mediator and database source come from subclasses, and keeps the
 * latest source so it can be invalidated later.
 */
package chat.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalPagingApi::class)
abstract class ChatMessagesPagerBase<T: Any> {

    /**
     * Replaced each time Pager asks the factory for a new source, so invalidation always targets
     * the current generation; null until Pager first calls the factory.
     */
    private var pagingSource: PagingSource<Int, T>? = null

    fun createFlow(config: PagingConfig): Flow<PagingData<T>> = Pager(
            config = config,
            remoteMediator = createPagingSource(),
            pagingSourceFactory = {
                pagingSource = createPagingSourceFactory()
                pagingSource!!
            }
    ).flow

    abstract fun createPagingSource(): RemoteMediator<Int, T>

    abstract fun createPagingSourceFactory(): PagingSource<Int, T>

    protected fun invalidatePagingSource() {
        pagingSource?.invalidate()
    }
}
