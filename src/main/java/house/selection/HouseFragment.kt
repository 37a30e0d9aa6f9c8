/*
 * Shows a screen for picking a house topic: the house itself, overhaul, or OSS protocols. When the
 * view is created it makes the container absorb touches, sets a toolbar with a back arrow, binds
 * the three areas to view model navigation calls, subscribes to the view model's errors and logs
 * that the screen was shown. Each tap asks the view model to navigate and then logs the chosen
 * topic. houseViewModel and viewModel resolve to the same instance, scoped to this fragment.
 */
package house.selection

import android.os.Bundle
import android.view.View
import app.profile.showErrorResponseFromFragment
import app.ui.util.observeEventsInFragment
import kotlinx.android.synthetic.main.fragment_house.*
import model.Analytics
import model.BaseFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class HouseFragment : BaseFragment(R.layout.fragment_house) {

    // view model whose owner is this fragment
    private val houseViewModel: HouseSelectionViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null, null, { ViewModelOwner.from(this, this) }, HouseSelectionViewModel::class, null)
    }

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Delegates to houseViewModel, so BaseFragment gets the same instance through getViewModel as
     * the click handlers use.
     */
    private val viewModel: HouseSelectionViewModel by lazy { houseViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupLayout()
        setupToolbar()

        bindClicks()

        observeErrors()

        // Runs on every onViewCreated, so a recreated view logs the shown event again.
        trackHouseChoice("house_shown")
    }

    /**
     * All choices share one event name and differ only in house_type, e.g. a tap on homeCl sends
     * house_type "о доме".
     */
    fun trackHouseChoice(selectedType: String) {
        Analytics.track("house_choise_type", mapOf(
            "house_type" to selectedType
        ))
    }

    /**
     * Takes a View so it can be passed as a click listener reference; navigation happens before
     * the analytics call.
     */
    private fun onHomeClicked(view: View)   { houseViewModel.selectHouseType(); trackHouseChoice("о доме")}
    private fun onRemontClicked(view: View) { houseViewModel.selectRemontType(); trackHouseChoice("о ремонте")}
    private fun onOssClicked(view: View)    { houseViewModel.selectOssType(); trackHouseChoice("о осс")}

    private fun bindClicks(){
        homeCl.setOnClickListener(this::onHomeClicked)
        remontCl.setOnClickListener(this::onRemontClicked)
        ossCl.setOnClickListener(this::onOssClicked)
    }

    private fun observeErrors() {
        // Receives the errors that loadHouses posts when the view model is created.
        observeEventsInFragment(houseViewModel.errorLiveData) {
            showErrorResponseFromFragment(it)
        }
    }

    private fun setupToolbar() {
        toolbar.setTitle(R.string.my_house)

        toolbar.setLeftBtn(CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange))
        // The back arrow hands closing to onDismissCallback from BaseFragment.
        toolbar.setLeftBtnListener { onDismissCallback() }
    }

    private fun setupLayout() {
        // keep touches from reaching views behind the container
        containerCl?.isClickable = true
        containerCl.isFocusable = true
    }

    companion object
}
