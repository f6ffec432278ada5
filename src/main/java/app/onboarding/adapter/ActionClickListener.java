/*
 * Click listener that runs a guide page's action when its button is tapped, and does nothing if
 * the page has no action.
 */
package app.onboarding.adapter;

import android.view.View;

import app.onboarding.adapter.GuideAdapter.GuidePage;

public final class ActionClickListener implements View.OnClickListener {
  public final GuidePage page;
  
  @Override
  public final void onClick(View view) {
    Runnable onAction = page.onAction;
    if (onAction != null) {
      onAction.run();
    }
  }
  
  public ActionClickListener(GuidePage page) {
    this.page = page;
  }
}
