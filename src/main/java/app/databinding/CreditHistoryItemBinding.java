/*
 * Wraps one credit history row so callers get its three text views as typed fields instead of
 * looking each one up. inflate builds the row from the layout resource, optionally adds it to the
 * parent, and hands the root to bind. bind finds each required child by id and, if any is absent,
 * throws a NullPointerException naming that id's resource entry. The root ConstraintLayout is
 * exposed twice: privately through getRoot and publicly as layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foodwalas.R;
import com.qualaro.widget.other.FontTextView;

public final class CreditHistoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FontTextView comment;

  @NonNull
  public final FontTextView creditText;

  @NonNull
  public final FontTextView dateTxt;

  /**
   * Holds the same object as rootView, since bind casts the root into both slots.
   */
  @NonNull
  public final ConstraintLayout layout;

  private CreditHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontTextView comment, @NonNull FontTextView creditText,
      @NonNull FontTextView dateTxt, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.comment = comment;
    this.creditText = creditText;
    this.dateTxt = dateTxt;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching is false lets the inflater build layout params from the
    // parent without adding the view; when attachToParent is true the view is added just below.
    View root = inflater.inflate(R.layout.credit_history_repeatlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditHistoryItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so the code after the labeled block can name the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.comment;
      FontTextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.creditText;
      FontTextView creditText = ViewBindings.findChildViewById(rootView, id);
      if (creditText == null) {
        break missingId;
      }

      id = R.id.dateTxt;
      FontTextView dateTxt = ViewBindings.findChildViewById(rootView, id);
      if (dateTxt == null) {
        break missingId;
      }

      // The root itself is used as layout, so a root of any other type fails here with a
      // ClassCastException.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new CreditHistoryItemBinding((ConstraintLayout) rootView, comment, creditText, dateTxt,
          layout);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
