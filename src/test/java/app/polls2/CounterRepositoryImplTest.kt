/*
 * Drives IndicationRepository over CounterRepositoryImpl through Retrofit against the local
 * StubServer, so every answer comes from that server's seed data for one signed-in user. The api
 * is built lazily: it starts the server, then signs each request with the seed session. The
 * repository is built lazily on that api, with the Robolectric application context for its error
 * mapping. Tests run inside runBlocking, so each suspend call finishes before the next assertion.
 * The water test's steps depend on one another in order: load, send, read back, delete, read back.
 */
package app.polls2

import address.Address
import android.app.Application
import api.CountersApi
import app.serialization.LocalDateDeserializer
import app.serialization.ZonedDateTimeDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import model.PollDate
import app.electricity.ElectricityCounterForm
import app.nornerex.model.NorneRexForm
import app.period.EdgeDaysRule
import app.remote.IndicationRepository
import kotlinx.coroutines.runBlocking
import model.ErrorMapper
import model.NetworkChecker
import model.StringResolver
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.telralor.ed.StubServer

/** Meter readings of the seed user's first address, through the repositories, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CounterRepositoryImplTest {

    // The app's Gson date handling (ApiFactory.createGson).
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(PollDate::class.java, ZonedDateTimeDeserializer())
        .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
        .create()

    /**
     * Lazy so the stub server starts only when a test first uses the api, and baseUrl is read
     * after ensureStarted has run.
     */
    private val api: CountersApi by lazy {
        StubServer.ensureStarted()
        // Every request carries the same Authorization header, so the server treats all calls as
        // coming from the one seed user.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer seed-session-1001").build())
        }.build()
        // The converter gets the gson above, so PollDate and LocalDate fields in responses go
        // through the same deserializers as in the app.
        Retrofit.Builder().baseUrl(StubServer.baseUrl + "/api/").client(client)
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
            .create(CountersApi::class.java)
    }

    /**
     * Needs both the api and the Robolectric application, so it can only be touched while a test
     * is running.
     */
    private val repository by lazy {
        val context = RuntimeEnvironment.getApplication()
        IndicationRepository(
            CounterRepositoryImpl(api, EdgeDaysRule()),
            EdgeDaysRule(),
            ErrorMapper(NetworkChecker(context), gson, StringResolver(context))
        )
    }

    /**
     * Its userPlaceId is the same 101 that loadPeriod is called with below.
     */
    private val home = Address(
        1, "Дом", "Home", fls = "1234567890", mesFls = "98765-432-10",
        mesFlsCounterNumber = "E-0042", userPlaceId = 101
    )

    @Test
    fun aWaterReadingIsSentShownInTheArchiveAndRemoved() = runBlocking {
        // The !! fails the test with a NullPointerException if the server returns no period for
        // place 101.
        val info = repository.loadPeriod(101)!!
        val cold = info.counters.first { it.info.id == 9001L }
        assertEquals(111.2f, cold.lastIndication?.value)

        // The result carries the counter with its updated last reading, which the next two
        // assertions check.
        val sent = repository.addIndication(NorneRexForm(cold, indication = 200f), info)
        assertNull(sent.error)
        assertEquals(200f, sent.counter.lastIndication?.value)

        val today = LocalDate.now()
        // A window of four months ending today, so it includes the reading just sent.
        val months = repository.collectIndications(listOf(cold.info), home, today.minusMonths(4), today)
        assertTrue(months.flatMap { it.indications }.any { it.id == 9001L && it.value == 200f })

        // Called with the counter's id and the address. Afterwards the same window must no longer
        // hold the value 200.
        repository.deleteIndication(9001L, home)
        val after = repository.collectIndications(listOf(cold.info), home, today.minusMonths(4), today)
        assertTrue(after.flatMap { it.indications }.none { it.value == 200f })
    }

    @Test
    fun electricityZonesAndBalanceLoadForTheAddressAccount() = runBlocking {
        val zones = repository.loadHistory(home)
        assertEquals(listOf("День", "Ночь"), zones.map { it.name })
        assertEquals(listOf(11950, 5360), zones.map { it.value })
        assertNotNull(repository.loadSummary(home))
        // Each form asks for one less than the zone's last value, so 11950 becomes 11949, which
        // puts every reading below the previous one.
        val forms = zones.map { ElectricityCounterForm(it, it.value - 1) }
        // A reading below the last one is refused by the server with its own code and text.
        assertTrue(!repository.validateIndications(forms, home).isSuccess)
    }
}
