/*
 * Builds the list delegate for a claim's offline poll card and hands its four parts to g8.b_2: the
 * item_offline_poll_detail layout, a check that accepts only ClaimOfflinePollItem, a bind block
 * and an inflater. On each bind the block shows the poll container and wires the complaints button
 * to open a web page built from the item's claimId. It then picks the description text and which
 * of the PDF button, files info message and complaints button are visible from the item's status.
 * The PDF button forwards taps to the item's OfflinePollClickListener.
 */
package app.claims

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.ui.util.hide
import app.ui.util.openUrl
import app.ui.util.setTextOrHide
import app.ui.util.show
import views.ViewIds
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.ClaimStatus

object ClaimOfflinePollDelegates {

    /**
     * Takes no arguments, because every handler it needs comes from the bound ClaimOfflinePollItem
     * itself.
     */
    @JvmStatic
    fun create(): f8.c_2<List<ListItem>> = g8.b_2(
        R.layout.item_offline_poll_detail,
        { item: ListItem, _: List<ListItem>, _: Int -> item is ClaimOfflinePollItem },
        { holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder<ClaimOfflinePollItem> ->
            holder.bind {
                // The container is shown again on every bind, whatever the status.
                holder.containerView!!.findViewById<View>(ViewIds.containerOfflinePoll).show()
                // The complaints listener is attached for every status, but the button is only
                // visible in the PUBLISHED branch below.
                holder.containerView!!.findViewById<AppCompatButton>(ViewIds.btnSendComplaints).setOnClickListener {
                    holder.context.openUrl("https://portal.example/polls/claim/${holder.item.claimId}/decisions")
                }
                // Each branch sets the visibility of all three views, so a reused holder keeps
                // none of the previous item's state.
                when (holder.item.status) {
                    // APPROVED shows the PDF button alone, with the active-poll description.
                    ClaimStatus.APPROVED -> {
                        holder.containerView!!.findViewById<TextView>(ViewIds.tvOfflinePoll).setTextOrHide(holder.getString(R.string.oss_aсtive_offline_poll_description))
                        holder.containerView!!.findViewById<View>(ViewIds.btnLoadPdf).setOnClickListener { holder.item.onClick.onClick() }
                        holder.containerView!!.findViewById<View>(ViewIds.btnLoadPdf).show()
                        holder.containerView!!.findViewById<View>(ViewIds.tvFilesInfoMessage).hide()
                        holder.containerView!!.findViewById<View>(ViewIds.btnSendComplaints).hide()
                    }

                    // PUBLISHED uses the same description as APPROVED but also shows the files
                    // info message and the complaints button.
                    ClaimStatus.PUBLISHED -> {
                        holder.containerView!!.findViewById<TextView>(ViewIds.tvOfflinePoll).setTextOrHide(
                            holder.getString(R.string.oss_aсtive_offline_poll_description)
                        )
                        holder.containerView!!.findViewById<View>(ViewIds.btnLoadPdf).setOnClickListener { holder.item.onClick.onClick() }
                        holder.containerView!!.findViewById<View>(ViewIds.btnLoadPdf).show()
                        holder.containerView!!.findViewById<View>(ViewIds.tvFilesInfoMessage).show()
                        holder.containerView!!.findViewById<View>(ViewIds.btnSendComplaints).show()
                    }

                    // FINISHED hides all three views and swaps in the finished-poll description.
                    ClaimStatus.FINISHED -> {
                        holder.containerView!!.findViewById<TextView>(ViewIds.tvOfflinePoll).setTextOrHide(
                            holder.getString(R.string.oss_finished_offline_poll_description)
                        )
                        holder.containerView!!.findViewById<View>(ViewIds.btnLoadPdf).hide()
                        holder.containerView!!.findViewById<View>(ViewIds.tvFilesInfoMessage).hide()
                        holder.containerView!!.findViewById<View>(ViewIds.btnSendComplaints).hide()
                    }

                    else -> {
                        // Any other status, including ones added to ClaimStatus later, shows the
                        // new-poll description with every action hidden.
                        holder.containerView!!.findViewById<TextView>(ViewIds.tvOfflinePoll).setTextOrHide(holder.getString(R.string.oss_new_offline_poll_description))
                        holder.containerView!!.findViewById<View>(ViewIds.btnLoadPdf).hide()
                        holder.containerView!!.findViewById<View>(ViewIds.tvFilesInfoMessage).hide()
                        holder.containerView!!.findViewById<View>(ViewIds.btnSendComplaints).hide()
                    }
                }
            }
        },
        // Inflates the item layout without attaching it to the parent
        { parent: ViewGroup, layoutRes: Int -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) }
    )
}
