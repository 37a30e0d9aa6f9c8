/*
 * Binds one issue DTO into the item_issue_duplicate row. Text fields and their frames are shown or
 * hidden, the status is written in bold with its date, and the rejection reason appears only for
 * rejected issues. The issue's extra form fields are inflated as rows. The photo and history lists
 * get their adapters from caller-supplied factories keyed by issue id. Because rows are recycled,
 * bind sets every optional block to shown or hidden on each call, and the history header toggles
 * an expandable list through toggleExpand.
 */
package ui.issues2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.EdgeSpacingItemDecoration
import app.ui.util.DateTimeUtils
import app.ui.util.dpToPx
import app.ui.util.hide
import app.ui.util.inflateView
import app.ui.util.setTextOrHide
import app.ui.util.setTextWithBold
import app.ui.util.show
import app.ui.util.setData
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_issue_duplicate.*
import kotlinx.android.synthetic.main.layout_issue_form_field.view.*
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse

/**
 * Each factory gets the issue id and returns the adapter for that issue's nested photo or history
 * list, so the caller decides whether adapters are reused between binds.
 */
fun createDelegate(
        getPhotoAdapter: (String) -> ListDelegationAdapter<List<Any>>,
        getHistoryAdapter: (String) -> ListDelegationAdapter<List<Any>>
): AdapterDelegate<List<Any>> =
        adapterDelegateLayoutContainer<IssuesResponse.Data.IssueInfoDto, Any>(R.layout.item_issue_duplicate) {
            bind {
                with(item) {
                    tvNumber.setTextOrHide(number, flNumber)

                    // The status block appears only when status text exists, and a missing
                    // createdAt leaves empty parentheses. For example, status "Closed" with no
                    // date gives "Closed ()" with "Closed" in bold.
                    status?.status?.let { statusText ->
                        flStatus.show()
                        tvStatus.setTextWithBold(
                                statusText + " (${status?.createdAt?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""})",
                                statusText
                        )
                    } ?: flStatus.hide()

                    // The reason frame is hidden on every other path so that a reason from a
                    // previously bound row cannot stay visible.
                    if (status?.isRejected() == true) {
                        tvRejectionReason.setTextOrHide(rejectReason, flReason)
                    } else
                        flReason.hide()

                    tvType.setTextOrHide(type, flType)
                    tvObject.setTextOrHide(objectX, flObject)
                    tvCategory.setTextOrHide(category, flCategory)
                    tvSubject.setTextOrHide(subject, flSubject)
                    tvEntrance.setTextOrHide(entrance, flEntrance)

                    // A null id is passed as an empty string, so every issue without an id asks
                    // the factory for the same key.
                    getPhotoAdapter.invoke(id ?: "")
                            .let { adapter ->
                                adapter.setData(attachments?.filterNotNull())
                                rvPhotos.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                                rvPhotos.adapter = adapter
                                rvPhotos.addItemDecoration(EdgeSpacingItemDecoration(edgeSpacing = dpToPx(0)))

                                if (attachments.isNullOrEmpty()) {
                                    flPhotos.hide()
                                } else {
                                    flPhotos.show()
                                }
                            }

                    // The container is reused across binds, so it is cleared first; otherwise form
                    // fields from earlier items would pile up.
                    llForm.removeAllViews()
                    // Entries with empty values are skipped, and each remaining key/value pair
                    // inflates one name/data row in the map's iteration order.
                    form?.let { formMap ->
                        formMap
                                .filter { it.value.isNotEmpty() }
                                .forEach { entry ->
                                    llForm.inflateView(R.layout.layout_issue_form_field)
                                            .apply {
                                                tvName.text = entry.key
                                                tvData.text = entry.value
                                                llForm.addView(this)
                                            }
                                }
                    }

                    getHistoryAdapter.invoke(id ?: "")
                            .let { adapter ->
                                adapter.setData(history)
                                rvHistory.layoutManager = LinearLayoutManager(context)
                                rvHistory.adapter = adapter
                                if (history.isNullOrEmpty()) {
                                    llHistory.hide()
                                } else {
                                    // The expand toggle is attached only when there is history to
                                    // show.
                                    llHistory.setOnClickListener { toggleExpand() }
                                    llHistory.show()
                                }
                            }
                }
            }
        }

// Rotates the arrow and expands or collapses the status history.
private fun AdapterDelegateLayoutContainerViewHolder<IssuesResponse.Data.IssueInfoDto>.toggleExpand() {
    // The rotation is read from the state before the toggle: an expanded list goes to 0 as it
    // collapses, and a collapsed one goes to 90 as it opens.
    ivStatusesExpand.rotation = if (elStatuses.isExpanded) 0F else 90F
    if (elStatuses.isExpanded) {
        elStatuses.collapse()
    } else {
        elStatuses.expand()
    }
}
