/*
 * Builds the adapter delegate that draws one poll detail row: header, metadata, avatar, attachment
 * list, administrator and flat rows, and dates. The attachment adapter is set up once per created
 * view holder, and the bind block refills every field each time a recycled view gets a new
 * PollDetailsWithPrefecture. Which rows appear depends on the poll's type and status: OSS polls
 * get administrator and room-or-flat labels, and active polls show an end-date status line instead
 * of begin and end dates. Attachment clicks go to the onFileClick the caller passes in.
 */
package poll2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.claims.delegates.FilePreviewAdapter
import app.claims.model.Poll
import app.claims.model.PollDetailsWithPrefecture
import app.file.RemoteFile
import views.ViewIds
import app.ui.util.AttachmentsUtils
import app.ui.util.ColorUtils
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.loadRoundAvatar
import app.ui.util.dpToPxFloat
import app.ui.util.setTextOrHide
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import legal.ClientType
import legal.PollStatus
import ru.telralor.ed.environment.enums.PollType
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout.ImgSize

/**
 * Builds the list delegate for PollDetailsWithPrefecture rows; each attachment click is passed to onFileClick.
 */
fun createPollDetailDelegate(
    onFileClick: (file: RemoteFile) -> Unit,
): AdapterDelegate<List<ListItem>> = adapterDelegateLayoutContainer<PollDetailsWithPrefecture, ListItem>(
    R.layout.item_poll_detail,
    IsPollDetailItem::isPollDetailItem,
    ItemViewInflater::inflateItemView,
    {
        val view: View = containerView
        // Created once per view holder, outside bind, so every later bind reuses this adapter and
        // only swaps its items.
        val filesAdapter: FilePreviewAdapter<RemoteFile> = AttachmentsUtils.setupFilePreviewList(
            recyclerView = view.findViewById(ViewIds.rvPollAttachedFile),
            imgSize = ImgSize.Big,
            attachmentMargin = R.dimen.default_margin_16,
            onFileClick = onFileClick
        )

        // Runs on each bind of a possibly recycled view, so each view's visibility is set again in
        // both branches.
        bind {
            val item: PollDetailsWithPrefecture = this.item
            val poll: Poll = item.poll
            val applicationContext = context
            //header
            view.findViewById<TextView>(ViewIds.tvIdAndStatus).setTextOrHide(
                poll.formatStatus(applicationContext, poll.pollType, item.prefecturePoll)
            )
            view.findViewById<TextView>(ViewIds.tvTitle).setTextOrHide(poll.title)
            view.findViewById<TextView>(ViewIds.tvDescription)
                .setTextOrHide(poll.description)

            //metadata
            view.findViewById<TextView>(ViewIds.tvAddress).setTextOrHide(
                text = poll.addressString,
                viewGroup = view.findViewById<ViewGroup>(ViewIds.rowAddress)
            )

            val username: String = poll.getFullName(applicationContext)
            // The first non-null value wins: initiator, then companyName, then the full name. With
            // initiator null and companyName set, the company name is shown.
            val author: String? = poll.initiator ?: poll.companyName ?: username
            view.findViewById<TextView>(ViewIds.tvAuthor).setTextOrHide(
                text = author,
                viewGroup = view.findViewById<ViewGroup>(ViewIds.rowAuthor)
            )

            if (poll.avatarLink.isNullOrEmpty()) {
                view.findViewById<ImageView>(ViewIds.ivAvatar).hide()
            } else {
                // Takes the same fallback chain as the author line for the avatar's name.
                view.findViewById<ImageView>(ViewIds.ivAvatar).loadRoundAvatar(
                    url = poll.avatarLink,
                    name = poll.initiator ?: poll.companyName ?: username,
                    borderColor = ColorUtils.getColor(applicationContext, R.color.colorDarkPeachTwo),
                    addBorder = true,
                    borderWidth = 2.dpToPxFloat,
                    size = applicationContext.resources.getDimension(R.dimen.avatar_small_size_24),
                )
            }

            //files
            val files: List<RemoteFile> = poll.filesAttachment
            val rvPopularNews: RecyclerView = view.findViewById(ViewIds.rvPollAttachedFile)
            rvPopularNews.isVisible = files.isNotEmpty()
            // Items are set only when the list is visible; an empty file list hides the list and
            // leaves the adapter's earlier items in place.
            if (rvPopularNews.isVisible) filesAdapter.setItems(files)

            //flat & administrator
            if (poll.pollType == PollType.OSS) {
                view.findViewById<TextView>(ViewIds.tvAdministrator).setTextOrHide(
                    text = poll.adminName,
                    viewGroup = view.findViewById<ViewGroup>(ViewIds.rowAdministrator)
                )

                // A non-null otherInitiatorType takes priority over authorType.
                val clientType = poll.otherInitiatorType ?: poll.authorType
                // OTHER_UR or OTHER_UK picks the room label; any other value, null included, picks
                // the flat label.
                val room_or_flat: Int =
                    if (clientType == ClientType.OTHER_UR || clientType == ClientType.OTHER_UK)
                        R.string.n_room
                    else
                        R.string.n_flat
                view.findViewById<TextView>(ViewIds.tvFlatOrRoom).text =
                    getString(room_or_flat)
                // Shown explicitly because the non-OSS branch hides this view, and a recycled row
                // could keep that hidden state.
                view.findViewById<TextView>(ViewIds.tvFlatOrRoom).isVisible = true
            } else {
                view.findViewById<View>(ViewIds.rowAdministrator).hide()
                view.findViewById<View>(ViewIds.tvFlatOrRoom).hide()
            }
            // The flat row is filled for every poll type, outside the OSS check.
            view.findViewById<TextView>(ViewIds.tvFlat).setTextOrHide(
                text = poll.actualFlat,
                viewGroup = view.findViewById<ViewGroup>(ViewIds.rowFlat)
            )

            //dates
            if (poll.status == PollStatus.ACTIVE) {
                //у активных голосований нет дат начала и окончания
                view.findViewById<View>(ViewIds.rowBeginningDate).hide()
                if (poll.pollType == PollType.POLL)
                    view.findViewById<View>(ViewIds.rowPassedDate).hide()
                else { // Особое правило для ОСС голосований
                    // Every type other than POLL reaches this branch, not only OSS; the row shows
                    // the passed date or a fallback text when it is null.
                    view.findViewById<View>(ViewIds.rowPassedDate).isVisible = true
                    view.findViewById<TextView>(ViewIds.tvPassedDate).text =
                        poll.passedDate?.format(DateTimeUtils.dateFormatter())
                            ?: applicationContext.getString(R.string.no_vote_oss_title)
                }
                view.findViewById<View>(ViewIds.rowEndDate).hide()

                // Null when endDate is null; otherwise the formatted date goes into the
                // poll_active_status string, so no end date means no status text.
                val status = poll.endDate?.format(DateTimeUtils.dateFormatter())
                    ?.let { getString(R.string.poll_active_status, it) }
                view.findViewById<TextView>(ViewIds.tvStatus).setTextOrHide(
                    text = status,
                    viewGroup = view.findViewById<ViewGroup>(ViewIds.rowStatus)
                )
            } else {
                // Status and reason rows are hidden for every status other than ACTIVE.
                view.findViewById<View>(ViewIds.rowStatus).hide()
                view.findViewById<View>(ViewIds.rowReason)
                    .hide()
                view.findViewById<TextView>(ViewIds.tvBeginningDate).setTextOrHide(
                    text = poll.beginDate?.format(DateTimeUtils.dateFormatter()),
                    viewGroup = view.findViewById<ViewGroup>(ViewIds.rowBeginningDate)
                )
                // The same type split as in the active branch, so POLL shows the passed row only
                // when a date exists, while other types always show it.
                if (poll.pollType == PollType.POLL)
                    view.findViewById<TextView>(ViewIds.tvPassedDate).setTextOrHide(
                        text = poll.passedDate?.format(DateTimeUtils.dateFormatter()),
                        viewGroup = view.findViewById<ViewGroup>(ViewIds.rowPassedDate)
                    )
                else { // Особое правило для ОСС голосований
                    view.findViewById<View>(ViewIds.rowPassedDate).isVisible = true
                    view.findViewById<TextView>(ViewIds.tvPassedDate).text =
                        poll.passedDate?.format(DateTimeUtils.dateFormatter())
                            ?: applicationContext.getString(R.string.no_vote_oss_title)
                }

                // The end date is formatted only for statuses other than ACTIVE; the active branch
                // hides this row instead.
                view.findViewById<TextView>(ViewIds.tvEndDate).setTextOrHide(
                    text = poll.endDate?.format(DateTimeUtils.dateFormatter()),
                    viewGroup = view.findViewById<ViewGroup>(ViewIds.rowEndDate)
                )
            }
        }
    }
)
