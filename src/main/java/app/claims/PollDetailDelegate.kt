/*
 * Builds a list adapter delegate that shows one ClaimsResponse.Claim in the item_poll_detail
 * layout inside a ListItem list. The code before bind runs once for each created view. It wires
 * the download click and creates the attachments adapter that later binds reuse. Each bind then
 * sets the rows' text and visibility from the claim's status and poll type, because recycled views
 * keep what the previous item left.
 */
package app.claims

import model.ListItem
import android.view.View
import app.ui.util.AttachmentsUtils
import app.ui.util.ColorUtils
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.setTextOrHide
import app.ui.util.setTextOrHideRow
import app.ui.util.setTextWithClickableIcon
import app.ui.util.show
import app.file.RemoteFile
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_poll_detail.*
import ru.telralor.ed.environment.enums.PollType
import mapper.AttachedFileMapper
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout
import ru.telralor.ed.domain.server_models.response.ClaimsResponse
import ru.telralor.ed.environment.enums.ClaimStatus

fun createDelegate(
    claimListener: ClaimListener,
    remoteFileClicked: (RemoteFile) -> Unit,
) = adapterDelegateLayoutContainer<ClaimsResponse.Claim, ListItem>(R.layout.item_poll_detail) {
    // This is set once per view, not per item. The callback receives no claim, so this call alone
    // does not tell the listener which item was tapped.
    clDownloadOwnerMessage.setOnClickListener { claimListener.onDownloadClick() }

    // This adapter is created once per view holder, and each bind replaces its items through
    // setItems.
    val adapter = AttachmentsUtils.createAdapter(rvPollAttachedFile, FilePreviewLayout.ImgSize.Big, R.dimen.default_margin_16, remoteFileClicked)

    bind {
        val status = item.status
        // The owner message can only be downloaded for approved or published OSS polls
        val showDownload = when {
            // Example: PUBLISHED with OSS gives true, APPROVED with POLL gives false, and REJECTED
            // gives false for any poll type.
            status != ClaimStatus.APPROVED && status != ClaimStatus.PUBLISHED -> false
            item.pollType == PollType.OSS -> true
            else -> false
        }

        // Id
        val idText = item.id?.let {
            // A null poll type or title passes an empty type text to the poll_id format, and the
            // formatted result is trimmed at both ends.
            val type = item.pollType?.title?.let { t -> getString(t)?.capitalize() }.orEmpty()
            getString(R.string.poll_id, type, it)?.trim()
        }
        tvIdAndStatus.setTextOrHide(idText)

        // Title
        tvTitle.setTextOrHide(item.title?.trim())

        // Description
        tvDescription.setTextOrHide(item.description?.trim())

        // Address
        tvAddress.setTextOrHideRow(item.address, rowAddress)
        // This row starts hidden on every bind, and only the OSS branch shows it again.
        rowPublishedDate.hide()

        if (showDownload) {
            clDownloadOwnerMessage.show()
        } else {
            clDownloadOwnerMessage.hide()
        }

        // Create date / Author flat
        when (item.pollType) {
            PollType.OSS -> {
                tvQuestionsTitle.show()
                rowFlat.hide()

                // The label is set only for these three statuses. For any other status it keeps
                // whatever text it already had.
                if (status == ClaimStatus.REJECTED || status == ClaimStatus.APPROVED || status == ClaimStatus.VERIFICATION) {
                    tvPublishedDateLabel.text = getString(R.string.issue_created)
                }

                val date = "${item.date?.format(DateTimeUtils.getDayMonthTimeFormat())} ${context.getString(R.string.msk_suffics)}"

                tvPublishedDate.setTextOrHideRow(date, rowPublishedDate)
                rowPublishedDate.show()
                rowFlat.hide()
                tvQuestionsTitle.show()
            }
            PollType.POLL -> {
                tvFlat.setTextOrHideRow(item.authorFlat, rowFlat)
                tvQuestionsTitle.hide()
            }
            else -> Unit
        }

        // Date rows
        rowAuthor.hide()
        // All date rows start hidden. The beginning and end rows are shown again below only when
        // their text is non-null, while the author and passed rows stay hidden.
        rowBeginningDate.hide()
        rowPassedDate.hide()
        rowEndDate.hide()

        // Status
        val borderText = status?.title?.let { getString(it) }
        tvStatus.setTextOrHideRow(borderText, rowStatus)

        // Reject reason
        val reason = item.reasonForRejection
        if (item.status == ClaimStatus.REJECTED && !reason.isNullOrEmpty()) {
            // The rejection text gets an info icon. Tapping the icon forwards reasonComment, not
            // the reason that is displayed.
            tvRejectionReason.setTextWithClickableIcon(reason, ColorUtils.getDrawable(context, R.drawable.ic_information_icon)) {
                claimListener.onReasonClick(item.reasonComment)
            }
            rowReason.show()
        } else {
            rowReason.hide()
        }

        // OSS polls show beginDate in the beginning row. Every other type, including a null type,
        // shows date.
        val date = when (item.pollType) {
            PollType.OSS -> item.beginDate
            else -> item.date
        }
        val dateText = date?.let { "${it.format(DateTimeUtils.getDayMonthTimeFormat())} ${context.getString(R.string.msk_suffics)}" }
        tvBeginningDate.setTextOrHideRow(dateText, rowBeginningDate)

        // End date
        val endText = item.endDate?.let { "${it.format(DateTimeUtils.getDayMonthTimeFormat())} ${context.getString(R.string.msk_suffics)}" }
        tvEndDate.setTextOrHideRow(endText, rowEndDate)

        // Attachments
        val files = item.pollFiles
        rvPollAttachedFile.visibility = if (files != null) View.VISIBLE else View.GONE

        // When files is null the list is only hidden, and its previous items are not cleared.
        files?.let {
            adapter.setItems(it.map(AttachedFileMapper::map))
        }
    }
}
