package events

import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ui.issuefilter.IssueFilterItem

/** The issue list is out of date: the screens showing it reload. */
object IssuesUpdatedEvent

/** One issue changed (e.g. it was rated); carries the server's fresh copy of it. */
data class IssueUpdateEvent(val issue: IssuesResponse)

/** The user applied new filters to the issue list. */
data class IssuesFiltersUpdatedEvent(val filters: List<IssueFilterItem>)
