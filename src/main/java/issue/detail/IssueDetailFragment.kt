/*
 * Shows one issue's details, reacts to the user's actions on it, and opens linked issues. The
 * arguments set by newInstance supply the issue id and source to the Koin view model.
 * observeViewModel sends each IssueItem to handleIssueDetail, which fills every section and then
 * reveals the scroll view. The action, follow and rating buttons call the view model or open a
 * dialog. The link spans, the history list and the photo list either open another issue through
 * the view model or start ImageActivity.
 */
package issue.detail

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.ClickableSpanBase
import app.parcel.EdgeSpacingItemDecoration
import app.parcel.SpanLinkMovementMethod
import app.ui.util.ColorUtils
import app.ui.util.DateTimeUtils
import app.ui.util.dpToPx
import app.ui.util.hide
import app.ui.util.inflateView
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.setData
import app.ui.util.setTextOrHide
import app.ui.util.setTextWithBold
import app.ui.util.show
import eventbus.EventBusProvider
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import events.IssueUpdateEvent
import events.IssuesUpdatedEvent
import kotlinx.android.synthetic.main.fragment_issue_detail.*
import kotlinx.android.synthetic.main.layout_issue_form_field.view.*
import model.Analytics
import model.BaseFragment
import navigation.NavigationAction
import org.greenrobot.eventbus.Subscribe
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import issue.rating.IssueRatingFragment
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.image.ImageActivity
import ru.telralor.ed.domain.server_models.response.IssuesResponse.Data.IssueInfoDto
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.IssueAction
import status.StatusCallback
import status.createIssueHistoryDelegate
import status.createPhotoDelegate

class IssueDetailFragment : BaseFragment(R.layout.fragment_issue_detail) {

    /**
     * Both arguments are read lazily, on first access, after newInstance has stored them. Either
     * one is null when the fragment was created without that argument.
     */
    private val issueId by lazy { arguments?.getString(ARG_ISSUE_ID) }
    private val issueSource by lazy { arguments?.getString(ARG_ISSUE_SOURCE) }

    /**
     * Koin builds the view model on first access and passes the id and source, both possibly null,
     * as its constructor parameters.
     */
    private val issueViewModel: IssueDetailViewModel by viewModel {
        parametersOf(issueId, issueSource)
    }

    override fun getViewModel() = issueViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This also attaches the adapters to both lists, so they are in place before
        // observeViewModel delivers the first item.
        setupClickListeners()
        setupToolbar()

        observeViewModel()

