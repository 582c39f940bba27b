/*
 * Wraps a ConstraintLayout holding a review file image view and a play-video image view. inflate
 * builds the layout without attaching it, adds it to parent only when asked, then calls bind. bind
 * looks up both child views by id and throws, naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foodwalas.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ReviewFilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivPlayVideo;

  @NonNull
  public final ShapeableImageView ivReviewFile;

  private ReviewFilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivPlayVideo, @NonNull ShapeableImageView ivReviewFile) {
    this.rootView = rootView;
    this.ivPlayVideo = ivPlayVideo;
    this.ivReviewFile = ivReviewFile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.layout_review_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewFilesBinding bind(@NonNull View rootView) {
    // Keeps the id being searched, so the message after a break names the missing view, for
    // example iv_play_video if that lookup fails first.
    int id;
    missingId: {
      id = R.id.iv_play_video;
      AppCompatImageView ivPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayVideo == null) {
        break missingId;
      }

      id = R.id.ivReviewFile;
      ShapeableImageView ivReviewFile = ViewBindings.findChildViewById(rootView, id);
      if (ivReviewFile == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; this is checked only
      // after both lookups succeed.
      return new ReviewFilesBinding((ConstraintLayout) rootView, ivPlayVideo, ivReviewFile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
