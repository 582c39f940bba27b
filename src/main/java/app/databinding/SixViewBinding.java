/*
 * Holds typed references to a ConstraintLayout root and six descendant views looked up by id. bind
 * checks the ids one after another in field-name order: five, four, one, three, three_one, two. It
 * builds the holder only when all exist, and otherwise throws with the name of the first id that
 * failed. getRoot returns the root it was given.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foodwalas.R;

public final class SixViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root view, stored twice under different names.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final View five;

  @NonNull
  public final View four;

  @NonNull
  public final View one;

  @NonNull
  public final View three;

  /**
   * Looked up with the id three_one.
   */
  @NonNull
  public final View threeOne;

  @NonNull
  public final View two;

  private SixViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull View five, @NonNull View four, @NonNull View one, @NonNull View three,
      @NonNull View threeOne, @NonNull View two) {
    this.rootView = rootView;
    this.layout = layout;
    this.five = five;
    this.four = four;
    this.one = one;
    this.three = three;
    this.threeOne = threeOne;
    this.two = two;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SixViewBinding bind(@NonNull View rootView) {
    // Holds the id being searched; if both one and two are missing, the lookup order means the
    // message names one.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type throws ClassCastException
      // at once.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.five;
      View five = ViewBindings.findChildViewById(rootView, id);
      if (five == null) {
        break missingId;
      }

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

      id = R.id.three_one;
      View threeOne = ViewBindings.findChildViewById(rootView, id);
      if (threeOne == null) {
        break missingId;
      }

      id = R.id.two;
      View two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      return new SixViewBinding((ConstraintLayout) rootView, layout, five, four, one, three,
          threeOne, two);
    }
    // getResourceName gives the full package:type/entry name for the id, so the message identifies
    // which child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
