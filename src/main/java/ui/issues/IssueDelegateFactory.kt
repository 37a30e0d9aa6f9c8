/*
 * Builds the list delegate that draws issue rows among ItemIdentity entries. IssueItemPredicate
 * decides which entries this delegate handles, IssueItemViewCreator inflates item_issue, and the
 * bind block fills the row from each IssueInfoDto. A tap on the row passes the bound issue to the
 * caller's listener.
 */
package ui.issues

import android.view.View
import app.ui.util.formatRelativeDate
import app.ui.util.getCurrentLocalDateTime
import app.ui.util.setTextColorRes
import app.ui.util.setTextOrHide
import app.ui.util.setVisibleOrElse
import app.ui.util.toDisplayText
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_issue.*
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse

fun createIssueDelegate(
    issueItemListener: (item: IssuesResponse.Data.IssueInfoDto) -> Unit
): AdapterDelegate<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<IssuesResponse.Data.IssueInfoDto, ItemIdentity>(
        R.layout.item_issue,
        IssueItemPredicate::matchesIssueItem,
        IssueItemViewCreator::createItemView
    ) {
            // This block runs once per created row, while item is read when the tap happens, so
            // the listener gets whichever issue is bound at that moment.
            containerView.setOnClickListener { issueItemListener(item) }

            bind {
                with(item) {

                    tvTitle.setTextOrHide(subject)
                    tvStatus.setTextOrHide(status?.status)
                    tvInformation.setTextOrHide(information)

                    // The check viewed == true sends a null flag down the same branch as false.
                    ivDot.setVisibleOrElse(viewed == true, View.INVISIBLE)

                    // Drops trailing separator bullets left when object or address is empty
                    tvIssuePlaceAndAddress.text = getString(
                        R.string.issues_object,
                        objectX.toDisplayText(),
                        address.toDisplayText()
                    ).trim().trimEnd('\u2219')

                    // When createdAt is null, let yields null, so a date left from an earlier
                    // binding is cleared.
                    tvDate.text = createdAt?.let { date ->
                        formatRelativeDate(date.toLocalDateTime(), getCurrentLocalDateTime())
                    }

                    // Both branches set every colour and the dot, because a reused row would
                    // otherwise keep the previous issue's styling.
                    if (archived) {
                        tvTitle.setTextColorRes(R.color.colorLightGreyText)
                        tvInformation.setTextColorRes(R.color.colorLightGreyText)
                        tvDate.setTextColorRes(R.color.colorLightGreyText)
                        ivDot.setImageResource(R.drawable.shape_dot_issue_archived)
                    } else {
                        tvTitle.setTextColorRes(R.color.colorBlack)
                        tvInformation.setTextColorRes(R.color.colorUglyBlue)
                        tvDate.setTextColorRes(R.color.colorBlack)
                        ivDot.setImageResource(R.drawable.shape_dot_issue)
                    }
                }
            }
    }
}
