/*
 * Inflates activity_product_list and binds its two required image buttons, searchButton and
 * shareButton, alongside the root LinearLayout. Both inflate overloads end in bind, so every
 * instance has all of its views found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.foodwalas.R;

/**
 * The view binding of activity_product_list: the toolbar and the list fragment's container.
 */
public final class ActivityProductListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ImageButton searchButton;
  @NonNull
  public final ImageButton shareButton;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ActivityProductListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton searchButton, @NonNull ImageButton shareButton) {
    this.rootView = rootView;
    this.searchButton = searchButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and nothing is attached here, so the returned
    // view is the layout's own root rather than parent. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id naming the first view that was not
    // found.
    missingId: {
      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }
      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }
      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new ActivityProductListBinding((LinearLayout) rootView, searchButton, shareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
