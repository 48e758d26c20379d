/*
 * Launches the in-app review flow once the review-info request completes, storing the ReviewInfo
 * in the shared reference first. A failed request just dismisses the dialog.
 */
package com.pelsatix.ui.bottomnav.get_loan

import com.pelsatix.utils.DialogManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlin.jvm.internal.Ref

class ReviewFlowListener(
    private val reviewInfo: Ref.ObjectRef<ReviewInfo?>,
    private val reviewManager: ReviewManager,
    private val fragment: LoanStatusFragment
) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(it: Task<ReviewInfo>) {
        if (it.isSuccessful)  {
            reviewInfo.element = it.result
            val flow =
                reviewManager.launchReviewFlow(fragment.requireActivity(), reviewInfo.element!!)
            // The cast is unchecked, but the log-only handler never reads the task result, so the
            // finished flow dismisses the dialog whatever the task's type.
            @Suppress("UNCHECKED_CAST")
            flow.addOnCompleteListener(
                LocationResultHandler.logOnlyHandler as OnCompleteListener<Void>)
        } else {
            DialogManager.dismiss()
        }
    }
}
