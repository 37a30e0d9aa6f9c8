/*
 * Builds the issue form adapter by registering a delegate for each field kind, all given the same
 * EventSink, so every row reports its edits and taps to one listener.
 */
package app.events

import adapter.ItemAdapter
import model.ItemIdentity

class IssueDelegateList(issueItemListener: EventSink) : ItemAdapter<List<ItemIdentity>>() {
    init {
        // Delegates receive view types in this order, and the manager hands each item to the first
        // delegate whose check accepts it.
        delegatesManager.addDelegate(createDateDelegate(issueItemListener))
            .addDelegate(numberIssueDelegate(issueItemListener))
            .addDelegate(optionIssueDelegate(issueItemListener))
            .addDelegate(multiOptionIssueDelegate(issueItemListener))
            .addDelegate(PhoneIssueDelegates.createDelegate(issueItemListener))
            .addDelegate(PhotoIssueDelegates.createDelegate(issueItemListener))
            .addDelegate(StringIssueDelegates.createDelegate(issueItemListener))
            .addDelegate(createBooleanDelegate(issueItemListener))
            .addDelegate(TimeIssueDelegates.createTimeIssueDelegate(issueItemListener))
            .addDelegate(createEntranceDelegate(issueItemListener))
            .addDelegate(createFloorDelegate(issueItemListener))
            .addDelegate(DescriptionIssueDelegates.createDelegate(issueItemListener))
    }

}
