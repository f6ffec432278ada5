package app.review;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import h.c.a.e.a.h.e;
import h.c.a.e.a.h.n_2;
import h.c.a.e.a.h.r;

public final class ReviewFlowListener<ResultT> implements h.c.a.e.a.h.a<ReviewInfo> {
  public final ReviewHelper helper;
  public final h.c.a.e.a.f.c reviewManager;
  
  @Override
  public final void a(r<ReviewInfo> request) {
    if (request.f()) {
      ReviewInfo info = request.e();
      h.c.a.e.a.f.c manager = reviewManager;
      // The review screen is started from the helper's activity, so that activity must still be
      // running here.
      Activity activity = helper.activity;
      // Opens the in-app review dialog and logs once the flow has finished
      Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
      intent.putExtra("confirmation_intent", info.b());
      // Copies the caller's current system UI visibility into the launched screen's extras.
      intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
      n_2 completion = new n_2<>();
      // The same completion object passed to the receiver supplies the task the listener is
      // attached to below.
      intent.putExtra("result_receiver", new h.c.a.e.a.f.b(manager.b, completion));
      activity.startActivity(intent);
      r flowTask = completion.a;
      SuccessListener listener = SuccessListener.INSTANCE;
      flowTask.b(e.a, listener);
    }
  }
  
  public ReviewFlowListener(ReviewHelper helper, h.c.a.e.a.f.c reviewManager) {
    this.helper = helper;
    this.reviewManager = reviewManager;
  }
}
