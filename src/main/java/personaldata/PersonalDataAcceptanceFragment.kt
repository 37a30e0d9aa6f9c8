/*
 * Shows one step of poll creation, where the user checks profile data from PollCreationViewModel
 * and enters a residential address before confirming. onViewCreated subscribes to three view-model
 * streams, sets up the toolbar and the address field, then asks the view model to refresh the
 * poll. Each poll update can open an agreement dialog, set the step subtitle and choose the
 * explanatory text. Both the profile handler and the address-validation stream set the confirm
 * button's enabled state, so whichever of them arrives last decides it. Cancelling the agreement
 * dialog calls the same dismiss callback as the toolbar back button.
 */
package personaldata

import model.BaseFragment
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import app.dialog.confirm.ConfirmDialog
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod
import app.profile.ButtonItem
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.addAfterTextChangedListener
import app.ui.util.formatPhone
import app.ui.util.getColorCompat
import app.ui.util.observeInFragment
import app.ui.util.openUrl
import app.ui.util.setTextOrHide
import kotlinx.android.synthetic.main.fragment_personal_data_acceptance.*
import ru.telralor.ed.R
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.domain.server_models.response.AdditionalUserInfoResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import viewmodel.FragmentViewModelFactory
import viewmodel.resolveViewModel

class PersonalDataAcceptanceFragment :
    BaseFragment(R.layout.fragment_personal_data_acceptance),
    ResultCallback {

    /**
     * The delegate uses LazyThreadSafetyMode.NONE, which is not thread-safe. That holds here only
     * because every access comes from lifecycle or view callbacks on the main thread.
     */
    private val pollViewModel: PollCreationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(
            null,
            null,
            { FragmentViewModelFactory.create(this, this) },
            PollCreationViewModel::class,
            null,
        )
    }

    /**
     * Returns the same instance as pollViewModel, because the viewModel delegate only forwards to
     * it.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: PollCreationViewModel by lazy { pollViewModel }

    override val showLoadingOnStart get() = false

    private fun observeViewModel() {
        observeInFragment(pollViewModel.userInfo, ::handlePersonalData)
        observeInFragment(pollViewModel.hasResidentialAddress, ::handleValidation)
        observeInFragment(pollViewModel.pollLiveData, ::handleNewPollDto)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupViews()
        pollViewModel.refreshPoll()
    }

    override fun onResume() {
        super.onResume()
        // Resize is set while the screen is visible, so the keyboard shrinks the layout and the
        // address field stays reachable. onPause sets the mode back to pan when the screen leaves.
        setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()
        setSoftInputAdjustPan()
    }

    override fun onResult(event: ButtonItem) {
        // Only a cancel of the agreement dialog matters here. Confirming it, or a result from any
        // other label, is ignored.
        if (event.label == PROCEDURE_AGREEMENT_DIALOG_TAG && event.button == Outcome.CANCEL) {
            onDismissCallback()
        }
    }

    private fun handleNewPollDto(newPoll: NewPollDto?) {
        // The comparison with == true makes a null poll, or a step that is not available, skip the
        // dialog.
        if (newPoll?.isStepAvailable(NewPollStep.PERSONAL_DATA_ACCEPTANCE) == true) {
            showAgreementDialog()
        }
        // The pair is the step's position and the total, so (2, 5) formats R.string.new_step with
        // 2 and 5.
        newPoll?.flowPairFor(NewPollStep.PERSONAL_DATA_ACCEPTANCE)?.let { (number, total) ->
            toolbar.setSubtitle(getString(R.string.new_step, number, total))
        }
        // The flag is true if either inReestr or isDit is true. A null poll gives false and
        // selects the second message.
        val isAdmin = newPoll?.inReestr == true || newPoll?.isDit == true
        personalDataTV.text = if (isAdmin) {
            getString(R.string.this_data_will_be_in_oss_message)
        } else {
            getString(R.string.for_admin_this_data_will_be_in_oss_message)
        }
    }

    private fun handlePersonalData(additionalUserInfoResponse: AdditionalUserInfoResponse?) {
        additionalUserInfoResponse?.data?.let {
            tvLastName.setTextOrHide(it.lastname, lastNameItem)
            tvName.setTextOrHide(it.firstname, firstNameItem)
            tvMiddleName.setTextOrHide(it.middlename, surnameItem)
            tvPassport.setTextOrHide(it.passportNumber, passportItem)
            // The address uses setText instead of setTextOrHide, so the editable field stays
            // visible. Setting it also fires the text listener from setupViews, which sends the
            // value to the view model.
            etResidence.setText(it.resedentialAddress)
            tvEmail.setTextOrHide(it.email, emailItem)
            tvPhone.setTextOrHide(it.phone.formatPhone(requireContext()), phoneItem)
        }
        // A loaded profile with a residential address enables confirm, as the address check does.
        confirmBtn.isEnabled = additionalUserInfoResponse?.data?.resedentialAddress.isNullOrEmpty().not()
    }

    private fun handleValidation(hasResidentialAddress: Boolean?) {
        // A null leaves the button as it was, for example as set from the loaded profile.
        if (hasResidentialAddress != null) {
            confirmBtn.isEnabled = hasResidentialAddress
        }
    }

    private fun onConfirmClick(view: View) {
        pollViewModel.openNextScreen()
    }

    private fun setupToolbar() = with(toolbar) {
        setLeftBtnListener { onDismissCallback() }
        setLeftBtn(CustomToolbar.BtnIcon(R.drawable.ic_arrow_back_orange))
        setTitle(R.string.new_oss)
        setLeftBtnVisible(true)
    }

    private fun setupViews() = with(etResidence) {
        // Each edit goes to the view model, which drives hasResidentialAddress and so the
        // confirm button.
        addAfterTextChangedListener { text: String? -> pollViewModel.setResidentialAddress(text.orEmpty()) }
        confirmBtn.setOnClickListener(::onConfirmClick)
        val foregroundColor = requireActivity().getColorCompat(R.color.colorDarkPeach)
        val pressColor = requireActivity().getColorCompat(R.color.colorDarkPeachPressedTemp)
        val message: CharSequence = getString(R.string.if_you_want_to_change_this)
        val link = getString(R.string.polls_no_addresses_link)
        // Only the link part of the hint is made clickable
        if (message.contains(link) && message.isNotEmpty() && link.isNotEmpty()) {
            val builder = SpannableStringBuilder(message)
            val start = message.indexOf(link)
            val end = link.length + start
            builder.setSpan(
                object : ClickableSpanBase(foregroundColor, pressColor, true) {
                    override fun onClick(view: View) {
                        view.context.openUrl("https://portal.example/my/#/settings/profile")
                    }
                },
                start,
                end,
                0,
            )
            // Without this movement method, taps on the clickable span would not reach onClick.
            tvProfileLink.movementMethod = SpanLinkMovementMethod()
            tvProfileLink.text = builder
        } else {
            tvProfileLink.text = message
        }
    }

    private fun showAgreementDialog() {
        ConfirmDialog.create()
            .apply {
                // onResult compares event.label against the same tag constant that is passed to
                // show.
                setTargetFragment(this@PersonalDataAcceptanceFragment, 0)
            }.show(fragmentManagerSafe, PROCEDURE_AGREEMENT_DIALOG_TAG)
    }

    companion object {
        private const val PROCEDURE_AGREEMENT_DIALOG_TAG = "PROCEDURE_AGREEMENT_DIALOG_TAG"

        /**
         * Takes no arguments, because the screen reads all its data from the view model.
         */
        fun newInstance() = PersonalDataAcceptanceFragment()
    }
}
