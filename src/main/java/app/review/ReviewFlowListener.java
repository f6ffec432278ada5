/*
 * Receives the result of the request for review info from the Play review manager. On success it
 * launches the in-app review flow on the helper's activity and logs through the shared success
 * listener. A failed request is ignored.
 */
package app.review;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewFlowListener<ResultT> implements OnCompleteListener<ReviewInfo> {
  public final ReviewHelper helper;
  public final ReviewManager reviewManager;
  
  @Override
  public final void onComplete(Task<ReviewInfo> request) {
    // Only a successful task has a result, and getResult on a failed one would throw.
    if (request.isSuccessful()) {
      ReviewInfo info = request.getResult();
      Activity activity = helper.activity;
      // Opens the in-app review dialog and logs once the flow has finished
      Task<Void> flowTask = reviewManager.launchReviewFlow(activity, info);
      flowTask.addOnSuccessListener(SuccessListener.INSTANCE);
    }
  }
  
  public ReviewFlowListener(ReviewHelper helper, ReviewManager reviewManager) {
    this.helper = helper;
    this.reviewManager = reviewManager;
  }
}
