// Stand-in for Play Core's in-app review (the Play Store is not here): a review flow is always
// granted and completes, unless a test sets launchFailure. Each launch is counted in launches.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.tasks.Task

class ReviewInfo

class ReviewManager {
    fun requestReviewFlow() = Task(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
        launches++
        return Task(null, launchFailure)
    }

    companion object {
        @JvmField
        var launches = 0

        @JvmField
        var launchFailure: Exception? = null
    }
}

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context) = ReviewManager()
}
