/*
 * Holds typed references to a ConstraintLayout root and four of its descendant views, each found
 * by id. The static bind method looks the ids up in turn and builds the holder only when all four
 * exist. If one is absent it throws, naming the first id it could not find. getRoot then returns
 * the root it was given.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foodwalas.R;

public final class FourViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root; bind casts the root once and stores it under both names.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final View four;

  @NonNull
  public final View one;

  @NonNull
  public final View three;

  @NonNull
  public final View two;

  private FourViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull View four, @NonNull View one, @NonNull View three, @NonNull View two) {
    this.rootView = rootView;
    this.layout = layout;
    this.four = four;
    this.one = one;
    this.three = three;
    this.two = two;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FourViewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the error message can name the missing
    // view.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a ConstraintLayout.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.four;
      View four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      id = R.id.one;
      View one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      id = R.id.three;
      View three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      View two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      return new FourViewBinding((ConstraintLayout) rootView, layout, four, one, three, two);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
