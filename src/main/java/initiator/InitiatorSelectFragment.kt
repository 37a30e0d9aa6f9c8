/*
 * Shows one step of creating a new poll, where the user picks a poll initiator from a list and,
 * for some initiator types, types a name and a flat. User input goes one way into the shared
 * PollCreationViewModel: list clicks go through onInitiatorSelected, text edits go through
 * setTitle and setDescription, and the button goes through onNextClicked. State comes back through
 * four observed streams. These drive the list contents, which input blocks are visible, whether
 * Continue is enabled, and the toolbar subtitle and prefilled text. Observers are attached in
 * onViewCreated before restoreInitiator is called.
 */
package initiator

import android.os.Bundle
import android.view.View
import app.initiator.InitiatorClickListener
import app.initiator.InitiatorItem
import app.initiator.InitiatorItemDelegates
import app.parcel.CellAdapter
import app.ui.util.addAfterTextChangedListener
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.setCounterColorRange
import app.ui.util.setItems
import app.ui.util.show
import kotlinx.android.synthetic.main.fragment_select_initiator.*
import model.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import legal.ClientType
import ru.telralor.ed.environment.custom.CustomToolbar

class InitiatorSelectFragment :
        BaseFragment(R.layout.fragment_select_initiator), InitiatorClickListener {

    override val showLoadingOnStart: Boolean
        get() = false

    private val initiatorViewModel by viewModel<PollCreationViewModel>()

    /**
     * Returns the lazy alias of initiatorViewModel, so the base class and this fragment work with
     * the same view model instance.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: PollCreationViewModel by lazy { initiatorViewModel }
    /**
     * The delegate gets this fragment as its InitiatorClickListener, so item clicks in the list
     * end up in onInitiatorSelected.
     */
    private val initiatorAdapter by lazy {
        CellAdapter(InitiatorItemDelegates.createDelegate(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
        setupToolbar()
        setupInputs()
        setupRecycler()
        initiatorViewModel.restoreInitiator()
    }

    /**
     * Resets both text fields and their view model values, so a name or flat typed for an earlier
     * initiator is not carried over to a newly picked one.
     */
    private fun clearInputs() {
        etName.text?.clear()
        initiatorViewModel.setTitle(null)
        etFlat.text?.clear()
        initiatorViewModel.setDescription(null)

    }


    private fun setupRecycler() {
        rvInitiators.adapter = initiatorAdapter
    }

    private fun setupInputs() {
        btnContinue.setOnClickListener {
            initiatorViewModel.onNextClicked()
        }
        tilInitiatorName.setCounterColorRange(10)
        etName.addAfterTextChangedListener { name ->
            initiatorViewModel.setTitle(name)
        }
        etFlat.addAfterTextChangedListener { flat ->
            initiatorViewModel.setDescription(flat)
        }
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.new_oss)
        toolbar.setDividerVisible(true)
    }

    private fun handleNewPollDto(poll: NewPollDto?) {
        // The subtitle is only set when the poll exists and yields a pair for this step; the
        // pair's first and second values are formatted into the new_step string. Otherwise the
        // subtitle is left as it was.
        poll?.flowPairFor(NewPollStep.SELECT_INITIATOR)?.let {
            toolbar.setSubtitle(
                    getString(R.string.new_step, it.first, it.second)
            )
        }
        // Each poll emission overwrites both fields with the stored initiator values, and a null
        // value becomes an empty field.
        etName.setText(poll?.otherInitiator ?: "")
        etFlat.setText(poll?.otherInitiatorFlat ?: "")


    }

    private fun handleInitiators(list: List<InitiatorItem>) {
        initiatorAdapter.run {
            setItems(this, list)
        }
    }

    companion object {
        fun create(): InitiatorSelectFragment {
            return InitiatorSelectFragment()
        }
    }

    private fun observeData() {
        observeInFragment(initiatorViewModel.initiators, this::handleInitiators)
        observeInFragment(initiatorViewModel.selectedInitiatorType, this::handleSelectedInitiator)
        observeInFragment(initiatorViewModel.continueEnabled, this::handleValidation)
        observeInFragment(initiatorViewModel.poll, this::handleNewPollDto)
    }

    /**
     * A null value is ignored, so the button keeps its previous enabled state.
     */
    private fun handleValidation(enabled: Boolean?) {
        enabled?.let {
            btnContinue.isEnabled = it
        }
    }

    private fun handleSelectedInitiator(type: ClientType?) {
        applyInitiatorType(type)
    }

    /**
     * ME and any other value, including null, hide both blocks. OTHER_FIZ and OTHER_UR show both
     * blocks with different name labels. OTHER_UK shows only the name block, with the same label
     * as OTHER_UR.
     */
    private fun applyInitiatorType(type: ClientType?) {
        when (type) {
            ClientType.ME -> {
                llName.hide()
                llFlat.hide()
            }
            ClientType.OTHER_FIZ -> {
                tvNameLabel.text =
                        getString(R.string.name_of_other_initiator)
                llName.show()
                llFlat.show()
            }
            ClientType.OTHER_UR -> {
                tvNameLabel.text =
                        getString(R.string.name_of_ur_initiator)
                llName.show()
                llFlat.show()
            }
            ClientType.OTHER_UK -> {
                tvNameLabel.text =
                        getString(R.string.name_of_ur_initiator)
                llName.show()
                llFlat.hide()
            }
            else -> {
                llName.hide()
                llFlat.hide()
            }
        }
    }


    /**
     * Inputs are cleared before the view model learns of the new selection, so the reset values
     * are written first.
     */
    override fun onInitiatorSelected(selectedInitiator: InitiatorItem) {
        clearInputs()
        initiatorViewModel.selectInitiator(selectedInitiator)
    }

    /**
     * The window uses adjust-resize while this screen is resumed and is switched back to
     * adjust-pan once the fragment stops.
     */
    override fun onResume() {
        super.onResume()
        setSoftInputAdjustResize()
    }

    override fun onStop() {
        super.onStop()
        setSoftInputAdjustPan()
    }
}
