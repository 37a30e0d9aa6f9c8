/*
 * Builds the adapter delegate for PreviewOssHeaderItem rows. When a view holder is created, the
 * binder sets up the nested attachments RecyclerView and its adapter once. The bind block it
 * registers then runs for each item and fills the title, description, administrator and avatar,
 * addresses, start and end dates, duration and attached files. The administrator name, avatar
 * visibility and receipt address depend on whether isOfficialAdministrator is true, false or null.
 */
package preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.AttachmentsUtils
import app.ui.util.ColorUtils
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.loadRoundAvatar
import app.ui.util.setTextOrHide
import app.ui.util.show
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout

object OssHeaderPreviewDelegate {
    private object OssHeaderMatcher {
        /**
         * Matches on type alone; the list and position are unused.
         */
        operator fun invoke(item: Any, items: List<ListItem>, position: Int) = item is PreviewOssHeaderItem
    }

    private object OssHeaderInflater {
        operator fun invoke(parent: ViewGroup, layout: Int): View {
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }
    }
    @JvmStatic
    fun createDelegate(): AdapterDelegate<List<ListItem>> = adapterDelegateLayoutContainer<PreviewOssHeaderItem, ListItem>(
        R.layout.item_preview_oss_header,
        OssHeaderMatcher::invoke,
        OssHeaderInflater::invoke
    ) { OssHeaderBinder(this) }

    object OssHeaderBinder {
        operator fun invoke(holder: AdapterDelegateLayoutContainerViewHolder<PreviewOssHeaderItem>) {
            val attachedFilesList = holder.containerView.findViewById<RecyclerView>(ViewIds.rvHeaderAttachedFiles)
            // This is created outside bind, so each holder keeps one adapter and only swaps its
            // items when it is rebound.
            val attachedFilesAdapter = AttachmentsUtils.setupFilePreviewAdapter(
                attachedFilesList,
                FilePreviewLayout.ImgSize.Big,
                marginPaddingCommon = R.dimen.default_margin_16,
                baseAttachedFileList = null
            )
            holder.bind {
                holder.containerView.findViewById<TextView>(ViewIds.tvTitle).text = holder.item.title
                holder.containerView.findViewById<TextView>(ViewIds.tvDescription).text = holder.item.description

                // Worked cases: a true flag gives the resource name and hides the avatar, and
                // false gives item.administrator and shows the avatar. A null flag also takes
                // item.administrator, but because null == false is false, the avatar is hidden.
                val administratorName = if (holder.item.isOfficialAdministrator == true) holder.getString(R.string.administrator_dit_name)
                else holder.item.administrator

                val avatar = holder.containerView.findViewById<ImageView>(ViewIds.ivAvatar)
                if (holder.item.isOfficialAdministrator == false) avatar.show() else avatar.hide()
                holder.containerView.findViewById<TextView>(ViewIds.tvAdministrator).setTextOrHide(administratorName, holder.containerView.findViewById(ViewIds.administratorContainer))
                // The avatar image is requested even when the view was just hidden.
                avatar.loadRoundAvatar(
                    holder.item.avatarLink,
                    holder.item.administrator ?: "",
                    ColorUtils.getColor(holder.context, R.color.colorDarkPeachTwo),
                    false,
                    borderWidth = 0f,
                    size = holder.context.resources.getDimension(R.dimen.avatar_small_size_24)
                )

                holder.containerView.findViewById<TextView>(ViewIds.tvResedentialAddress).setTextOrHide(holder.item.address, holder.containerView.findViewById(ViewIds.residentialAddressContainer))

                // Each date is parsed with dtfOnlyDate, reformatted with dtfDayWithFullMonth and
                // lowercased before it is put into its template.
                val reformatStartDate = DateTimeUtils.reformatDate(holder.item.dateStart, DateTimeUtils.dtfOnlyDate, DateTimeUtils.dtfDayWithFullMonth).toLowerCase()
                val reformatEndDate = DateTimeUtils.reformatDate(holder.item.dateEnd, DateTimeUtils.dtfOnlyDate, DateTimeUtils.dtfDayWithFullMonth).toLowerCase()
                holder.containerView.findViewById<TextView>(ViewIds.tvStartDate).setTextOrHide(holder.getString(R.string.date_start_template, reformatStartDate), holder.containerView.findViewById(ViewIds.startDateContainer))
                holder.containerView.findViewById<TextView>(ViewIds.tvEndDate).setTextOrHide(holder.getString(R.string.date_end_template, reformatEndDate), holder.containerView.findViewById(ViewIds.endDateContainer))

                // A null duration is replaced before formatting, so the days template is still
                // filled in and passed on.
                holder.containerView.findViewById<TextView>(ViewIds.tvDuration).setTextOrHide(holder.getString(R.string.days_template, holder.item.duration ?: ""), holder.containerView.findViewById(ViewIds.durationContainer))
                holder.containerView.findViewById<TextView>(ViewIds.tvFamiliarizationAddress).setTextOrHide(holder.item.familiarizationAddress, holder.containerView.findViewById(ViewIds.familiarizationAddressContainer))

                // Official administrators get the fixed receipt address from resources; for false
                // or null, the item's own receiptAddress is used.
                val receiptAddress = if (holder.item.isOfficialAdministrator == true) holder.getString(R.string.receipt_dit_address)
                else holder.item.receiptAddress

                holder.containerView.findViewById<TextView>(ViewIds.tvReceiptAddress).setTextOrHide(receiptAddress, holder.containerView.findViewById(ViewIds.receiptAddressContainer))

                val attachmentsContainer = holder.containerView.findViewById<View>(ViewIds.rvHeaderAttachedFiles)
                // The list is hidden when there are no attachments; on a recycled row the adapter
                // then keeps the previous item's files, but they are not shown.
                attachmentsContainer.visibility = if (holder.item.attachedFiles.isEmpty())
                    View.GONE
                else
                    View.VISIBLE
                // Items are pushed only while the list is visible, which means only when
                // attachedFiles is non-empty.
                if (attachmentsContainer.visibility == View.VISIBLE)
                    attachedFilesAdapter.setItems(holder.item.attachedFiles)
            }
        }
    }
}
