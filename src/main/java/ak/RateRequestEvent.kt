package ak

import ru.telralor.ed.domain.server_models.request.RateTypeRequest

/** Posted on the event bus after a user answered a poll or OSS: asks for an app rating of that kind. */
data class RateRequestEvent(val type: RateTypeRequest)
