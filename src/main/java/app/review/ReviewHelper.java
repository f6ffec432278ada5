package app.review;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class ReviewHelper {
  public final Activity activity;
  public final SharedPreferences preferences;
  
  public ReviewHelper(Activity activity) {
    this.activity = activity;
    // The file is private to the app. Changing the name starts with an empty store.
    preferences = activity.getSharedPreferences("IN_APP_REVIEW_STORAGE", Context.MODE_PRIVATE);
  }
}
