/*
 * Shows a form for adding a new address or, when it is given existing AddressFormResponse data,
 * for editing one, and hands the result to AddressFormViewModel. onViewCreated builds the views,
 * subscribes to the view model's live data and sets up the toolbar. In add mode, typed street text
 * drives a suggestion search, and picking a suggestion fixes the place id and reveals the
 * apartment input. Text listeners and spinner picks call updateSaveButton, which enables saving
 * only when street, apartment, type and number lengths all pass. Saving builds a
 * NewAddressRequest, and the view model's result message opens a confirmation dialog whose OK
 * posts AddressesUpdatedEvent and closes the screen.
 */
package address2

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf

import com.redmadrobot.inputmask.MaskedTextChangedListener

import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import kotlinx.android.synthetic.main.fragment_add_address.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import app.adapters.FullWidthSpinnerAdapter
import app.autocomplete.AddressAutocompleteAdapter
import app.download.insertDateDashes
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod
import app.parcel.SpinnerItemListener
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.TAG
import app.ui.util.addAfterTextChangedListener
import app.ui.util.clearErrorOnChange
import app.ui.util.getColorCompat
import app.ui.util.getTextString
import app.ui.util.hide
import app.ui.util.observeEventsInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.observeNullableInFragment
import app.ui.util.openLink
import app.ui.util.resetSoftInputMode
import app.ui.util.orEmptyList
import app.ui.util.setCounterColorForLengths
import app.ui.util.setCounterColorRange
import app.ui.util.setTextWithClickableIcon
import app.ui.util.show
import app.ui.util.textOf
import app.ui.util.tintWithColor

import addresses2.AddressKey

import events.AddressesUpdatedEvent

import ru.telralor.ed.R
import model.BaseFragment
import model.openLink
import model.ApiResult as ElectricityIndicationState
import model.UiState as State
import ru.telralor.ed.app.widgets.DrawableClickListener
import ru.telralor.ed.app.widgets.setDrawableClickListener
import ru.telralor.ed.domain.server_models.request.NewAddressRequest
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import ru.telralor.ed.domain.server_models.response.AddressOwnerState
import ru.telralor.ed.domain.server_models.response.AddressTypesResponse
import ru.telralor.ed.domain.server_models.response.common.IssueErrorResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.AddressStatus

import ui.address.AddressDialogFragment

class AddAddressFragment : BaseFragment(R.layout.fragment_add_address), ResultCallback {

    companion object Factory {

        /**
         * Allowed text lengths for each number field, used both for counter colouring and by
         * updateSaveButton. The 0 entry lets an empty field pass, so these numbers are optional. A
         * 10-character value passes, but a 12-character electricity number does not, since the
         * allowed set there is 0, 10, 14 or 16.
         */
        private val PAYMENT_NUMBER_LENGTHS = intArrayOf(0, 10)
        private val ELECTRO_NUMBER_LENGTHS = intArrayOf(0, 10, 14, 16)

        /**
         * A null argument opens the screen in add mode. Non-null data opens it in edit mode, which
         * prefills the fields and locks the street and type inputs.
         */
        fun newInstance(data: AddressFormResponse?): AddAddressFragment {
            return AddAddressFragment().apply {
                arguments = bundleOf(
                    "ARGUMENT_ADDRESS_DATA" to data
                )
            }
        }
    }

    /**
     * Read once from the arguments written by newInstance. Whether it is null is what separates
     * add mode from edit mode throughout the fragment.
     */
    private val formResponse: AddressFormResponse? by lazy {
        arguments?.getParcelable<AddressFormResponse>("ARGUMENT_ADDRESS_DATA")
    }

    /**
     * Koin passes the form data to the view model's constructor, so the view model sees the same
     * add-or-edit mode as the fragment.
     */
    private val viewModel: AddressFormViewModel by viewModel {
        parametersOf(formResponse)
    }

    override val baseViewModel: AddressFormViewModel by lazy {
        viewModel
    }

    private val streetAdapter: AddressAutocompleteAdapter by lazy {
        AddressAutocompleteAdapter(requireContext())
    }

    private val typeAdapter: FullWidthSpinnerAdapter by lazy {
        FullWidthSpinnerAdapter(requireContext(), R.layout.item_spinner_addresses_type)
    }

    private var isBlocked = false
    private var selectedStatus: AddressStatus? = null
    private var selectedPlaceId: Int? = 0
    private var phoneNumber: String = ""
    private var savedElectroNumber = ""

    override val showLoadingOnStart get() = isBlocked

