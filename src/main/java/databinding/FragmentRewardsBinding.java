/*
 * Inflates fragment_rewards and binds twenty-two required children together with the root
 * LinearLayout. They are text views for the credit titles, point values and history headings, a
 * RecyclerView for the history rows, and plain views for the layouts, circles and back button.
 * Only the three-argument inflate exists, so callers always choose a parent and whether to attach.
 * bind looks every child up once, and the first missing one ends it with a NullPointerException
 * naming that id, so a built binding always holds all of them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.foodwalas.R;

/**
 * View binding for fragment_rewards: the rewards screen's points, history and empty state.
 */
public final class FragmentRewardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  /**
   * headerLayout and pointsLayout are plain Views, so only View methods such as visibility and
   * click listeners are reachable through them.
   */
  @NonNull
  public final View headerLayout;
  @NonNull
  public final View pointsLayout;
  @NonNull
  public final TextView earnedCreditsTitle;
  @NonNull
  public final TextView currentCreditsTitle;
  @NonNull
  public final TextView spentCreditsTitle;
  @NonNull
  public final TextView transactionHistoryLabel;
  @NonNull
  public final TextView transactionHistoryHeader;
  @NonNull
  public final TextView emptyHistoryTitle;
  /**
   * The point values are TextViews separate from the credit titles above, so setting a value never
   * touches its title.
   */
  @NonNull
  public final TextView spentPointsText;
  @NonNull
  public final TextView totalPointsText;
  @NonNull
  public final TextView currentPointsText;
  /**
   * The only list in the layout; no adapter or layout manager is set by the binding.
   */
  @NonNull
  public final RecyclerView rewardsRecyclerView;
  @NonNull
  public final View earnedPointsLayout;
  @NonNull
  public final View spentPointsLayout;
  @NonNull
  public final View currentPointsLayout;
  /**
   * emptyHistoryLayout and historyLayout are both required, so the layout must contain both views,
   * whichever of them a screen shows.
   */
  @NonNull
  public final View emptyHistoryLayout;
  @NonNull
  public final View historyLayout;
  @NonNull
  public final View backButton;
  /**
   * The three circles are typed as View, so a view of any class can stand under these ids.
   */
  @NonNull
  public final View currentPointsCircle;
  @NonNull
  public final View earnedPointsCircle;
  @NonNull
  public final View spentPointsCircle;
  @NonNull
  public final ImageView emptyHistoryImage;

  /**
   * Private and reached only from bind. Many arguments share a type, so swapping two TextViews or
   * two Views here would compile and quietly put views under the wrong fields.
   */
  private FragmentRewardsBinding(@NonNull LinearLayout rootView, @NonNull View headerLayout, @NonNull View pointsLayout, @NonNull TextView earnedCreditsTitle, @NonNull TextView currentCreditsTitle, @NonNull TextView spentCreditsTitle, @NonNull TextView transactionHistoryLabel, @NonNull TextView transactionHistoryHeader, @NonNull TextView emptyHistoryTitle, @NonNull TextView spentPointsText, @NonNull TextView totalPointsText, @NonNull TextView currentPointsText, @NonNull RecyclerView rewardsRecyclerView, @NonNull View earnedPointsLayout, @NonNull View spentPointsLayout, @NonNull View currentPointsLayout, @NonNull View emptyHistoryLayout, @NonNull View historyLayout, @NonNull View backButton, @NonNull View currentPointsCircle, @NonNull View earnedPointsCircle, @NonNull View spentPointsCircle, @NonNull ImageView emptyHistoryImage) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.pointsLayout = pointsLayout;
    this.earnedCreditsTitle = earnedCreditsTitle;
    this.currentCreditsTitle = currentCreditsTitle;
    this.spentCreditsTitle = spentCreditsTitle;
    this.transactionHistoryLabel = transactionHistoryLabel;
    this.transactionHistoryHeader = transactionHistoryHeader;
    this.emptyHistoryTitle = emptyHistoryTitle;
    this.spentPointsText = spentPointsText;
    this.totalPointsText = totalPointsText;
    this.currentPointsText = currentPointsText;
    this.rewardsRecyclerView = rewardsRecyclerView;
    this.earnedPointsLayout = earnedPointsLayout;
    this.spentPointsLayout = spentPointsLayout;
    this.currentPointsLayout = currentPointsLayout;
    this.emptyHistoryLayout = emptyHistoryLayout;
    this.historyLayout = historyLayout;
    this.backButton = backButton;
    this.currentPointsCircle = currentPointsCircle;
    this.earnedPointsCircle = earnedPointsCircle;
    this.spentPointsCircle = spentPointsCircle;
    this.emptyHistoryImage = emptyHistoryImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, typed narrower than ViewBinding's View.
    return rootView;
  }

  /**
   * There is no one-argument overload here, so callers without a parent pass null and false.
   */
  @NonNull
  public static FragmentRewardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false applies its layout params without attaching, and
    // returns the layout root rather than parent.
    View root = inflater.inflate(R.layout.fragment_rewards, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRewardsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so breaking out leaves id on the child that was absent,
    // and the views found before it are discarded.
    missingId: {
      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      id = R.id.pointsLayout;
      View pointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointsLayout == null) {
        break missingId;
      }
      id = R.id.earnedCreditsTitle;
      TextView earnedCreditsTitle = ViewBindings.findChildViewById(rootView, id);
      if (earnedCreditsTitle == null) {
        break missingId;
      }
      id = R.id.currentCreditsTitle;
      TextView currentCreditsTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentCreditsTitle == null) {
        break missingId;
      }
      id = R.id.spentCreditsTitle;
      TextView spentCreditsTitle = ViewBindings.findChildViewById(rootView, id);
      if (spentCreditsTitle == null) {
        break missingId;
      }
      id = R.id.transactionHistoryLabel;
      TextView transactionHistoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (transactionHistoryLabel == null) {
        break missingId;
      }
      id = R.id.transactionHistoryHeader;
      TextView transactionHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (transactionHistoryHeader == null) {
        break missingId;
      }
      id = R.id.emptyHistoryTitle;
      TextView emptyHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryTitle == null) {
        break missingId;
      }
      id = R.id.spentPointsText;
      TextView spentPointsText = ViewBindings.findChildViewById(rootView, id);
      if (spentPointsText == null) {
        break missingId;
      }
      id = R.id.totalPointsText;
      TextView totalPointsText = ViewBindings.findChildViewById(rootView, id);
      if (totalPointsText == null) {
        break missingId;
      }
      id = R.id.currentPointsText;
      TextView currentPointsText = ViewBindings.findChildViewById(rootView, id);
      if (currentPointsText == null) {
        break missingId;
      }
      id = R.id.rewardsRecyclerView;
      // The generic lookup is checked against RecyclerView on assignment, so another view class
      // under this id throws ClassCastException here rather than a missing-view error.
      RecyclerView rewardsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rewardsRecyclerView == null) {
        break missingId;
      }
      id = R.id.earnedPointsLayout;
      View earnedPointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (earnedPointsLayout == null) {
        break missingId;
      }
      id = R.id.spentPointsLayout;
      View spentPointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (spentPointsLayout == null) {
        break missingId;
      }
      id = R.id.currentPointsLayout;
      View currentPointsLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentPointsLayout == null) {
        break missingId;
      }
      id = R.id.emptyHistoryLayout;
      View emptyHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryLayout == null) {
        break missingId;
      }
      id = R.id.historyLayout;
      View historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }
      // For example, with every view present except backButton, the first seventeen lookups
      // succeed and this eighteenth one breaks out with id equal to R.id.backButton.
      id = R.id.backButton;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.currentPointsCircle;
      View currentPointsCircle = ViewBindings.findChildViewById(rootView, id);
      if (currentPointsCircle == null) {
        break missingId;
      }
      id = R.id.earnedPointsCircle;
      View earnedPointsCircle = ViewBindings.findChildViewById(rootView, id);
      if (earnedPointsCircle == null) {
        break missingId;
      }
      id = R.id.spentPointsCircle;
      View spentPointsCircle = ViewBindings.findChildViewById(rootView, id);
      if (spentPointsCircle == null) {
        break missingId;
      }
      id = R.id.emptyHistoryImage;
      // The last lookup; reaching the return below means all twenty-two children were found.
      ImageView emptyHistoryImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryImage == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a LinearLayout.
      return new FragmentRewardsBinding((LinearLayout) rootView, headerLayout, pointsLayout, earnedCreditsTitle, currentCreditsTitle, spentCreditsTitle, transactionHistoryLabel, transactionHistoryHeader, emptyHistoryTitle, spentPointsText, totalPointsText, currentPointsText, rewardsRecyclerView, earnedPointsLayout, spentPointsLayout, currentPointsLayout, emptyHistoryLayout, historyLayout, backButton, currentPointsCircle, earnedPointsCircle, spentPointsCircle, emptyHistoryImage);
    }
    // Reached only through a break; getResourceName renders the int id as package:type/name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
