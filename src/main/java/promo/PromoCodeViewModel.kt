/*
 * Drives the promo-code screen: it loads the user's info, decides whether they may enter a code,
 * builds the codes to display and submits entered codes. refreshUserInfo and applyPromoCode both
 * run their work through launchWithLoading, and each ends by refetching user info and publishing a
 * new Data to promoStateLive on the main thread. hasUsedPromoCode reads the last published Data.
 * Apply outcomes go to applyResultEvent, exposed read-only as applyResultFlow, and
 * clearApplyResult empties them.
 */
package promo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.scores.PromoCode
import app.scores.PromoCodeEnterResult
import app.ui.util.DateTimeUtils
import model.BaseViewModel
import model.Event
import model.MutableViewModelLiveData
import model.ObservableViewModel
import model.UiState
import domain.UserInfo
import fb.g_2
import fb.u_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import fetch.KeyedFetcher as SendPromoCodeUseCase
import userinfo.GetUserInfoUseCase

class PromoCodeViewModel(
    private val userId: String?,
    private val getUserInfo: GetUserInfoUseCase,
    private val sendPromoCode: SendPromoCodeUseCase
) : BaseViewModel() {

    companion object {
        /**
         * Accounts created before this date cannot enter a promo code; checkRegistrationDate
         * compares against it.
         */
        private val MIN_REGISTRATION_DATE = g_2.of(2021, 9, 1)
    }

    data class Data(
        val canEnterPromoCode: Boolean,
        val promoCode: PromoCode,
        val usedPromoCode: PromoCode,
        val invitationPromoCode: PromoCode,
    )
    val promoStateLive = MutableLiveData<Data>()
    val promoResultLive = MutableLiveData<Event<UiState>>()
    val checkResultLive = MutableLiveData<Event<UiState>>()
    private val applyResultEvent = MutableViewModelLiveData<PromoCodeEnterResult>()
    val applyResultFlow: ObservableViewModel<PromoCodeEnterResult> = applyResultEvent

    fun refreshUserInfo() {
        launchWithLoading(liveData = promoResultLive) {
            fetchUserInfo(refresh = true)
        }
    }

    private suspend fun fetchUserInfo(refresh: Boolean) {
        val userInfoRaw = getUserInfo(refresh = refresh)

        val userInfo = userInfoRaw

        // setValue must be called on the main thread, so Data is published inside the Main context
        // whatever dispatcher fetched it.
        withContext(Dispatchers.Main) {
            promoStateLive.setValue(
                Data(
                    canEnterPromoCode = checkRegistrationDate(userInfo),
                    promoCode = PromoCode(userInfo.referralCode),
                    usedPromoCode = PromoCode(userInfo.codeByWhomWasInvited),
                    // The user's own code is offered for invitations only until a promo code has been used
                    invitationPromoCode = PromoCode(if (userInfo.codeByWhomWasInvited == null) userId else null)
                )
            )
        }
    }

    private fun checkRegistrationDate(
        userInfo: UserInfo
    ): Boolean {
        val createdAt = userInfo.user?.createdAt
        AppLogger.d("Created at: $createdAt")
        // A missing user or a null or blank creation timestamp gives false, so such users cannot
        // enter a code.
        if (createdAt.isNullOrBlank()) return false
        val createDate = u_2.parse(createdAt).toLocalDate()
        // Only the date part of the parsed timestamp is compared, so the time of day has no
        // effect.
        return DateTimeUtils.isOnOrAfter(createDate, MIN_REGISTRATION_DATE)
    }

    fun clearApplyResult() {
      applyResultEvent.getMutableData2().value = null
    }

    fun hasUsedPromoCode(): Boolean {
        // Returns false both when no code was used and before any fetch has published Data.
        return promoStateLive.value?.usedPromoCode?.code != null
    }

    fun applyPromoCode(code: String) {
        launchWithLoading(
            liveData = applyResultEvent.getMutableEvents2()
        ) {
            // The outcome is posted before the refetch, and the refetch then rebuilds Data so
            // usedPromoCode and invitationPromoCode follow the server's current state.
            applyResultEvent.postValue(sendPromoCode.fetchByKey(code))
            fetchUserInfo(refresh = true)
        }
    }

}
