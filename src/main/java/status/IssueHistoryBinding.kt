package status

import android.view.View
import android.widget.TextView
import g8.a_2
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.show
import views.ViewIds

internal class IssueHistoryBinding(
    private val onLinkClickListener: (IssuesResponse.Data.IssueInfoDto.Status.LinkObject?) -> Unit
) {

    fun bindItem(holder: a_2<IssuesResponse.Data.IssueInfoDto.Status>) {
        holder.O(IssueHistoryBinder(holder, onLinkClickListener)::bindStatus)
    }

    private class IssueHistoryBinder(
        private val holder: a_2<IssuesResponse.Data.IssueInfoDto.Status>,
        private val onLinkClickListener: (IssuesResponse.Data.IssueInfoDto.Status.LinkObject?) -> Unit
    ) {

        fun bindStatus(payloads: List<Any>) = with(holder) {
            // One-based label: a value of 2 gives "3.".
            val index = "${k() + 1}."
            // If createdAt is null, an empty string is written into statusBody.
            val createdAtTitle = T().createdAt?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""
            val statusBody = "${T().status} ($createdAtTitle)"

            // Only PARENT and SUBSIDIARY show a link row; every status fills index and status text
            // the same way.
            Q().findViewById<TextView>(ViewIds.tvDate).show()
            Q().findViewById<TextView>(ViewIds.tvLinkToIssue).show()
            when (T().status) {
                RequestStatus.PARENT.info -> {
                    Q().findViewById<TextView>(ViewIds.itemIssuehistoryIndexTV).text = index
                    Q().findViewById<TextView>(ViewIds.itemIssuehistoryStatus).text = statusBody
                    // PARENT labels the link issue_new, while SUBSIDIARY below uses issue_parent.
                    Q().findViewById<TextView>(ViewIds.tvLinkToIssue).text = U(R.string.issue_new)
                    // A null linkObject or createdAt leaves "()" in the date view.
                    val linkCreatedAt = T().linkObject?.createdAt
                        ?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""
                    Q().findViewById<TextView>(ViewIds.tvDate).text = "($linkCreatedAt)"
                    // linkObject is read when the tap happens, not when bound, and may be null.
                    Q().findViewById<TextView>(ViewIds.tvLinkToIssue).setOnClickListener {
                        onLinkClickListener(T().linkObject)
                    }
                }
                RequestStatus.SUBSIDIARY.info -> {
                    Q().findViewById<TextView>(ViewIds.itemIssuehistoryIndexTV).text = index
                    Q().findViewById<TextView>(ViewIds.itemIssuehistoryStatus).text = statusBody
                    Q().findViewById<TextView>(ViewIds.tvLinkToIssue).text = U(R.string.issue_parent)
                    val linkCreatedAt = T().linkObject?.createdAt
                        ?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""
                    Q().findViewById<TextView>(ViewIds.tvDate).text = "($linkCreatedAt)"
                    Q().findViewById<TextView>(ViewIds.tvLinkToIssue).setOnClickListener {
                        onLinkClickListener(T().linkObject)
                    }
                }
                else -> {
                    Q().findViewById<TextView>(ViewIds.itemIssuehistoryIndexTV).text = index
                    Q().findViewById<TextView>(ViewIds.itemIssuehistoryStatus).text = statusBody
                    Q().findViewById<TextView>(ViewIds.tvDate).hide()
                    Q().findViewById<TextView>(ViewIds.tvLinkToIssue).hide()
                }
            }

            Q().findViewById<View>(ViewIds.tvDescription).hide()
            Q().findViewById<View>(ViewIds.tvSubDescription).hide()
            // The null-or-empty check here is what keeps the !! below from throwing.
            if (!T().comment.isNullOrEmpty()) {
                Q().findViewById<View>(ViewIds.tvDescription).show()
                T().comment!!.let { comment ->
                    if (comment.contains(U(R.string.issue_text_subdescription))) {
                        Q().findViewById<View>(ViewIds.tvSubDescription).show()
                        Q().findViewById<TextView>(ViewIds.tvSubDescription).text =
                            U(R.string.issue_text_subdescription)
                        // Keeps all but the last 40 characters: a 100-character comment shows its
                        // first 60. A null dateUntil fills the placeholder with an empty string.
                        Q().findViewById<TextView>(ViewIds.tvDescription).text =
                            V(
                                R.string.issue_text_description_placeholder,
                                comment.substring(0, comment.length - 40),
                                T().dateUntil?.format(DateTimeUtils.getDotDateFormat()) ?: ""
                            )
                    } else
                        Q().findViewById<TextView>(ViewIds.tvDescription).text =
                            V(
                                R.string.issue_text_description_placeholder,
                                comment,
                                T().dateUntil?.format(DateTimeUtils.getDotDateFormat()) ?: ""
                            )
                }
            }
        }
    }
}
