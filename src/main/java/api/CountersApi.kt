/*
 * Retrofit calls for meter readings. They remove the last reading, add a reading for a counter or
 * up to three values for an electricity meter, fetch the latest and all electricity readings, and
 * return a counter archive for a date range, counters by payer code and a balance. Every parameter
 * travels as a query string, including on PUT and POST, so no request body is ever sent. The type
 * of userPlaceId varies between Int, Int? and Long?, and mesFls appears in most calls.
 */
package api

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

import ru.telralor.ed.domain.server_models.response.counters.AddElectricityIndicationResponse
import ru.telralor.ed.domain.server_models.response.counters.AddIndicationResponse
import ru.telralor.ed.domain.server_models.response.counters.BalanceResponse
import ru.telralor.ed.domain.server_models.response.counters.CountersArchiveResponse
import ru.telralor.ed.domain.server_models.response.counters.LightAllIndicationsResponse
import ru.telralor.ed.domain.server_models.response.counters.LightLastIndicationsResponse
import ru.telralor.ed.domain.server_models.response.counters.ListByPayerCodeResponse

interface CountersApi {
    /**
     * Returns nothing. A null userPlaceId is left out of the query, while the three string
     * identifiers are always sent.
     */
    @DELETE("efp/counters/removeLastValue/")
    suspend fun removeLastValue(
        @Query("counterId") counterId: Long,
        @Query("userPlaceId") userPlaceId: Int?,
        @Query("fls") fls: String,
        @Query("mesFls") mesFls: String,
        @Query("mesFlsCounterNumber") mesFlsCounterNumber: String,
    )

    /**
     * The indication is written into the query through its string form, so 123.5f is sent as
     * 123.5. The period is a string formatted by the caller.
     */
    @PUT("efp/counters/addIndications/")
    suspend fun addIndications(
        @Query("period") period: String,
        @Query("counterId") counterId: Long,
        @Query("indication") indication: Float,
        @Query("fls") fls: String,
        @Query("mesFls") mesFls: String,
        @Query("userPlaceId") userPlaceId: Long?,
    ): AddIndicationResponse

    @GET("efp/light/getLastIndication/")
    suspend fun getLightLastIndication(
        @Query("userPlaceId") userPlaceId: Int,
        @Query("mesFls") mesFls: String,
        @Query("mesFlsCounterNumber") mesFlsCounterNumber: String,
    ): LightLastIndicationsResponse

    /**
     * This is the same endpoint as AddressApi.getCountersByPayerCode, but the reply is parsed into
     * ListByPayerCodeResponse.
     */
    @GET("efp/counters/listByPayerCode/")
    suspend fun getCountersByPayerCode(@Query("userPlaceIds") addressId: Int?): ListByPayerCodeResponse

    /**
     * start and end are plain strings, so the date format is fixed by the caller. userPlaceId is
     * non-null here, unlike in the add and balance calls.
     */
    @GET("efp/light/allIndications/")
    suspend fun getLightAllIndications(
        @Query("userPlaceId") userPlaceId: Int,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("mesFls") mesFls: String,
        @Query("mesFlsCounterNumber") mesFlsCounterNumber: String,
    ): LightAllIndicationsResponse

    /**
     * The archive is selected by counterId plus a date range passed as strings. userPlaceId is
     * required and cannot be null.
     */
    @GET("efp/counters/archiveByPeriod/")
    suspend fun getCountersArchive(
        @Query("counterId") counterId: Long,
        @Query("dateStart") dateStart: String,
        @Query("dateEnd") dateEnd: String,
        @Query("userPlaceId") userPlaceId: Int,
    ): CountersArchiveResponse

    /**
     * Each of t1, t2 and t3 may be null, and a null one is left out of the query. For example,
     * t1=100 with t2 and t3 null sends only t1=100.
     */
    @POST("efp/light/addIndication/")
    suspend fun addElectricityIndication(
        @Query("userPlaceId") userPlaceId: Int?,
        @Query("fls") fls: String,
        @Query("mesFls") mesFls: String,
        @Query("mesFlsCounterNumber") mesFlsCounterNumber: String,
        @Query("t1") t1: Int?,
        @Query("t2") t2: Int?,
        @Query("t3") t3: Int?,
    ): AddElectricityIndicationResponse

    @GET("efp/light/balance/")
    suspend fun getBalance(
        @Query("userPlaceId") userPlaceId: Int?,
        @Query("fls") fls: String,
        @Query("mesFls") mesFls: String,
        @Query("mesFlsCounterNumber") mesFlsCounterNumber: String,
    ): BalanceResponse

}
