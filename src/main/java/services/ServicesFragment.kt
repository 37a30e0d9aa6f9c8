/*
 * Shows the services list screen: after the view is created it sets up the toolbar, attaches the
 * recycler to its adapter and then observes the view model. Lists from servicesLiveData go into
 * the adapter built from the two delegates. A tapped row's id goes back to the view model for
 * navigation, and address error events are shown as error responses.
 */
package services

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import f8.f_2
import kotlinx.android.synthetic.main.fragment_services.*
import app.ralrotra.CommonListDelegate
import app.ralrotra.ServicesHeaderDelegate
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.profile.showErrorResponseFromFragment
import ru.telralor.ed.R
import model.BaseFragment
import model.ListItem
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.submitList

/**
 * Service links class
 */
class ServicesFragment : BaseFragment(R.layout.fragment_services) {

    private val servicesViewModel: ServicesViewModel by viewModel()

    private val adapter by lazy {
        f_2<List<ListItem>>(
            CommonListDelegate.createDelegate {
                // Rows with a null id do nothing on tap.
                it.id?.let { servicesViewModel.selectService(it) }
            },
            ServicesHeaderDelegate.createDelegate()
        )
    }

    /**
     * Hands the base class the same instance as servicesViewModel, through the lazy alias below.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: ServicesViewModel by lazy {
        servicesViewModel
    }

    override val showLoadingOnStart = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecycler()

        // Observation starts only after the recycler has its adapter and layout manager.
        observeData()
    }

    private fun observeData() {
        observeInFragment(servicesViewModel.servicesLiveData, ::handleServices)
        observeEventsInFragment(servicesViewModel.addressErrorLiveData) {
            showErrorResponseFromFragment(response = it)
        }
    }

    private fun setupToolbar() {
        // Back arrow closes the screen through onDismissCallback.
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftBtn(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))

        toolbar.setTitle(R.string.services)
    }

    private fun setupRecycler() {
        scrollView.isClickable = true
        scrollView.isFocusable = true

        servicesRecycler.layoutManager = LinearLayoutManager(requireContext())
        servicesRecycler.adapter = adapter
    }

    private fun handleServices(list: List<ListItem>?) {
        // A null value is ignored, so the rows already shown stay in place.
        list?.let { adapter.submitList(it) }
    }
}
