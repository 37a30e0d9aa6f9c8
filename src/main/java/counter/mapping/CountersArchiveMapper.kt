package counter.mapping

import app.nornerex.model.CountersArchive
import ru.telralor.ed.domain.server_models.response.counters.CountersArchiveResponse

/**
 * The counter's readings over the asked period, under the counter's display name.
 */
fun CountersArchiveResponse.Data.toCountersArchive(counterName: String) =
    CountersArchive(
        flat = counterId,
        number = counterName,
        counters = indications.map { it.toIndication() }
    )
