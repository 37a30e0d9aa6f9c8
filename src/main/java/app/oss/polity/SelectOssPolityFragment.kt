/*
 * Screen where the user picks a polity for a new poll: it shows OssPolityViewModel's items in a
 * single-select list and sends taps back through onPolitySelected. Item changes drive the alert
 * text and whether Next is visible, validation drives whether Next is enabled, and the poll draft
 * drives the toolbar step subtitle. Next opens a confirmation dialog, whose OK result comes back
 * through onResult and moves on through the view model.
 */
package app.oss.polity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.dialog.confirm.ConfirmDialog
import app.parcel.CellAdapter
import app.profile.ButtonItem
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.setItems
import app.ui.util.setTextOrHide
import app.ui.util.show
import model.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.PolityTypes
import ui.polity.PolityItem
import ui.polity.PolityItemListener
import ui.polity.SingleSelectDelegates

class SelectOssPolityFragment :
    BaseFragment(R.layout.fragment_select_oss_polity),
    PolityItemListener,
    ResultCallback {

    private val polityViewModel: OssPolityViewModel by viewModel()
    private val adapter: CellAdapter by lazy {
        // The fragment itself is passed as the PolityItemListener, so item taps reach
        // onPolitySelected.
        CellAdapter(SingleSelectDelegates.delegate(this))
    }

    private var dialogShown = false

    override fun onResult(event: ButtonItem) {
        // The label must equal the tag that showAgreementDialog passes to show; any other dialog
        // or button is ignored.
        if (event.label == "PROCEDURE_AGREEMENT_DIALOG_TAG" && event.button == Outcome.OK) {
            polityViewModel.showAgreementDialog()
        }
    }

    companion object {
        fun newInstance(): SelectOssPolityFragment = SelectOssPolityFragment()
    }

    override val showLoadingOnStart: Boolean get() = dialogShown

    override fun getViewModel(): OssPolityViewModel = polityViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupNextButton()
        setupRecycler()
        // Runs after the observers and views are set up, so the values it posts reach handlers
        // that look up the toolbar, button and list.
        polityViewModel.restoreSelection()
    }

    private fun observeViewModel() = with(polityViewModel) {
        this@SelectOssPolityFragment.observeInFragment(politiesLiveData, ::handlePolities)
        this@SelectOssPolityFragment.observeInFragment(validationLiveData, ::handleValidation)
        this@SelectOssPolityFragment.observeInFragment(pollLiveData, ::handleNewPollDto)
    }

    private fun handleNewPollDto(newPollDto: NewPollDto?) {
        // flowPairFor yields a pair whose two values fill the new_step string; with no pair or no
        // draft, the subtitle is left as it was.
        newPollDto?.flowPairFor(NewPollStep.SELECT_POLITY)?.let {
            requireView().findViewById<CustomToolbar>(R.id.toolbar)
                .setSubtitle(getString(R.string.new_step, it.first, it.second))
        }
    }

    private fun handlePolities(list: List<PolityItem>) {
        adapter.setItems(list)
        // The alert follows the checked type read back from the view model, not the list argument.
        updateAlert(polityViewModel.selectedPolityType)
    }

    private fun handleValidation(enabled: Boolean?) {
        enabled?.let {
            requireView().findViewById<AppCompatButton>(R.id.btnNext).isEnabled = it
        }
    }

    private fun updateAlert(types: PolityTypes?) {
        // Visibility here is separate from the enabled state set in handleValidation: with nothing
        // checked, Next is shown, but validation is false once a tap or a restore has run.
        when (types) {
            PolityTypes.TS -> {
                requireView().findViewById<TextView>(R.id.tvAlert).setTextOrHide(
                    getString(R.string.oss_ts_alert)
                )
                requireView().findViewById<AppCompatButton>(R.id.btnNext).show()
            }
            PolityTypes.DIRECT -> {
                requireView().findViewById<TextView>(R.id.tvAlert).setTextOrHide(
                    getString(R.string.oss_direct_file_alert)
                )
                requireView().findViewById<AppCompatButton>(R.id.btnNext).hide()
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvAlert).hide()
                requireView().findViewById<AppCompatButton>(R.id.btnNext).show()
            }
        }
    }

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun setupToolbar() = requireView().findViewById<CustomToolbar>(R.id.toolbar).apply {
        setLeftBtnListener { onDismissCallback() }
        setLeftButton(CustomToolbar.IconParams(R.drawable.ic_arrow_back_orange))
        setTitle(R.string.new_oss)
        setDividerVisible(true)
    }

    private fun setupNextButton() {
        requireView().findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            showAgreementDialog()
        }
    }

    private fun showAgreementDialog() {
        val confirmDialog = ConfirmDialog.create()
        // The target fragment points the dialog back at this fragment, whose onResult checks the
        // same tag.
        confirmDialog.setTargetFragment(this, 0)
        confirmDialog.show(parentFragmentManager, "PROCEDURE_AGREEMENT_DIALOG_TAG")
    }

    override fun onPolitySelected(selectedPolity: PolityItem) {
        polityViewModel.selectPolity(selectedPolity)
    }
}
