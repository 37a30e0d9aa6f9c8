/*
 * Runs the poll-creation step where the user describes how voting forms are received. On view
 * creation it subscribes to the view model's state, sets up the toolbar and input, then asks the
 * view model to post the current poll data. That data sets the toolbar step title and the text
 * field. Each edit is saved back into the shared poll data, and the submit button is re-checked
 * against a 50 to 500 character range.
 */
package ui.receiptvoting

import android.os.Bundle
import android.view.View
import app.ui.util.addAfterTextChangedListener
import app.ui.util.getDrawableCompat
import app.ui.util.getTextString
import app.ui.util.observeInFragment
import app.ui.util.setCounterColorRange
import app.ui.util.setTextWithClickableIcon
import kotlinx.android.synthetic.main.fragment_receip_voting_forms.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import model.BaseFragment
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.environment.custom.CustomToolbar

class ReceiptVotingFormsFragment :
        BaseFragment(R.layout.fragment_receip_voting_forms) {

    private val receiptVotingViewModel by viewModel<ReceiptVotingViewModel>()

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Lazily aliases receiptVotingViewModel, so getViewModel and the screen's own calls use the
     * same instance.
     */
    private val viewModel: ReceiptVotingViewModel by lazy { receiptVotingViewModel }

    private var isSubmitting = false

    override val showLoadingOnStart: Boolean get() {
        return isSubmitting
    }

    override fun onResume() {
        super.onResume()
        // While the screen is resumed, the window resizes above the keyboard so the input stays
        // visible. onPause switches it back to pan.
        setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()
        setSoftInputAdjustPan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeNewPoll()
        setupToolbar()
        setupAddressInput()
        // refreshState posts its value, so delivery happens after setupAddressInput has attached
        // the text listener.
        receiptVotingViewModel.refreshState()
    }

    private fun handleNewPollDto(dto: NewPollDto?) {
        // The two values of the step pair are formatted into the new_step title. With no pair, the
        // title set in setupToolbar stays.
        dto?.flowPairFor(NewPollStep.RECEIPT_OF_VOTING_FORMS)?.let { pair ->
            toolbar.setToolbarTitle(getString(R.string.new_step, pair.first, pair.second))
        }
        // Because the text listener is already attached, this setText also saves the same text
        // back into the poll data and re-evaluates the submit button. A null DTO clears the field.
        etAddress.setText(dto?.receiptFormsInfo ?: "")
    }

    private fun observeNewPoll() {
        observeInFragment(receiptVotingViewModel.state, ::handleNewPollDto)
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener {
            onDismissCallback()
        }
        toolbar.setLeftBtn(CustomToolbar.ButtonConfig(drawableIcon = R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.new_oss)
        toolbar.backVisible = true
    }

    private fun setupAddressInput() {
        tilAddress.setCounterColorRange(
                MIN_ADDRESS_LENGTH,
                MAX_ADDRESS_LENGTH
        )
        etAddress.addAfterTextChangedListener { text: String? ->
            receiptVotingViewModel.saveReceiptFormsInfo(text.orEmpty())
            updateSubmitButton()
        }
        // Submitting navigates to the future duration screen through the view model.
        btnSubmit.setOnClickListener { receiptVotingViewModel.showEmptyState() }
        // Tapping the information icon in the title loads the receipt-form information.
        tvTitle.setTextWithClickableIcon(
                getString(R.string.receipt_voting_title),
                requireContext().getDrawableCompat(R.drawable.ic_information_icon)
        ) { receiptVotingViewModel.loadReceiptForms() }
    }

    private fun updateSubmitButton() {
        // The range is inclusive: 49 characters disables the button, 50 and 500 enable it, and 501
        // disables it again.
        btnSubmit.isEnabled = etAddress.getTextString()
                .length in MIN_ADDRESS_LENGTH..MAX_ADDRESS_LENGTH
    }

    companion object {
        private const val MIN_ADDRESS_LENGTH = 50
        private const val MAX_ADDRESS_LENGTH = 500

        fun create() = ReceiptVotingFormsFragment()
    }
}
