/*
 * Lets an activity or fragment show the address error dialog through its fragment manager, using
 * one shared tag so that no second dialog is added while one with that tag is present. Both the
 * new and the legacy entry points skip showing when there is no message and the state is NORMAL.
 */
package app.profile

import addresses2.AddressesError
import androidx.fragment.app.FragmentManager
import app.ui.util.hasFragment
import model.BaseActivity
import model.BaseFragment
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.environment.enums.AddressesErrorState

private const val ADDRESS_ERROR_DIALOG_TAG = "ADDRESS_ERROR_DIALOG_TAG"

fun BaseActivity.showErrorDialogFromActivity(error: AddressesError) {
    showErrorDialog(error, supportFragmentManager)
}

fun BaseFragment.showAddressesErrorDialog(error: AddressesError) {
    showErrorDialog(error, getFragmentManagerSafe())
}

/**
 * @deprecated This method is deprecated. Please, use new version with new error model.
 */
@Deprecated("Use version with AddressesError")
fun BaseFragment.showErrorResponseFromFragment(response: AddressesErrorResponse) {
    showErrorResponseDialog(response, getFragmentManagerSafe())
}

fun showErrorDialog(
    error: AddressesError,
    fm: FragmentManager,
) {
    // For example, an empty message with state NORMAL returns early, while a null message with
    // state RETURN shows the dialog.
    val needShowDialog = !error.message.isNullOrEmpty() || error.state != AddressesErrorState.NORMAL
    if (!needShowDialog) return
    if (!hasFragment(fm, ADDRESS_ERROR_DIALOG_TAG)) {
        AddressErrorDialog.newInstance(error).show(fm, ADDRESS_ERROR_DIALOG_TAG)
    }
}

/**
 * @deprecated This method is deprecated. Please, use new version with new error model.
 */
@Deprecated("Use version with AddressesError")
fun showErrorResponseDialog(
    response: AddressesErrorResponse,
    fm: FragmentManager,
) {
    // When data is null, the state compares as null != NORMAL, which is true, so a response
    // without data still shows the dialog.
    val needShowDialog = response.data?.message?.isNullOrEmpty() == false ||
    response.data?.state != AddressesErrorState.NORMAL
    if (!needShowDialog) return

    // This path checks findFragmentByTag directly but uses the same tag, so the new and legacy
    // paths guard against each other.
    if (fm.findFragmentByTag(ADDRESS_ERROR_DIALOG_TAG) == null) {
        AddressErrorDialog.newInstanceFromResponse(response).show(fm, ADDRESS_ERROR_DIALOG_TAG)
    }
}
