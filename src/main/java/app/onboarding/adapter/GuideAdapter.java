/*
 * Supplies a RecyclerView with three fixed onboarding pages, built once in the constructor from
 * string and drawable resources. Each item is inflated from one layout, and each holder finds its
 * views once. Binding then copies a page's texts, image and scale type into them. The two
 * callbacks passed in become the button actions of the first two pages. The third page has none,
 * so binding hides its button.
 */
package app.onboarding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.solribex.solribex.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GuideAdapter extends RecyclerView.Adapter {
  public final LayoutInflater inflater;
  /**
   * Filled at construction with three pages, and both getItemCount and binding index into it by
   * adapter position.
   */
  public final List<GuidePage> pages;
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only returns GuideViewHolder.
    GuideViewHolder viewHolder = (GuideViewHolder) holder;
    GuidePage page = pages.get(position);
    viewHolder.titleView.setText(page.title);
    viewHolder.imageView.setImageResource(page.imageRes);
    viewHolder.descriptionView.setText(page.description);
    viewHolder.actionButton.setText(page.buttonText);
    // A new listener is set on every bind, so a recycled holder never keeps the previous page's
    // action.
    viewHolder.actionButton.setOnClickListener(new ActionClickListener(page));
    // Pages without an action hide their button
    if (page.onAction == null) {
      viewHolder.actionButton.setVisibility(View.GONE);
    } else {
      // Needed because holders are recycled: a button hidden for the third page would stay gone
      // when the holder is reused for a page with an action.
      viewHolder.actionButton.setVisibility(View.VISIBLE);
    }
    viewHolder.imageView.setScaleType(page.scaleType);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the item view itself.
    View view = inflater.inflate(R.layout.guide_page, parent, false);
    return new GuideViewHolder(view);
  }
  
  @Override
  public int getItemCount() {
    return pages.size();
  }
  
  public GuideAdapter(Context context, Runnable onGetPhotoClicked, Runnable onShareUrlClicked) {
    super();
    inflater = LayoutInflater.from(context);
    GuidePage[] guidePages = new GuidePage[3];
    guidePages[0] = new GuidePage(context, R.drawable.share_photos_illu,
        context.getText(R.string.share_photos),
        context.getString(R.string.share_photos_from_your_gallery_or),
        context.getString(R.string.open_photos),
        onGetPhotoClicked, ImageView.ScaleType.FIT_CENTER);
    guidePages[1] = new GuidePage(context, R.drawable.send_web_illu,
        context.getText(R.string.send_websites),
        context.getString(R.string.send_youtube_videos_news_articles),
        context.getString(R.string.share_url),
        onShareUrlClicked, ImageView.ScaleType.FIT_CENTER);
    // The last page has no action, so its button stays hidden
    guidePages[2] = new GuidePage(context, R.drawable.push_anything_illu,
        context.getText(R.string.push_anything_you_want),
        context.getString(R.string.look_out_for_the_share_symbol),
        "",
        null, ImageView.ScaleType.CENTER_INSIDE);
    // The list keeps array order, so position 0 is the photo page and position 2 is the page
    // without an action.
    pages = CollectionsKt.listOf(guidePages);
  }
  
  /**
   * Holds the four views found by id once per inflated item, so binding does not repeat the
   * lookups.
   */
  public static final class GuideViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView imageView;
    public final TextView descriptionView;
    public final Button actionButton;
    
    public GuideViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.tv_title);
      imageView = (ImageView) itemView.findViewById(R.id.iv_image);
      descriptionView = (TextView) itemView.findViewById(R.id.tv_desc);
      actionButton = (Button) itemView.findViewById(R.id.btn_start);
    }
  }
  
  /**
   * Immutable data for one page, where a null onAction means no button is shown; the context
   * argument is not stored.
   */
  public static final class GuidePage {
    public final int imageRes;
    public final CharSequence title;
    public final String description;
    public final String buttonText;
    public final Runnable onAction;
    public final ImageView.ScaleType scaleType;
    
    public GuidePage(Context context, int imageRes, CharSequence title, String description,
        String buttonText, Runnable onAction, ImageView.ScaleType scaleType) {
      this.imageRes = imageRes;
      this.title = title;
      this.description = description;
      this.buttonText = buttonText;
      this.onAction = onAction;
      this.scaleType = scaleType;
    }
  }
}
