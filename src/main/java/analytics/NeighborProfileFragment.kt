/*
 * Shows one neighbor's profile. The fragment reads its screen data from the arguments and hands it
 * to a Koin-provided view model, then renders that model's neighbor info, block state and error
 * events into the layout. The block switch and chat row send user actions back to the view model,
 * while an email tap opens an email composer. A sticky event-bus event triggers a reload. Create
 * it through newInstance so that the arguments hold the data the view model is built with.
 */
package analytics

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.ChatInfo.ChatArgs as NeighborScreenData
import app.profile.ConfirmationDialog
import app.ui.util.*
import eventbus.EventBusProvider
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import events.UpdateNeighborsProfileEvent
import kotlinx.android.synthetic.main.fragment_neighbor_profile.*
import model.Analytics
import model.BaseFragment
import neighbor.address.adapter.create as createNeighborAddressDelegate
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.NeighborInfoItem
import ru.telralor.ed.environment.custom.CustomToolbar

class NeighborProfileFragment : BaseFragment(R.layout.fragment_neighbor_profile) {

  override fun getViewModel(): model.BaseViewModel = viewModel

  /**
   * The base class gets this through getViewModel, and it resolves to the same instance as
   * neighborViewModel.
   */
  private val viewModel: ChatInfo by lazy {
    neighborViewModel
  }

  override val showLoadingOnStart = false

  /**
   * Is null when the arguments lack the entry, and that null is still passed as the view-model
   * parameter.
   */
  private val screenData by lazy {
    arguments?.getParcelable<NeighborScreenData>(ARG_SCREEN_DATA)
  }

  /**
   * The view model is resolved on first access, so screenData is read only after the arguments
   * were set by newInstance.
   */
  private val neighborViewModel: ChatInfo by viewModel {
    parametersOf(screenData)
  }

  private val addressesAdapter: ListDelegationAdapter<List<String>> by lazy {
    ListDelegationAdapter(createNeighborAddressDelegate())
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupListeners()
    setupToolbar()
    observeViewModel()
    setupRecycler()
  }

  private fun setupToolbar() {
    toolbar.setLeftBtnListener {
      navigateBack()
    }
    toolbar.setLeftButton(
      CustomToolbar.LeftButtonConfig(
        R.drawable.ic_arrow_back_orange
      )
    )
  }

  private fun setupListeners() {
    scBlock.setOnCheckedChangeListener(blockSwitchListener)
    rlChat.setOnClickListener {
      neighborViewModel.openChat()
    }
    tvEmail.setOnClickListener {
      val email = tvEmail.text.toString()
      composeEmail(email)
    }
  }

  private fun setupRecycler() {
    rvAdresses.layoutManager = LinearLayoutManager(activity)
    rvAdresses.adapter = addressesAdapter
  }

  private fun observeViewModel() {
    observe(neighborViewModel.neighborInfo, ::handleNeighborInfo)
    observe(neighborViewModel.blocked, ::handleNeighborIsBlocked)
    observeEvent(neighborViewModel.openChatError) {
      showAlertDefaults(it)
    }
    observeEvent(neighborViewModel.errors, ::handleUserBlocked)
  }

  private fun handleNeighborInfo(neighborInfoItem: NeighborInfoItem?) {
    neighborInfoItem?.neighborInfo?.let {
      // The title falls back from the formatted name to the nickname, then to an empty string; the
      // avatar placeholder and the analytics event use the same value.
      val neighborTitle = it.name?.formatName() ?: (it.nickName ?: "")
      toolbar.setTitle(neighborTitle)
      ivAvatar.loadRoundAvatar(
        it.avatarLink, neighborTitle,
        activity!!.getColorCompat(
          R.color.colorDarkPeach
        ),
        size = resources.getDimension(R.dimen.view_avatar_size_full)
      )
      tvName.setTextOrHide(it.name, rlName)
      tvNickName.setTextOrHide(it.nickName, rlNickName)
      // allowOpenChat.first only picks the icon; the row click still calls openChat, and its
      // failures come back through openChatError.
      ivChatIcon.setImageResource(
        if (neighborInfoItem.allowOpenChat.first)
          R.drawable.ic_chat_enabled
        else
          R.drawable.ic_chat_disabled
      )
      tvPhone.setTextOrHide(it.phone.formatPhone(activity!!, R.string.russian_no_brackets_phone_mask), rlPhone)
      tvEmail.setTextOrHide(it.email, rlEmail)
      tvBirthday.setTextOrHide(it.birthday?.reformatDate(dtfOnlyDateDash, dtfOnlyDate), rlBirthday)
      // A null or empty list hides the address row; otherwise null entries are dropped before the
      // adapter gets the list.
      if (it.shortAddresses.isNullOrEmpty()) rlAddress.hide()
      else addressesAdapter.updateItems(it.shortAddresses.filterNotNull())
      // Logged on every emission that carries neighborInfo, including reloads triggered by the
      // event bus.
      Analytics.logEvent(
        "neighbour_id_shown",
        mapOf("neighbour_id" to it.guid, "neighbour_name" to neighborTitle)
      )
    }
  }

  private fun handleNeighborIsBlocked(it: Boolean?) {
    // The switch listener is handed to the helper along with the view-model state, so the state is
    // applied through the same listener that user toggles use.
    scBlock.setCheckedWithListener(blockSwitchListener, it)
  }


  /**
   * Initialized at construction, before setupListeners and handleNeighborIsBlocked read it; each
   * toggle is forwarded as the new blocked value.
   */
  private val blockSwitchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
    neighborViewModel.updateBlocked(isChecked)
  }

  private fun handleUserBlocked(error: String?) {
    // The tag check keeps repeated error events from stacking dialogs. The dialog cannot be
    // dismissed except by OK, which leaves the screen.
    if (error != null && !fragmentManagerSafe.hasFragment("ConfirmationDialog")) {
      ConfirmationDialog.ConfirmationDialogBuilder()
        .title(getString(R.string.error))
        .message(error)
        .cancelable(false)
        .cancelableOnTouchOutside(false)
        .positiveButton(R.string.ok) {
          navigateBack()
        }.show(fragmentManagerSafe, "ConfirmationDialog")
    }
  }

  @Suppress("UNUSED")
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun handleUpdateNeighborsProfileEvent(event: UpdateNeighborsProfileEvent) {
    // Removing the sticky event first stops it from being delivered again to later subscribers
    // before the profile reloads.
    EventBusProvider.getBus().removeStickyEvent(event)
    neighborViewModel.loadNeighborInfo()
  }


  companion object Factory {
    private const val ARG_SCREEN_DATA = "ARG_SCREEN_DATA"

    /**
     * Puts the screen data under ARG_SCREEN_DATA, where screenData reads it back.
     */
    fun newInstance(neighborScreenData: NeighborScreenData): NeighborProfileFragment {
      val fragment = NeighborProfileFragment()
      val arguments = bundleOf(
        ARG_SCREEN_DATA to neighborScreenData
      )
      fragment.arguments = arguments
      return fragment
    }
  }
}
