/*
 * Shows the user's avatar full-screen and lets them replace or delete it. A photo picked through
 * the base file picker goes to a crop activity, and the cropped result is drawn locally at once
 * and handed to AvatarViewModel for upload. Profile updates from the view model then redraw the
 * avatar from its server link. The toolbar's overflow button rebuilds the popup menu items from
 * the view model on every tap, and a delete needs a confirmation dialog whose answer returns
 * through onResult.
 */
package avatar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.ListPopupWindow
import app.download.buildStaticUrl
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.dpToPx
import app.ui.util.loadAvatarOrPlaceholder
import app.ui.util.observeInFragment
import app.file.LocalFile
import domain.UserInfo
import model.BaseFilePickerFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.profile.avatar.crop.CropAvatarActivity
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.AvatarAction
import ui.popupmenu.PopupMenuAdapter
import ui.popupmenu.PopupMenuItem

class AvatarPreviewFragment :
    BaseFilePickerFragment(R.layout.fragment_avatar_preview),
    ResultCallback {

    /**
     * The picker allows a single file, matching onFilesSelected, which only uses the first one.
     */
    override val maxFilesCount = 1
    override val showLoadingOnStart = false

    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel by viewModel<AvatarViewModel>()

    // Assigned once the popup window has been configured
    private lateinit var popupMenu: ListPopupWindow

    /**
     * Created on first use through activity!!, so it must first be touched while the fragment is
     * attached.
     */
    private val popupWindow: ListPopupWindow by lazy {
        ListPopupWindow(activity!!, null, android.R.attr.listPopupWindowStyle)
    }
    private val menuAdapter: PopupMenuAdapter by lazy {
        PopupMenuAdapter(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupToolbar runs before setupPopupMenu, but the right-button listener only reads
        // popupMenu when tapped, by which time setupPopupMenu has assigned it.
        setupAvatarClick()
        setupToolbar()
        observeProfile()
        setupPopupMenu()
    }

    override fun onFilesSelected(files: List<LocalFile>, parentId: Int?) {
        files.firstOrNull()?.let { file ->
            launchCrop(file.uri.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result of this fragment's crop request counts; a cancelled crop or
        // another request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_CROP) {
            data?.data?.let { uri ->
                showAvatar(link = null, localPath = uri.path)
                viewModel.uploadAvatar(uri)
            }
        }
    }

    override fun onResult(buttonItem: ButtonItem) {
        // Both checks are needed: only the OK button of the dialog built with DELETE_DIALOG_TAG
        // triggers deletion, so Cancel or another dialog's result does nothing.
        if (
            buttonItem.button == Outcome.OK &&
            buttonItem.label == DELETE_DIALOG_TAG
        ) {
            viewModel.deleteAvatar()
        }
    }

    private fun observeProfile() {
        observeInFragment(viewModel.profileLiveData, ::handleProfile)
    }

    private fun handleProfile(userInfo: UserInfo?) {
        // A null profile leaves the current image as it is.
        userInfo?.let { info ->
            showAvatar(link = info.user?.avatarLink, localPath = null)
        }
    }

    private fun setupPopupMenu() {
        popupWindow.apply {
            setAdapter(menuAdapter)
            // The popup drops down from the toolbar's right icon, shifted by the negative offsets
            // so it sits up and to the left of it.
            setAnchorView(
                requireView().findViewById<CustomToolbar>(R.id.toolbar)
                    .findViewById<AppCompatImageView>(R.id.toolbarRightBtnView)
            )
            width = dpToPx(POPUP_WIDTH_DP)
            setDropDownGravity(Gravity.END)
            horizontalOffset = dpToPx(POPUP_X_OFFSET_DP)
            verticalOffset = dpToPx(POPUP_Y_OFFSET_DP)
            isModal = true
            setOnItemClickListener { _, _, position, _ ->
                handleMenuAction(menuAdapter.getItem(position))
                dismiss()
            }
        }
        popupMenu = popupWindow
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(R.id.toolbar).apply {
            setLeftButton(CustomToolbar.IconButton(icon = R.drawable.ic_arrow_back_orange))
            setLeftBtnListener { onDismissCallback() }

            setRightButton(CustomToolbar.IconButton(icon = R.drawable.ic_menu_vert))
            setRightBtnListener {
                // Items are rebuilt on each tap so the Delete entry follows whether an avatar
                // exists right now.
                menuAdapter.setItems(viewModel.buildMenuItems())
                popupMenu.show()
            }

            setTitle(R.string.profile_avatar)
        }
    }

    private fun setupAvatarClick() {
        requireView().findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            // With an avatar present, a tap does nothing; replacing it goes through the menu's
            // Select entry instead.
            if (!viewModel.hasAvatar()) {
                showFilePickerDialog()
            }
        }
    }

    private fun handleMenuAction(item: PopupMenuItem) {
        when (item.tag) {
            AvatarAction.DELETE -> showDeleteConfirmation()
            AvatarAction.SELECT -> showFilePickerDialog()
        }
    }

    private fun showDeleteConfirmation() {
        // Skips showing a second dialog if one under the same tag is already open, for example
        // after a quick double tap.
        if (isDialogAbsent("ConfirmationDialog")) {
            ConfirmationDialog.Builder()
                .title(getString(R.string.attention))
                .positive(R.string.delete)
                .negative(R.string.cancel)
                .message(getString(R.string.dialog_delete_avatar_message))
                .style(R.style.TextView_Regular_GreyMessage_16)
                .tag(DELETE_DIALOG_TAG)
                .build()
                .apply {
                    // The target fragment lets the dialog return its button choice here through
                    // ResultCallback.onResult.
                    setTargetFragment(this@AvatarPreviewFragment, 0)
                    showNow(fragmentManagerSafe, "ConfirmationDialog")
                }
        }
    }

    private fun launchCrop(path: String) {
        startActivityForResult(
            CropAvatarActivity.createIntent(activity!!, path),
            RESULT_CROP
        )
    }

    private fun showAvatar(link: String?, localPath: String?) {
        // A local path always wins over the server link. For example, link null and localPath
        // "/cache/crop.jpg" loads the file and hides the placeholder text; both null or empty
        // shows it.
        val url = localPath ?: buildStaticUrl(link)
        requireView().findViewById<ImageView>(R.id.ivAvatar)
            .loadAvatarOrPlaceholder(url)

        requireView().findViewById<View>(R.id.tvEmptyPlaceholder).visibility =
            if (link.isNullOrEmpty() && localPath.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the crop activity's answer.
         */
        private const val RESULT_CROP = 34
        private const val POPUP_WIDTH_DP = 200
        private const val POPUP_Y_OFFSET_DP = -50
        private const val POPUP_X_OFFSET_DP = -15
        private const val DELETE_DIALOG_TAG = "DELETE_DIALOG_TAG"
    }
}