        // issueId may be null here, in which case the logged map holds a null value.
        Analytics.logEvent("request_id_shown", mapOf("request_id" to issueId))
    }

    /**
     * Delivered only while this fragment is registered with the EventBus. The issue from the event
     * is handed to the view model rather than drawn directly, so the screen updates through the
     * same LiveData path as other data.
     */
    @Subscribe
    fun updateIssueFromDialog(details: IssueUpdateEvent) {
        issueViewModel.handleIssueDetail(details.issue)
    }

    private fun setupClickListeners() {
        setupHistoryList()
        setupPhotosList()

        btnCancel.setOnClickListener { performAction(IssueAction.CANCEL) }
        btnReject.setOnClickListener { performAction(IssueAction.REJECT) }
        btnClose.setOnClickListener { performAction(IssueAction.CLOSE) }
        btnRating.setOnClickListener {
            // The dialog receives the same id and source as this screen. The tag lets the fragment
            // manager identify the dialog.
            val rateDlg = IssueRatingFragment.newInstance(issueId, issueSource)
            rateDlg.show(getFragmentManagerSafe(), RATING_DIALOG_TAG)
        }
    }

    private fun setupToolbar() {
        toolbar.apply {
            // Both toolbar buttons run the same dismiss callback; the right button gets drawable
            // id 0.
            setLeftBtnListener { onDismissCallback() }
            setRightBtnListener { onDismissCallback() }

            setLeftButton(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
            setRightButton(CustomToolbar.ButtonParams(0))
        }
    }

    private fun setupHistoryList() {
        rvHistory.adapter = historyAdapter
    }

    private fun setupPhotosList() {
        // The photo strip scrolls horizontally. activity!! assumes the fragment is attached, which
        // holds in onViewCreated.
        rvPhotos.layoutManager = LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        rvPhotos.adapter = photosAdapter

        // PHOTO_EDGE_SPACING_DP is 0, so the decoration adds 0 px at the list edges.
        val edge = dpToPx(PHOTO_EDGE_SPACING_DP)
        rvPhotos.addItemDecoration(EdgeSpacingItemDecoration(edgeSpacing = edge))
    }

    /**
     * isExpanded is read before it changes, so the arrow shows the new state: when expanded it is
     * set to 0° and the list collapses, otherwise it is set to 90° and the list expands.
     */
    private fun onHistoryToggle(view: View) = expandableLayout.run {
        toggleExpandArrow(isExpanded)
        if (isExpanded) collapse() else expand()
    }

    private fun toggleExpandArrow(isExpanded: Boolean) {
        ivArrow.rotation = if (isExpanded) 0F else 90F
    }

    /**
     * isSubscribed is the value captured when applyFollowButtonState last bound the listener, so
     * it matches the label shown on the button.
     */
    private fun onFollowClick(isSubscribed: Boolean, view: View) {
        if (isSubscribed) {
            issueViewModel.unfollowIssue()
        } else {
            issueViewModel.followIssue()
        }
    }

    /**
     * Runs only for the user's own issues (my == true); for others tvLinkToIssue is left as it
     * was. rejectedByUser takes priority over subsidiary.
     */
    private fun applyLinkOrDaysBeforeClosuringState(data: IssueInfoDto) {
        if (data.my == true) {
            if (data.rejectedByUser == true) {
                bindRejectedIssueLink(data)
            } else if (data.subsidiary == true) {
                bindCreatedByRejectIssueLink(data)
            } else {
                // показываем кол-во дней закрытия
                bindDaysBeforeClosing(data)
            }
        }
    }

    /**
     * When actions is null this returns without touching any button, so all four keep their
     * previous visibility.
     */
    private fun applyActionsAvailability(issue: IssueInfoDto) {
        val actions = issue.actions ?: return

        if (actions.containsKey(IssueAction.CANCEL)) {
            btnCancel.show()
        } else btnCancel.hide()

        if (actions.containsKey(IssueAction.CLOSE)) {
            btnClose.show()
            // For NG issues the close button's label is replaced with the shrunken
            // days-before-closing text.
            if (issue.source == SOURCE_NG) {
                btnClose.text = buildDaysClosingText(issue.daysBeforeClosing)
            }
        } else btnClose.hide()

        if (actions.containsKey(IssueAction.REJECT)) {
            btnReject.show()
        } else btnReject.hide()

        if (actions.containsKey(IssueAction.RATE)) {
            btnRating.show()
        } else btnRating.hide()
    }

    private fun applyToolbarCollapsedState() {
        toolbar.setCollapsed(true)
        svRoot.show()
    }

    private fun applyFormItems(form: Map<String, String>?) {
        // Old rows are removed first, so repeated updates do not stack duplicate fields. Entries
        // with empty values are skipped, and each label gets a colon appended, e.g. "Floor:".
        llForm.removeAllViews()
        form?.filter { it.value.isNotEmpty() }?.forEach {
            val formItemView = llForm.inflateView(R.layout.layout_issue_form_field)
            formItemView.tvLabel.text = "${it.key}:"
            formItemView.tvValue.text = it.value
            llForm.addView(formItemView)
        }
    }

    private fun applyHistoryItems(history: List<IssueInfoDto.Status>?) {
        historyAdapter.setData(history)

        // The header's click listener and its visibility depend only on whether history has
        // entries; a null or empty list hides the header.
        if (!history.isNullOrEmpty()) {
            llHistory.setOnClickListener { onHistoryToggle(it) }
            llHistory.show()
        } else {
            llHistory.hide()
        }
    }

    /**
     * The listener is bound again on every call so that the captured isFollowed stays in step with
     * the label after each subscribe event.
     */
    private fun applyFollowButtonState(isFollowed: Boolean) {
        btnFollow.text = getString(
            if (isFollowed) R.string.issue_unfollow
            else R.string.issue_follow
        )
        btnFollow.setOnClickListener { onFollowClick(isFollowed, it) }
    }

    private fun applyFollowabilityState(isFollowable: Boolean) {
        if (isFollowable) btnFollow.show() else btnFollow.hide()
    }

    private fun applyPhotos(photos: List<String>?) {
        photosAdapter.setData(photos)

        // A null or empty list hides the whole photo block.
        if (!photos.isNullOrEmpty()) flPhotos.show() else flPhotos.hide()
    }

    /**
     * The main render path. A null item, or one with no issueInfo, returns before any view
     * changes.
     */
    private fun handleIssueDetail(issue: IssueDetailViewModel.IssueItem?) {
        val data = issue?.issueInfo ?: return
        // issue object
        tvNumber.setTextOrHide(data.number, flNumber)
        // Produces "status (date)" with only the status text in bold. A null createdAt gives empty
        // parentheses "()". A null status hides the whole row.
        data.status?.status?.let { statusText -> flStatus.show(); tvIssueStatus.setTextWithBold("$statusText (${data.status?.createdAt?.format(DateTimeUtils.getDotDateTimeFormat()) ?: ""})", statusText) } ?: flStatus.hide()
        // The rejection reason is considered only when the current status reports itself rejected;
        // otherwise its row is hidden.
        if (data.status?.isRejected() == true) {
            tvRejectionReason.setTextOrHide(data.rejectReason, flReason)
        } else flReason.hide()

        // request object
        tvType.setTextOrHide(data.type, flType)
        tvObject.setTextOrHide(data.objectX, flObject)
        tvCategory.setTextOrHide(data.category, flCategory)
        tvSubject.setTextOrHide(data.subject, flSubject)
        tvEntrance.setTextOrHide(data.entrance, flEntrance)
        tvGrade.setTextOrHide(data.grade, flGrade)
        tvComment.setTextOrHide(data.status?.comment, flComment)

        // Null attachment entries are dropped before they reach the adapter.
        applyPhotos(data.attachments?.filterNotNull())
        applyFormItems(data.form)
        applyHistoryItems(data.history)

        applyLinkOrDaysBeforeClosuringState(data)

        toolbar.apply {
            setTitle(data.subject)
            // The address icon color comes from the IssueItem's address, not from issueInfo.
            setAddress(data.address, issue.address?.iconColor)
        }

        applyActionsAvailability(data)
        // A null subscribed value counts as not followed.
        applyFollowButtonState(data.subscribed ?: false)
        applyFollowabilityState(issue.canFollow)
        // Runs last, so the scroll view appears only after every section has been bound.
        applyToolbarCollapsedState()
    }

    /**
     * Returns the first history entry whose status text equals RESOLVE_STATUS exactly, or null
     * when history is null or has no match.
     */
    private fun findCreatedStatus(statuses: List<IssueInfoDto.Status>?): IssueInfoDto.Status? {
        return statuses?.firstOrNull { it.status == RESOLVE_STATUS }
    }

    /**
     * A null day count is treated as 0, which selects the zero-day string. From
     * NG_DAYS_BEFORE_CLOSING_TEXT_START_INDEX to the end, the text is drawn at 0.7 of its size, so
     * the formatted text must be at least that long or setSpan throws.
     */
    private fun buildDaysClosingText(daysBeforeClosing: Int?): SpannableString {
        val closingText = getQuantityText(R.plurals.issue_link_text_plurals_ng, R.string.issue_link_text_ng_zero, daysBeforeClosing ?: 0)
        return SpannableString(closingText).apply {
            setSpan(
                RelativeSizeSpan(0.7f),
                NG_DAYS_BEFORE_CLOSING_TEXT_START_INDEX,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * A quantity of 0 uses a separate plain string instead of the plural. Otherwise the quantity
     * both picks the plural form and fills the format argument: for 3, the call is
     * getQuantityString(idRes, 3, 3).
     */
    private fun getQuantityText(@PluralsRes idRes: Int, @StringRes idResZero: Int, quantity: Int): String {
        return if (quantity == 0) {
            getString(idResZero)
        } else {
            requireContext().resources.getQuantityString(idRes, quantity, quantity)
        }
    }

    private fun handleSubscribedIssueEvent(isSubscribed: Boolean) {
        applyFollowButtonState(isSubscribed)
    }

    /**
     * The Unit payload carries nothing. The event only signals other bus subscribers that the
     * issue data has changed.
     */
    private fun handleUpdateIssuesEvent(unit: Unit) {
        EventBusProvider.getBus().post(IssuesUpdatedEvent)
    }

    /**
     * The issue item is observed as state, while the update and subscribe streams go through the
     * events variant.
     */
    private fun observeViewModel() {
        observeInFragment(issueViewModel.getIssueItemLiveData(), ::handleIssueDetail)
        observeEventsInFragment(issueViewModel.getUnitEventLiveData(), ::handleUpdateIssuesEvent)
        observeEventsInFragment(issueViewModel.getSubscribeEventLiveData(), ::handleSubscribedIssueEvent)
    }

    private fun performAction(issueAction: IssueAction) {
        // The view model receives the enum constant's name as a string, e.g. "CANCEL".
        issueViewModel.performAction(issueAction.name)
    }

    /**
     * Tapping a linked history entry navigates to a new IssueDetailFragment built from the link's
     * id and source, which may be null.
     */
    private val historyAdapter: ListDelegationAdapter<List<Any>> by lazy {
        ListDelegationAdapter(
            createIssueHistoryDelegate { link ->
                issueViewModel.navigate(NavigationAction.NavigateAction(newInstance(link?.id, link?.source)))
            }
        )
    }

    private val imageOpener = object : StatusCallback {
        override fun onResult(imagePath: String) {
            // Opens the tapped image full screen. activity!! requires the fragment to be attached
            // at tap time.
            val intent = ImageActivity.createIntent(activity!!, imagePath, true)
            startActivity(intent)
        }
    }

    private val photosAdapter: ListDelegationAdapter<List<Any>> by lazy {
        ListDelegationAdapter(
            createPhotoDelegate(imageOpener)
        )
    }

    private fun bindRejectedIssueLink(data: IssueInfoDto) {
        // The link comes from the history entry matched by findCreatedStatus, not from the current
        // status. Nothing is shown unless both its id and source are present.
        val link = findCreatedStatus(data.history)?.linkObject ?: return
        if (link.source == null || link.id == null) return
        val source = data.source
        // For sources other than NG or EDC, tvLinkToIssue is left unchanged.
        if (source == SOURCE_NG || source == SOURCE_EDC) {

            // Only EDC issues offering REJECT or RATE qualify. An NG issue therefore always takes
            // the else branch and shows the parent text with an NgParentLinkSpan.
            val isLinkAllowed = source == SOURCE_EDC && (data.actions?.containsKey(IssueAction.REJECT) == true || data.actions?.containsKey(IssueAction.RATE) == true)
            tvLinkToIssue.show()
            val normalColor = ColorUtils.getColor(requireActivity(), R.color.colorDarkPeachTwo)
            val pressedColor = ColorUtils.getColor(requireActivity(), R.color.colorDarkPeachPressedTemp)

            if (isLinkAllowed) {
                val daysOfClosingCount = data.daysBeforeClosing ?: 0
                val issueLinkSources = getQuantityText(R.plurals.issue_link_text_plurals_edc, R.string.issue_link_text_edc_zero, daysOfClosingCount)
                val parentText = getString(R.string.issue_link_parent)

                // Only the first occurrence of the parent phrase inside the days text becomes
                // clickable. If the phrase is missing, plain text is shown with no link.
                if (issueLinkSources.contains(parentText) && issueLinkSources.isNotEmpty() && parentText.isNotEmpty()) {
                    val sb = SpannableStringBuilder(issueLinkSources)
                    val spanIndex = issueLinkSources.indexOf(parentText)

                    val span = EdcParentLinkSpan(normalColor, pressedColor, true, this@IssueDetailFragment, link)

                    sb.setSpan(span, spanIndex, spanIndex + parentText.length, 0)

                    // Without a movement method set on the TextView, the clickable span would not
                    // receive taps.
                    tvLinkToIssue.movementMethod = SpanLinkMovementMethod()
                    tvLinkToIssue.text = sb
                } else {
                    tvLinkToIssue.text = issueLinkSources
                }
            } else {
                val issueLinkSources = getString(R.string.issue_link_text_parent)
                val parentText = getString(R.string.issue_link_parent)

                if (issueLinkSources.contains(parentText) && issueLinkSources.isNotEmpty() && parentText.isNotEmpty()) {
                    val sb = SpannableStringBuilder(issueLinkSources)
                    val spanIndex = issueLinkSources.indexOf(parentText)

                    // In this branch the span class depends only on source: NG gets
                    // NgParentLinkSpan, EDC gets RejectedParentLinkSpan.
                    val span = if (source == SOURCE_NG) {
                        NgParentLinkSpan(normalColor, pressedColor, true, this@IssueDetailFragment, link)
                    } else {
                        RejectedParentLinkSpan(normalColor, pressedColor, true, this@IssueDetailFragment, link)
                    }

                    sb.setSpan(span, spanIndex, spanIndex + parentText.length, 0)

                    tvLinkToIssue.movementMethod = SpanLinkMovementMethod()
                    tvLinkToIssue.text = sb
                } else {
                    tvLinkToIssue.text = issueLinkSources
                }
            }
        }
    }

    private fun bindCreatedByRejectIssueLink(data: IssueInfoDto) {
        // The subsidiary link comes from the current status rather than from history, and it needs
        // both id and source present.
        val link = data.status?.linkObject ?: return
        if (link.id == null || link.source == null) return
        val source = data.source
        if (source == SOURCE_NG || source == SOURCE_EDC) {
            tvLinkToIssue.show()

            val normalColor = ColorUtils.getColor(requireActivity(), R.color.colorDarkPeachTwo)
            val pressedColor = ColorUtils.getColor(requireActivity(), R.color.colorDarkPeachPressedTemp)

            val issueLinkSources = getString(R.string.issue_link_text_subsidiary)
            val parentText = getString(R.string.issue_link_subsidiary)

            if (issueLinkSources.contains(parentText) && issueLinkSources.isNotEmpty() && parentText.isNotEmpty()) {
                val sb = SpannableStringBuilder(issueLinkSources)
                val spanIndex = issueLinkSources.indexOf(parentText)

                // NG gets NgSubsidiaryLinkSpan; any other source here, which can only be EDC, gets
                // EdcSubsidiaryLinkSpan.
                val span = if (source == SOURCE_NG) {
                    NgSubsidiaryLinkSpan(normalColor, pressedColor, true, this@IssueDetailFragment, link)
                } else {
                    EdcSubsidiaryLinkSpan(normalColor, pressedColor, true, this@IssueDetailFragment, link)
                }

                sb.setSpan(span, spanIndex, spanIndex + parentText.length, 0)

                tvLinkToIssue.movementMethod = SpanLinkMovementMethod()
                tvLinkToIssue.text = sb
            } else {
                tvLinkToIssue.text = issueLinkSources
            }

            // The extra remaining-days line is shown for EDC issues offering REJECT or RATE. This
            // method never hides tvTimeRemaining.
            if (source == SOURCE_EDC && (data.actions?.containsKey(IssueAction.REJECT) == true || data.actions?.containsKey(IssueAction.RATE) == true)) {
                tvTimeRemaining.show()
                tvTimeRemaining.text = getQuantityText(R.plurals.issue_link_text_plurals, R.string.issue_link_text_zero, data.daysBeforeClosing ?: 0)
            }
        }
    }

    /**
     * For the user's own issues that are neither rejected nor subsidiary. Days text is shown only
     * for EDC issues offering REJECT or RATE; in every other case the link view is hidden.
     */
    private fun bindDaysBeforeClosing(data: IssueInfoDto) {
        if (data.source == SOURCE_EDC && (data.actions?.containsKey(IssueAction.REJECT) == true || data.actions?.containsKey(IssueAction.RATE) == true)) {
            tvLinkToIssue.show()
            tvLinkToIssue.text = getQuantityText(R.plurals.issue_link_text_plurals, R.string.issue_link_text_zero, data.daysBeforeClosing ?: 0)
        } else tvLinkToIssue.hide()
    }

    /**
     * Each of the five link span classes does the same thing on click: it asks the fragment's
     * private view model to open the linked issue by the link's id and source. Being nested
     * classes, they can reach issueViewModel through the fragment reference they hold.
     */
    class NgParentLinkSpan(

        @ColorInt color: Int,
        @ColorInt pressedColor: Int,
        underlined: Boolean,
        private val fragment: IssueDetailFragment,
        private val link: IssueInfoDto.Status.LinkObject

    ) : ClickableSpanBase(color, pressedColor, underlined) {

        override fun onClick(widget: View) {
            fragment.issueViewModel.openLinkedIssue(link.id, link.source)
        }
    }

    class EdcParentLinkSpan(

        @ColorInt color: Int,
        @ColorInt pressedColor: Int,
        underlined: Boolean,
        private val fragment: IssueDetailFragment,
        private val link: IssueInfoDto.Status.LinkObject

    ) : ClickableSpanBase(color, pressedColor, underlined) {

        override fun onClick(widget: View) {
            fragment.issueViewModel.openLinkedIssue(link.id, link.source)
        }
    }

    class RejectedParentLinkSpan(

        @ColorInt color: Int,
        @ColorInt pressedColor: Int,
        underlined: Boolean,
        private val fragment: IssueDetailFragment,
        private val link: IssueInfoDto.Status.LinkObject

    ) : ClickableSpanBase(color, pressedColor, underlined) {

        override fun onClick(widget: View) {
            fragment.issueViewModel.openLinkedIssue(link.id, link.source)
        }
    }

    /**
     * Used for subsidiary links on NG issues, with the same click behaviour as the other link
     * spans.
     */
    class NgSubsidiaryLinkSpan(

        @ColorInt color: Int,
        @ColorInt pressedColor: Int,
        underlined: Boolean,

        private val fragment: IssueDetailFragment,
        private val link: IssueInfoDto.Status.LinkObject

    ) : ClickableSpanBase(color, pressedColor, underlined) {

        override fun onClick(widget: View) {
            fragment.issueViewModel.openLinkedIssue(link.id, link.source)
        }
    }

    class EdcSubsidiaryLinkSpan(

        @ColorInt color: Int,
        @ColorInt pressedColor: Int,
        underlined: Boolean,
        private val fragment: IssueDetailFragment,
        private val link: IssueInfoDto.Status.LinkObject

    ) : ClickableSpanBase(color, pressedColor, underlined) {

        override fun onClick(widget: View) {
            fragment.issueViewModel.openLinkedIssue(link.id, link.source)
        }
    }

    /**
     * newInstance stores the id and source, either of which may be null, under the argument keys
     * that the lazy issueId and issueSource read back.
     */
    companion object {
        const val RATING_DIALOG_TAG = "RATING_DIALOG_TAG"

        private const val ARG_ISSUE_ID = "ARG_ISSUE_ID"
        private const val ARG_ISSUE_SOURCE = "ARG_ISSUE_SOURCE"

        private const val SOURCE_NG = "NG"
        private const val SOURCE_EDC = "EDC"

        /**
         * Compared for exact equality against history status text by findCreatedStatus.
         */
        private const val RESOLVE_STATUS = "Опровержение выполнения. Создана новая заявка"
        private const val NG_DAYS_BEFORE_CLOSING_TEXT_START_INDEX = 22

        private const val PHOTO_EDGE_SPACING_DP = 0

        fun newInstance(issueId: String?, issueSource: String?) = IssueDetailFragment().apply {
            arguments = bundleOf(
                ARG_ISSUE_ID to issueId,
                ARG_ISSUE_SOURCE to issueSource
            )
        }
    }
}
