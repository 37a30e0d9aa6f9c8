/*
 * Checks how ErrorMapper turns retrofit HTTP errors into ApiResult values. It uses a real Gson and
 * the application context for the network checker and the string resolver. httpError builds each
 * failure from a chosen status and body and tags it with a request-id header whose value is rid-
 * plus the status, so status 403 carries rid-403, as the first case asserts.
 */
package model

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.app.Application
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorMapperTest {

    private val context = RuntimeEnvironment.getApplication()
    private val mapper = ErrorMapper(NetworkChecker(context), Gson(), StringResolver(context))

    /**
     * OkHttp's Response.Builder will not build without a request, so a placeholder URL is given.
     * The error body is sent as JSON.
     */
    private fun httpError(code: Int, body: String): HttpException {
        val raw = okhttp3.Response.Builder().code(code).message("error").protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("http://127.0.0.1/api/").build())
            .header("x-b5-requestorerrorid", "rid-$code").build()
        return HttpException(Response.error<Any>(ResponseBody.create(MediaType.get("application/json"), body), raw))
    }

    @Test
    fun httpErrorsAreMappedByStatusAndBody() {
        // A JSON error field becomes a ServerFailure whose text has the status appended, and the
        // request id is read from the header.
        val forbidden = mapper.mapError(httpError(403, """{"error":"Нет доступа"}"""))
        assertEquals(ApiResult.ServerFailure("Нет доступа Код 403"), forbidden)
        assertEquals("rid-403", forbidden.requestId)

        // Status 422 is parsed as field errors, and the first field message is reachable from the
        // response.
        val validation = mapper.mapError(httpError(422,
            """{"fieldErrors":[{"field":"phone","message":"Неверный номер"}],"globalErrors":[]}"""))
        assertTrue(validation is ApiResult.ValidationFailure)
        assertEquals(422, (validation as ApiResult.ValidationFailure).code)
        assertEquals("Неверный номер", validation.response.getFirstErrorMessage())

        val withText = mapper.mapError(httpError(400, """{"error":"Плохой запрос","code":"400"}"""))
        assertEquals("400", (withText as ApiResult.ExceptionFailure).exception.code)

        // A 500 whose body is not JSON yields only a ResourceFailure carrying the status.
        assertEquals(ApiResult.ResourceFailure(500), mapper.mapError(httpError(500, "oops")))
    }
}
