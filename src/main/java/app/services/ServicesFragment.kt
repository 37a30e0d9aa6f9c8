/*
 * Shows a list of services in a RecyclerView under a toolbar whose left button calls
 * onDismissCallback. The create factory stores a theme id in the arguments, and the view model is
 * built lazily with that value as its parameter. onViewCreated sets up the toolbar, then the list,
 * then the observers, so the adapter is attached before any items or errors arrive. Each list the
 * view model emits replaces the adapter's rows, and tapping a row opens its url as a web page.
 */
package app.services

import adapter.ItemAdapter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ralrotra.CommonListDelegate
import app.ralrotra.ServicesHeaderDelegate
import app.profile.showErrorResponseFromFragment
import app.ui.util.AdapterUtils
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.openWebPage
import bundle.BundleBuilder
import model.Analytics
import model.BaseFragment
import model.ListItem
import owners.FragmentViewModelFactory
import parameters.ParametersFactory
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import viewmodels.ViewModelLazyFactory
import views.ViewIds

class ServicesFragment : BaseFragment(R.layout.fragment_services) {

    /**
     * Holds two delegates. Common list rows open a web page when tapped, with a null url or name
     * replaced by an empty string, and the header delegate renders header rows.
     */
    private val servicesAdapter by lazy {
        ItemAdapter<List<ListItem>>(
            CommonListDelegate.createDelegate {
                openWebPage(it.url ?: "", it.name ?: "")
            },
            ServicesHeaderDelegate.createDelegate()
        )
    }
    private val themeLazy = lazy {
        // This is null when the fragment has no arguments. Bundle.getInt gives 0 when the key is
        // missing.
        arguments?.getInt("ARG_THEME")
    }
    private val themeArg by themeLazy
    /**
     * This lazy is unsynchronized. Reading themeArg inside the parameters lambda resolves the
     * theme only when the view model is first requested.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazyFactory.getViewModel(
            this,
            null,
            null,
            { FragmentViewModelFactory.create(this, this) },
            ServicesViewModel::class,
            { ParametersFactory.parametersOf(themeArg) }
        )
    }
    private val viewModel by viewModelLazy
    /**
     * Returns the same lazily created instance, typed as ServicesViewModel, for getViewModel.
     */
    private val viewModelHolder: ServicesViewModel by lazy {
        viewModel
    }

    override fun getViewModel(): model.BaseViewModel = viewModelHolder


    override val showLoadingOnStart: Boolean
        get() = transparent

    private var transparent: Boolean = false


    companion object Factory {
        fun create(themeId: Int): ServicesFragment {
            val fragment = ServicesFragment()
            fragment.arguments = BundleBuilder.build(
                "ARG_THEME" to
                        themeId
            )
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        observeViewModel()
        Analytics.logEvent("services_shown")
    }


    private fun setupToolbar() {
        (view?.findViewById<View>(ViewIds.toolbar) as CustomToolbar).setLeftBtnListener { onDismissCallback() }
        (view?.findViewById<View>(ViewIds.toolbar) as CustomToolbar).setButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        (view?.findViewById<View>(ViewIds.toolbar) as CustomToolbar).setTitle(R.string.services)
    }

    private fun setupRecyclerView() {
        (view?.findViewById<View>(ViewIds.rootContainer) as FrameLayout).apply {
            // A clickable view consumes the touches it receives, so taps on empty areas of the
            // root are handled here.
            isClickable = true
            isFocusable = true
        }
        (view?.findViewById<View>(ViewIds.servicesList) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (view?.findViewById<View>(ViewIds.servicesList) as RecyclerView).adapter = servicesAdapter
    }

    private fun observeViewModel() {
        observeInFragment(viewModel.services2, ::handleServices)
        observeEventsInFragment(viewModel.errors) { showErrorResponseFromFragment(it) }
    }


    private fun handleServices(services: List<ListItem>?) {
        // A null emission is ignored, so the rows already shown stay in place.
        services?.let { AdapterUtils.setItems(servicesAdapter, services) }
    }
}
