package ru.telralor.ed.app.ui.root

import app.neighbors.ApiChat
import app.push.PushTokenManager
import model.BaseViewModel
import navigation.NavigationAction
import promo.PromoCodeFragment

/**
 * The signed-in shell's model: it sends the push token to the server and opens the chat socket once the shell starts, and
 * opens the promo-code screen that a promo link asks for.
 */
class RootViewModel(
    pushTokenManager: PushTokenManager,
    chatRoomsStore: ApiChat
) : BaseViewModel() {

    init {
        pushTokenManager.launchSyncToken()
        // Opens the chat socket (its disconnect() connects); it reconnects by itself after a drop.
        chatRoomsStore.disconnect()
    }

    /** A link without a code opens nothing. */
    fun openPromoCode(promoCode: String?) {
        promoCode?.let { navigate(NavigationAction.NavigateAction(PromoCodeFragment.newInstance(it))) }
    }
}
