package events

import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse

/** Posted (sticky) on the EventBus when the user has changed the news source filters. */
class FiltersUpdateEvent(val filters: List<NewsFiltersResponse.NewsFilter>)
