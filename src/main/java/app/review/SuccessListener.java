/*
 * Shared stateless listener that prints SUCCESS to standard output whenever a Play task succeeds.
 */
package app.review;

public final class SuccessListener<ResultT> implements com.google.android.play.core.tasks.OnSuccessListener {
  public static final SuccessListener INSTANCE = new SuccessListener<>();
  
  @Override
  public void onSuccess(Object result) {
    System.out.println("SUCCESS");
  }
}
