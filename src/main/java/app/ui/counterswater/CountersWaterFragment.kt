package app.ui.counterswater

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import address.Address
import app.counters.CountersArchiveFragment
import billing.UtilityType
import ui.nornerex.createDelegate
import model.BaseFragment
import model.BaseViewModel
import model.DelegatesAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.parcel.SpacingItemDecoration
import app.period.EdgeDaysRule
import app.profile.ConfirmationDialog
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.InfoFieldView
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.getDimenPx
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import app.nornerex.model.NorneRexForm

class CountersWaterFragment : BaseFragment(R.layout.fragment_counters_water) {

    private val addressLazy: Lazy<Address> = lazy {
        // Throws if the fragment was built without the address argument, so instances must come
        // from create(), whose key matches this one.
        requireArguments().getParcelable("ru.telralor.ed.app.ui.meteringdevices.counters_water.EXTRA_ADDRESS")!!
    }

    private val address: Address by addressLazy
    /**
     * The address is only read when the view model is first used, in onCreate, after create() has
     * set the arguments.
     */
    private val viewModelLazy: Lazy<WaterIndicationViewModel> = viewModel { parametersOf(address) }

    private val viewModel by viewModelLazy

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }
    private val repositoryLazy = inject<EdgeDaysRule>()
    private val repository by repositoryLazy

    private lateinit var countersAdapter: DelegatesAdapter

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Called in onCreate rather than onViewCreated, so loading runs once per fragment and not
        // again each time the view is rebuilt from the back stack.
        viewModel.refreshCountersInfo()
    }

    override fun setContentVisibility(visibility: Int) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = visibility == View.VISIBLE
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        setupResultListener()
        setupToolbar()
        setupRecycler()
        initListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        observeInFragment(this, viewModel.forms, ::handleActiveCounters)
        observeNotNullInFragment(viewModel.canSubmit, ::handleIsValidForm)
    }

    private fun initListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { onRefresh() }
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener { onSubmitClick(it) }
        requireView().findViewById<InfoFieldView>(R.id.archive_button).setOnClickListener { onInfoClick(it) }
        // Stays disabled until a non-empty list of counters arrives, because the archive needs the
        // counter types.
        requireView().findViewById<InfoFieldView>(R.id.archive_button).isEnabled = false
    }

    private fun onRefresh() {
        viewModel.refreshCountersInfo()
    }

    private fun onSubmitClick(view: View) {
        viewModel.sendIndications()
    }

    private fun onInfoClick(view: View) {
        // Does nothing until forms have loaded, or if there is no parent presenter to route
        // through.
        val forms = viewModel.forms.value ?: return
        val presenter = this.presenter
        if (presenter != null) {
            val counters = forms.map { it.counter.info }
            presenter.setRouter(CountersArchiveFragment.newInstance(counters, address, UtilityType.Water))
        }
    }

    private fun setupToolbar() {
        val toolbar = requireView().findViewById<CustomToolbar>(R.id.toolbar)

        toolbar.setTitle(R.string.enter_water_counters_indications)
        address.run { toolbar.setSubtitle(caption, iconColor) }
        toolbar.setLeftBtnVisible(true)
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftBtn(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
    }

    private fun setupRecycler() {
        countersAdapter = DelegatesAdapter(
            createDelegate(repository) { index, value ->
                if (index != null) viewModel.setFormValue(index, value)
            }
        )

        val itemSpacing = requireContext().getDimenPx(R.dimen.default_margin_16)

        requireView().findViewById<RecyclerView>(R.id.rvCounters).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SpacingItemDecoration(topOffset = itemSpacing))
            adapter = countersAdapter
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
    }

    private fun setupResultListener() {
        // Reloads the counters only when the archive screen reports a deletion. A missing flag
        // counts as false.
        setFragmentResultListener(
            requestKey = "ru.telralor.ed.app.ui.meteringdevices.archive.CountersArchiveFragment.RESULT_HAS_DELETED",
            listener = { _, bundle ->
                if (bundle.getBoolean(
                        "ru.telralor.ed.app.ui.meteringdevices.archive.CountersArchiveFragment.EXTRA_HAS_DELETED", false
                    )
                ) viewModel.refreshCountersInfo()
            }
        )
    }

    private fun handleIsValidForm(isValid: Boolean) {
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = isValid
    }

    private fun handleActiveCounters(forms: List<NorneRexForm>?) {
        // A null list is ignored. An empty list clears the form data, empties the list, disables
        // the archive and shows a dialog that cannot be cancelled.
        forms ?: return
        if (forms.isEmpty()) {
            viewModel.clearFormsData()
            requireView().findViewById<InfoFieldView>(R.id.archive_button).isEnabled = false
            countersAdapter.setItems(emptyList())
            ConfirmationDialog.ConfirmationDialogBuilder()
                .setTitle(getString(R.string.error))
                .setMessage(getString(R.string.no_counters_found))
                .setPositiveButton(R.string.ok)
                .setSingleButton(true)
                .setCancelable(false)
                .show(childFragmentManager)
        } else {
            requireView().findViewById<InfoFieldView>(R.id.archive_button).isEnabled = true
            countersAdapter.setItems(forms)
        }
    }

    companion object Factory {

        /**
         * The argument key must match the one read in addressLazy.
         */
        fun create(address: Address): CountersWaterFragment {
            return CountersWaterFragment().apply {
                val bundle = bundleOf(
                    "ru.telralor.ed.app.ui.meteringdevices.counters_water.EXTRA_ADDRESS" to address
                )
                arguments = bundle
            }
        }
    }

}
