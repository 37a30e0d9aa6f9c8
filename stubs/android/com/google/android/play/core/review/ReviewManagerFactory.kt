// Stand-in for Play's in-app review API (no review service here: every request is unsuccessful), so the app's code runs without Play Core.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.tasks.Task

class ReviewInfo internal constructor()

class ReviewManager internal constructor() {
    fun requestReviewFlow() = Task<ReviewInfo>(false, null)

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo) = Task<Void>(true, null)
}

object ReviewManagerFactory {
    @JvmStatic fun create(context: Context) = ReviewManager()
}