    override fun getViewModel(): model.BaseViewModel = baseViewModel

    /**
     * A server response with a field error named "phone" is shown on the phone input instead of
     * going to the base handler. Any other failure, including an HTTP error without a phone entry,
     * falls through to super.
     */
    override fun handleFailure(failure: ElectricityIndicationState?) {
        if (failure is ElectricityIndicationState.HttpErrorState) {
            val errors = failure.response.fieldErrors?.filterNotNull().orEmptyList()
            if (hasPhoneError(errors)) {
                showPhoneError(errors)
                return
            }
        }
        super.handleFailure(failure)
    }

    private fun hasPhoneError(errors: List<IssueErrorResponse.FieldError>) =
        errors.any { it.field == "phone" }


    /**
     * Only the first phone error is shown. The scroll to tvBlockLabel brings the phone section
     * into view so the error is visible.
     */
    private fun showPhoneError(errors: List<IssueErrorResponse.FieldError>) {
        errors.firstOrNull { it.field == "phone" }?.let { phoneError ->
            tilPhone.error = phoneError.message
            svAddAddress.smoothScrollTo(0, tvBlockLabel.top)
        }
    }

    private fun initAddressInputs() {
        val formData = formResponse
        // Add mode: saving starts disabled and the street field becomes an autocomplete backed by
        // server suggestions.
        if (formData == null) {
            btnSave.isEnabled = false
            acStreet.apply {
                setAdapter(streetAdapter)
                // Matches the three-character minimum in onTextChanged below, so the dropdown and
                // the search start at the same length.
                threshold = 3
                onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                    onStreetSelected(parent, view, position, id)
                }
            }
            acStreet.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val query = s.textOf()
                    // isPerformingCompletion is true while the widget writes a chosen suggestion
                    // into the field. Without this check, picking a street would start a new
                    // search for the picked text.
                    if (!acStreet.isPerformingCompletion && query.length >= 3) {
                        viewModel.onSearchTextChanged(query)
                    }
                }
            })
            etFlat.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateSaveButton()
                }
            })
        } else {
            // Edit mode: street and house are joined with a space into one read-only line. A
            // missing part becomes an empty string, so the result may have a leading or trailing
            // space.
            val street = formData.data?.street ?: ""
            val house = formData.data?.house ?: ""
            val streetStr = "$street $house"
            acStreet.setText(streetStr)
            etFlat.setText(formData.data?.flat)
            acStreet.isEnabled = false

        }

    }

    private fun onStreetSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The item's index becomes selectedPlaceId, which buildNewAddressRequest sends as unom.
        val item = streetAdapter.getItemAt(position)
        // an item with index -9999 is not a selectable address, so the input is cleared
        if (item.index != -9999) {
            selectedPlaceId = streetAdapter.getItemAt(position).index
            acStreet.dismissDropDown()
            showFlatInput()
        } else {
            acStreet.setText("")
        }
        updateSaveButton()
    }

    private fun showFlatInput() {
        // Animates the layout change under root, using the transition that excludes the street
        // views.
        TransitionManager.beginDelayedTransition(
            root,
            createStreetTransition()
        )
        tvFlatLabel.show()
        etFlat.show()
    }

    private fun resetFlatInput() {
        TransitionManager.beginDelayedTransition(
            root,
            createStreetTransition()
        )
        tvFlatLabel.hide()
        etFlat.hide()
        // Clearing the text also runs the apartment TextWatcher, so the save button is rechecked
        // after the reset.
        etFlat.setText("")
    }

    private fun setupInputMasks() {
        etPhoneNumber.clearErrorOnChange()
        tilPaymentNumber.setCounterColorForLengths(PAYMENT_NUMBER_LENGTHS)
        tilElectroDeviceNumber.setCounterColorRange(0, 40)
        tilElectroPaymentNumber.setCounterColorForLengths(ELECTRO_NUMBER_LENGTHS)

        // Each change to either number field rechecks the length rules in updateSaveButton.
        etPaymentNumber.addAfterTextChangedListener { _: String? ->
            updateSaveButton()
        }
        etElectroPaymentNumber.addAfterTextChangedListener { _: String? -> updateSaveButton() }

        val russianPhoneMask = getString(R.string.russian_phone_mask)
        // The mask formats what the user sees, while phoneNumber keeps the extracted value without
        // mask characters. That extracted value is what both request builders send.
        MaskedTextChangedListener.installOn(
            etPhoneNumber,
            russianPhoneMask,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    phoneNumber = extractedValue
                }
            }
        )
    }

    private fun fillFormFields() {
        val color = requireContext().getColorCompat(R.color.colorDarkPeachTwo)
        val colorPressed = requireContext().getColorCompat(R.color.colorDarkPeachPressedTemp)
        etPhoneNumber.setText(formResponse?.data?.phone)
        etElectroDeviceNumber.setText(formResponse?.data?.electroDeviceNumser)
        // The stored electricity number may contain dashes. They are stripped for display, so the
        // length check in updateSaveButton counts digits only, and the request builders add the
        // dashes back through insertDateDashes.
        etElectroPaymentNumber.setText(formResponse?.data?.electroPaymentNumber?.replace("-", ""))
        etPaymentNumber.setText(formResponse?.data?.fls)
        swOrigin.isChecked = formResponse?.data?.ownerShip?.switched
            ?: false
        // The ownership switch reflects the stored flag and is locked when the server marks it
        // disabled. A missing flag means unchecked and enabled.
        swOrigin.isEnabled = !(formResponse?.data?.ownerShip?.isDisable ?: false)
        // Only NOT_OWNED, DROPPED and OWNED_CONFIRMED hide the message view. The other states
        // write text into it, and a null state leaves it unchanged.
        when (formResponse?.data?.ownerShip?.state) {
            AddressOwnerState.NOT_OWNED -> {
                tvOwnerErrorMessage.hide()
            }
            AddressOwnerState.FAILED_AUTO -> {
                val errorTextView = tvOwnerErrorMessage
                val message = formResponse?.data?.ownerShip?.message ?: getString(R.string.address_owner_error_message)
                val linkText = getString(R.string.address_mosru_link)
                // The link text is made clickable only when it actually appears in the message.
                // Both strings are checked as non-empty, because contains with an empty link would
                // pass and the span would cover nothing. Otherwise the message is shown as plain
                // text.
                if (message.contains(linkText) && message.isNotEmpty() && linkText.isNotEmpty()) {
                    val mosruSpannable = SpannableStringBuilder(message)
                    val linkStart = message.indexOf(linkText)
                    val linkEnd = linkStart + linkText.length
                    val clickableSpan = object : ClickableSpanBase(color, colorPressed, true) {
                        override fun onClick(view: View) {
                            openLink("https://beta.portal.example/my/#/settings/flat")
                        }
                    }
                    // The span covers linkStart until linkEnd, which is exclusive. For example, a
                    // link found at offset 20 with length 6 spans 20 to 26. SpanLinkMovementMethod
                    // is needed for the span to receive taps.
                    mosruSpannable.setSpan(clickableSpan, linkStart, linkEnd, 0)
                    errorTextView.movementMethod = SpanLinkMovementMethod()
                    errorTextView.text = mosruSpannable
                } else {
                    errorTextView.text = message
                }
            }
            AddressOwnerState.FAILED_HUMAN -> {
                val errorTextView = tvOwnerErrorMessage

                val message = formResponse?.data?.ownerShip?.message ?: getString(R.string.address_owner_error_message)
                // The message gets a tappable info icon. Tapping it opens a dialog with the
                // server's comment, or the default on-check text when there is no comment.
                errorTextView.setTextWithClickableIcon(
                    message,
                    AppCompatResources.getDrawable(requireContext(), R.drawable.ic_information_outline)
                ) {
                    showInfoDialog(
                        formResponse?.data?.ownerShip?.comment ?: getString(R.string.address_owner_on_checked_message)
                    )
                }

            }
            AddressOwnerState.ON_CHECK_AUTO,
            AddressOwnerState.ON_CHEK_HUMAN -> {
                val errorTextView = tvOwnerErrorMessage
                errorTextView.text = formResponse?.data?.ownerShip?.message
                    ?: getString(R.string.address_owner_on_checked_message)
            }
            AddressOwnerState.DROPPED,
            AddressOwnerState.OWNED_CONFIRMED -> {
                tvOwnerErrorMessage.hide()
            }
            else -> {
            }
        }
    }

    private fun setupInfoLinks() {
        val color = requireContext().getColorCompat(R.color.colorDarkPeachTwo)
        val colorPressed = requireContext().getColorCompat(R.color.colorDarkPeachPressedTemp)
        ivOwnerInfo.setOnClickListener(::onOwnerInfoClick)
        tilPhone.setEndIconOnClickListener(::onPhoneInfoClick)

        etPaymentNumber.setDrawableClickListener(
            object : DrawableClickListener {
                // Only a tap on the right-hand drawable opens the payment help. Taps on other
                // drawable positions do nothing.
                override fun onDrawableClick(target: DrawableClickListener.Position?) {
                    when (target) {
                        DrawableClickListener.Position.RIGHT -> {
                            showInfoDialog(getString(R.string.address_payment_halper))
                        }
                        else -> {}
                    }
                }
            })

        val mosruTextView = tvDelInfoMessage
        val mosruMessage = getString(R.string.address_delete_message)
        val mosruLinkText = getString(R.string.address_mosru_link)
        // Builds the delete-info text with the same link-span approach used for the FAILED_AUTO
        // owner message.
        if (mosruMessage.contains(mosruLinkText) && mosruMessage.isNotEmpty() && mosruLinkText.isNotEmpty()) {
            val mosruSpannable = SpannableStringBuilder(mosruMessage)
            val mosruLinkStart = mosruMessage.indexOf(mosruLinkText)
            val mosruLinkEnd = mosruLinkStart + mosruLinkText.length
            val mosruClickableSpan = object : ClickableSpanBase(color, colorPressed, true) {
                override fun onClick(view: View) {
                    openLink("https://beta.portal.example/my/#/settings/flat")
                }
            }
            mosruSpannable.setSpan(mosruClickableSpan, mosruLinkStart, mosruLinkEnd, 0)
            mosruTextView.movementMethod = SpanLinkMovementMethod()
            mosruTextView.text = mosruSpannable
        } else {
            mosruTextView.text = mosruMessage

        }

        // fillFormFields runs here, before setupInputMasks attaches the number and phone
        // listeners, so the prefilled values do not trigger those listeners.
        if (formResponse != null) {
            fillFormFields()
        } else {
            tvOwnerErrorMessage.hide()
        }


    }

    /**
     * The order matters. The street and flat inputs are set up first, then the prefilled values
     * are written, and only then are the masks and listeners installed.
     */
    private fun setupViews() {
        initAddressInputs()
        setupInfoLinks()
        setupInputMasks()

        val drawable = searchingLoading.indeterminateDrawable
        drawable.tintWithColor(requireContext().getColorCompat(R.color.colorDarkPeach))

        btnSave.setOnClickListener(::onSaveClick)
    }

    /**
     * Connects each view model stream to its handler. Suggestions feed the street dropdown, the
     * result text opens the success dialog, the two state streams drive the progress views, and
     * the type list fills the spinner.
     */
    private fun observeViewModel13() {
        observeNotNullInFragment(viewModel.suggestions, ::handleStreets)
        observeEventsInFragment(viewModel.searchTextState, ::handleSuccessResult)
        observeEventsInFragment(viewModel.resultState, ::handleHideState)
        observeEventsInFragment(viewModel.stateLiveData2, ::handleSearchingStreetState)
        observeNullableInFragment(viewModel.addressTypes, ::handleAddressTypes)
    }


    private fun setupToolbar4() {
        toolbar.apply {
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(
                CustomToolbar.ButtonConfig(R.drawable.ic_arrow_left_peach)
            )
            // The title is picked by mode: a null formResponse means a new address.
            setTitle(
                if (formResponse == null) {
                    R.string.new_address
                } else {
                    R.string.addresses_edit_address_title
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel13()
        setupToolbar4()
    }

    private fun handleAddressTypes(data: List<AddressTypesResponse.AddressType>?) {
        // A null list is ignored. Every non-null list replaces the spinner contents, so a repeated
        // emission does not duplicate entries.
        data?.let { types ->
            spinnerAdressType.adapter = typeAdapter
            typeAdapter.clear()
            typeAdapter.addAll(types.map { it.name })
            typeAdapter.notifyDataSetChanged()

            if (formResponse != null) {
                val currentUserType = formResponse?.data?.addressType?.id

                // Edit mode selects the last type whose id matches the saved one, then locks the
                // spinner.
                val currentIndex = types.indexOf(types.last { it.id == currentUserType })
                spinnerAdressType.setSelection(currentIndex)
                spinnerAdressType.isEnabled = false
                selectedStatus = types[0].id
                updateSaveButton()
            } else {
                spinnerAdressType.setSelection(0)
                spinnerAdressType.isEnabled = true

                // Add mode: picking a type whose isAllowed is not true shows its reason and jumps
                // back to the first entry. A null isAllowed counts as not allowed. The save button
                // is rechecked after every pick.
                spinnerAdressType.onItemSelectedListener = object : SpinnerItemListener {
                    override fun onSpinnerItemSelected(position: Int) {
                        if (types[position].isAllowed == true) {
                            selectedStatus = types[position].id
                        } else {
                            showErrorDialog(types[position].reason)
                            spinnerAdressType.setSelection(0)
                        }
                        updateSaveButton()
                    }
                }
            }
        }
    }

    private fun handleHideState(state: State) {
        // Drives the full-screen progress overlay. An error hides it and goes through
        // handleFailure, which can route phone errors to the phone field. Success needs nothing
        // here because the result message arrives on a separate stream.
        when (state) {
            is State.Loading -> {
                progressLayout.show()
            }
            is State.Idle -> {
                progressLayout.hide()
            }
            is State.Error -> {
                progressLayout.hide()
                handleFailure(state.failure)
            }
            is State.Success -> {
            }
        }
    }

    /**
     * Shows the small spinner and the "searching" label only while the street search is loading.
     * Any other state restores the helper label, and the state is also passed to the base
     * handleViewState.
     */
    private fun handleSearchingStreetState(state: State) {
        val isSearching = state is State.Loading
        searchingLoading.visibility = if (isSearching) View.VISIBLE else View.GONE
        val message = if (isSearching) {
            R.string.searching_street
        } else {
            R.string.address_street_focus_helper
        }
        tvStreetLabel.setText(message)
        handleViewState(state)
    }

    private fun handleStreets(streets: List<AddressKey>) {
        // The adapter is set again after its items are replaced so the dropdown shows the new
        // list.
        streetAdapter.setItems(streets)
        acStreet.setAdapter(streetAdapter)

        val typed = acStreet.text.toString()
        // Exact name equality: if the current text already matches a suggestion, the apartment
        // input stays visible. Otherwise the apartment input is hidden and cleared, and the
        // dropdown opens.
        val isKnownStreet = streets.any { it.name == typed }

        if (isKnownStreet) {
            showFlatInput()
        } else {
            resetFlatInput()
            acStreet.showDropDown()
        }

    }

    override fun onResult(event: ButtonItem) {
        when {
            // Only OK on the success dialog (tag AddAddressDialogTag) reaches this branch. It
            // notifies listeners that the address list changed and then closes the screen. Dialogs
            // from showErrorDialog use TAG, so they do not match.
            event.label == "AddAddressDialogTag" && event.button == Outcome.OK -> {
                EventBus.getDefault().post(AddressesUpdatedEvent())
                onDismissCallback()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resize mode is active only while the fragment is resumed, and onStop restores the
        // previous mode.
        setSoftInputAdjustResize()
    }

    override fun onStop() {
        super.onStop()
        resetSoftInputMode()
    }

    // fades the form while the flat input appears or disappears, leaving the street views untouched
    private fun createStreetTransition(): TransitionSet {
        // The default ordering of 0 lets all added transitions run together. Each one runs for 200
        // ms.
        return TransitionSet().apply {
            addTransition(ChangeBounds().apply {
                excludeTarget(acStreet, true)
                excludeTarget(tvStreetLabel, true)
            })
            duration = 200L
            ordering = 0
        }
    }

    private fun showInfoDialog(message: String, style: Int = R.style.TextView_Regular_DarkPeach_17) {
        AddressDialogFragment.newInstance(null, message, style)
            .show(fragmentManagerSafe, "BOTTOM_ADDRESS_INFO_DIALOG_TAG")
    }

    private fun onOwnerInfoClick(view: View) {
        val message = getString(R.string.address_owner_info_message)
        showInfoDialog(message, R.style.TextView_Regular_Black_17)
    }

    private fun onPhoneInfoClick(view: View) {
        val message = getString(R.string.address_phone_info_message)
        showInfoDialog(message)
    }

    private fun onSaveClick(view: View) {
        // New addresses go through addAddress. Edits go through saveAddress together with the
        // stored userPlaceId.
        if (formResponse == null) {
            viewModel.addAddress(buildNewAddressRequest())
        } else {
            viewModel.saveAddress(formResponse?.data?.userPlaceId, buildEditAddressRequest())
        }
    }

    private fun buildNewAddressRequest(): NewAddressRequest {
        val flat = etFlat.getTextString()
        // A blank field becomes null, so an empty optional number is left out of the request.
        val fls = if (etPaymentNumber.text.toString().isNotBlank()) {
            etPaymentNumber.text.toString()
        } else null
        val electroDevice = if (etElectroDeviceNumber.text.toString().isNotBlank()) {
            etElectroDeviceNumber.getTextString()
        } else null
        // A non-blank savedElectroNumber takes priority over the typed value. Otherwise a
        // non-blank typed number is passed through insertDateDashes, and a blank one becomes null.
        val electro = if (savedElectroNumber.isNotBlank()) {
            savedElectroNumber
        } else {
            val input = etElectroPaymentNumber.text.toString()
            if (input.isNotBlank()) {
                input.insertDateDashes()
            } else null
        }
        val phone = if (phoneNumber.isNotBlank()) {
            phoneNumber
        } else null
        val switch = swOrigin.isChecked
        return NewAddressRequest(
            unom = selectedPlaceId,
            flat = flat,
            fls = fls,
            electroFls = electro,
            electroDeviceNumber = electroDevice,
            isConfirmed = switch,
            phone = phone,
            addressType = selectedStatus
        )
    }

    /**
     * An edit sends only the numbers, the ownership flag and the phone. unom, flat and addressType
     * are null because the place is identified by the userPlaceId passed to saveAddress.
     */
    private fun buildEditAddressRequest(): NewAddressRequest {
        val fls = etPaymentNumber.text.toString().takeIf { it.isNotBlank() }
        val electroDevice = etElectroDeviceNumber.text.toString().takeIf { it.isNotBlank() }
        val electro = if (savedElectroNumber.isNotBlank()) {
            savedElectroNumber
        } else {
            val input = etElectroPaymentNumber.text.toString()
            if (input.isNotEmpty()) {
                input.insertDateDashes()
            } else null
        }
        val phone = if (phoneNumber.isNotBlank()) {
            phoneNumber
        } else null
        val switch = swOrigin.isChecked
        return NewAddressRequest(
            unom = null,
            flat = null,
            fls = fls,
            electroFls = electro,
            electroDeviceNumber = electroDevice,
            isConfirmed = switch,
            phone = phone,
            addressType = null
        )
    }

    /**
     * Enabled only when every check passes in order: street not blank, apartment not blank, a type
     * selected, electricity number length in the allowed set, and payment number length in its
     * set. For example, street "Lenina 5", flat "12", a type, electricity number of 14 characters
     * and an empty payment field gives enabled. A payment number of 5 characters gives disabled.
     */
    fun updateSaveButton() {
        val street = acStreet.text
        btnSave.isEnabled = if (!street.isNullOrBlank()) {
            // street and apartment number
            val apartment = etFlat.text.isNullOrBlank()
            if (!apartment) {
                // apartment and type
                if (selectedStatus != null) {
                    // Electro number validation:
                    val elecAccountLength = etElectroPaymentNumber.getTextString().length
                    if (ELECTRO_NUMBER_LENGTHS.contains(elecAccountLength)) {
                        // Payment number validation:
                        val paymentLength = etPaymentNumber.getTextString().length
                        PAYMENT_NUMBER_LENGTHS.contains(paymentLength)
                    } else false
                } else false
            } else false
        } else false
    }

    private fun handleSuccessResult(message: String) {
        // The FragmentManager tag check prevents a second dialog if the result is delivered again
        // while one is showing.
        if (isDialogAbsent("ConfirmationDialog")) {
            var message = message
            // An empty server message is replaced by the default add or edit text, chosen by mode.
            if (message.isEmpty()) {
                message = if (formResponse == null) {
                    getString(R.string.addresses_add_result)
                } else {
                    getString(R.string.address_edit_result)
                }
            }

            // The dialog cannot be cancelled and has only OK. Its AddAddressDialogTag is what
            // onResult matches to refresh the list and close the screen.
            val dialog = ConfirmationDialog.Builder()
                .positiveButton(R.string.ok)
                .message(message)
                .tag("AddAddressDialogTag")
                .cancelable(false)
                .hasTitle(true)
                .hasCancelButton(false)
                .build()
            dialog.setTargetFragment(this, 0)
            dialog.show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

    fun showErrorDialog(message: String?) {
        // A null or empty reason shows nothing. It shares the "ConfirmationDialog" manager tag
        // with the success dialog, but carries its own dialog tag.
        if (!message.isNullOrEmpty()) {

            val dialog = ConfirmationDialog.Builder()
                .positiveButton(R.string.ok)
                .title(getString(R.string.attention))
                .message(message)
                .tag(TAG)
                .hasTitle(true)
                .hasCancelButton(false)
                .build()
            dialog.setTargetFragment(this, 0)
            dialog.show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

}
