/*
 * Binds one issue status entry into a reused list row. bindItem wraps the holder in a new
 * IssueHistoryBinder and registers its bindStatus as the holder's bind callback. That callback
 * fills a numbered status line, an optional link with its own date, and an optional comment
 * description. Statuses equal to the PARENT or SUBSIDIARY info text get a clickable link that
 * passes the entry's linkObject to the supplied listener; any other status hides the link and its
 * date. All four optional views have their visibility reset on each bind, so a reused row keeps
 * nothing from its previous item.
 */
package status

import android.view.View
import android.widget.TextView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.show
import views.ViewIds

/**
 * Holds only the link callback; each bindItem call builds a separate binder for the given holder.
 */
internal class IssueHistoryBinding(
    private val onLinkClickListener: (IssuesResponse.Data.IssueInfoDto.Status.LinkObject?) -> Unit
) {

    fun bindItem(holder: AdapterDelegateLayoutContainerViewHolder<IssuesResponse.Data.IssueInfoDto.Status>) {
        // The binder keeps this holder, so every bind reads the holder's current item and adapter
        // position rather than values fixed at creation.
        holder.bind(IssueHistoryBinder(holder, onLinkClickListener)::bindStatus)
    }

    private class IssueHistoryBinder(
        private val holder: AdapterDelegateLayoutContainerViewHolder<IssuesResponse.Data.IssueInfoDto.Status>,
        private val onLinkClickListener: (IssuesResponse.Data.IssueInfoDto.Status.LinkObject?) -> Unit
    ) {

        fun bindStatus(payloads: List<Any>) = with(holder) {
            // adapterPosition is zero-based, so the first row shows "1." and the tenth "10.".
            val index = "${adapterPosition + 1}."
            // If createdAt is null, an empty string is written into statusBody.
            val createdAtTitle = item.createdAt?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""
            val statusBody = "${item.status} ($createdAtTitle)"

            // Both views are shown up front because the else branch hides them, and a reused row
            // may arrive with them still hidden.
            containerView.findViewById<TextView>(ViewIds.tvDate).show()
            containerView.findViewById<TextView>(ViewIds.tvLinkToIssue).show()
            // The raw status text must exactly equal a RequestStatus info string to get a link;
            // everything else falls through to else.
            when (item.status) {
                RequestStatus.PARENT.info -> {
                    containerView.findViewById<TextView>(ViewIds.itemIssuehistoryIndexTV).text = index
                    containerView.findViewById<TextView>(ViewIds.itemIssuehistoryStatus).text = statusBody
                    containerView.findViewById<TextView>(ViewIds.tvLinkToIssue).text = getString(R.string.issue_new)
                    // A null linkObject or createdAt leaves "()" in the date view.
                    val linkCreatedAt = item.linkObject?.createdAt
                        ?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""
                    containerView.findViewById<TextView>(ViewIds.tvDate).text = "($linkCreatedAt)"
                    // item.linkObject is read at tap time and may be null; the listener's
                    // parameter is nullable for that case.
                    containerView.findViewById<TextView>(ViewIds.tvLinkToIssue).setOnClickListener {
                        onLinkClickListener(item.linkObject)
                    }
                }
                // Same steps as the PARENT branch; only the link label resource differs.
                RequestStatus.SUBSIDIARY.info -> {
                    containerView.findViewById<TextView>(ViewIds.itemIssuehistoryIndexTV).text = index
                    containerView.findViewById<TextView>(ViewIds.itemIssuehistoryStatus).text = statusBody
                    containerView.findViewById<TextView>(ViewIds.tvLinkToIssue).text = getString(R.string.issue_parent)
                    val linkCreatedAt = item.linkObject?.createdAt
                        ?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""
                    containerView.findViewById<TextView>(ViewIds.tvDate).text = "($linkCreatedAt)"
                    containerView.findViewById<TextView>(ViewIds.tvLinkToIssue).setOnClickListener {
                        onLinkClickListener(item.linkObject)
                    }
                }
                else -> {
                    containerView.findViewById<TextView>(ViewIds.itemIssuehistoryIndexTV).text = index
                    containerView.findViewById<TextView>(ViewIds.itemIssuehistoryStatus).text = statusBody
                    containerView.findViewById<TextView>(ViewIds.tvDate).hide()
                    containerView.findViewById<TextView>(ViewIds.tvLinkToIssue).hide()
                }
            }

            // Both description views start hidden so a row without a comment never shows text left
            // from an earlier item.
            containerView.findViewById<View>(ViewIds.tvDescription).hide()
            containerView.findViewById<View>(ViewIds.tvSubDescription).hide()
            if (!item.comment.isNullOrEmpty()) {
                containerView.findViewById<View>(ViewIds.tvDescription).show()
                item.comment!!.let { comment ->
                    if (comment.contains(getString(R.string.issue_text_subdescription))) {
                        containerView.findViewById<View>(ViewIds.tvSubDescription).show()
                        containerView.findViewById<TextView>(ViewIds.tvSubDescription).text =
                            getString(R.string.issue_text_subdescription)
                        containerView.findViewById<TextView>(ViewIds.tvDescription).text =
                            getString(
                                R.string.issue_text_description_placeholder,
                                comment.substring(0, comment.length - 40),
                                item.dateUntil?.format(DateTimeUtils.getDotDateFormat()) ?: ""
                            )
                    } else
                        containerView.findViewById<TextView>(ViewIds.tvDescription).text =
                            getString(
                                R.string.issue_text_description_placeholder,
                                comment,
                                item.dateUntil?.format(DateTimeUtils.getDotDateFormat()) ?: ""
                            )
                }
            }
        }
    }
}
