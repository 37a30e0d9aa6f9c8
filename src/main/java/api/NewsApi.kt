/*
 * Feeds a news screen: listing items by type, place and time, fetching one item by id, loading the
 * filter sources and moving items with a PUT body sent under the JSON:API media type.
 */
package api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.request.NewsMoveRequest
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse
import ru.telralor.ed.domain.server_models.response.NewsResponse
import ru.telralor.ed.domain.server_models.response.SingleNewsResponse

interface NewsApi {
    @GET("notifier/news")
    suspend fun getNews(
        @Query("type") type: String,
        @Query("userPlaceIds", encoded = true) userPlaceId: String,
        @Query("exclude", encoded = true) exclude: String,
        @Query("limit", encoded = true) limit: Int = 50,
        @Query("since", encoded = true) since: String
    ): NewsResponse

    @GET("notifier/news/{newsId}")
    suspend fun getNewsById(
        @Path("newsId") newsId: String
    ): SingleNewsResponse

    @GET("notifier/sources/v2/")
    @Headers("Content-Type: application/vnd.api+json")
    suspend fun getNewsFilters(): NewsFiltersResponse

    @PUT("notifier/news/move")
    @Headers("Content-Type: application/vnd.api+json")
    suspend fun moveNews(@Body request: NewsMoveRequest)
}
