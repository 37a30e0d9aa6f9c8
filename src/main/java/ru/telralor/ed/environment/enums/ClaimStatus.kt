/*
 * Claim states as Gson reads and writes them in lowercase. Each carries a string resource id for
 * its displayed title, taken from the polls_status group.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import ru.telralor.ed.R

@Keep
enum class ClaimStatus(@StringRes val title: Int) {
    @SerializedName("approved")
    APPROVED(R.string.polls_status_approved),
    @SerializedName("verification")
    VERIFICATION(R.string.polls_status_verification),
    @SerializedName("published")
    PUBLISHED(R.string.polls_status_published),
    @SerializedName("rejected")
    REJECTED(R.string.polls_status_rejected),
    @SerializedName("finished")
    FINISHED(R.string.polls_status_finished)
}
