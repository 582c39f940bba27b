/*
 * Ties the banner layout to a typed handle: inflate builds the view tree from
 * template_style_widget and hands it to bind, which finds the vStyleBlock child and wraps it with
 * the FrameLayout root. The constructor is private, so an instance exists only after one of these
 * factories succeeds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.foodwalas.R;

/**
 * The binding of template_style_widget: a coloured block of the configured height.
 */
public final class BannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final View banner;

  private BannerBinding(@NonNull FrameLayout rootView, @NonNull View banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false, then adding by hand, returns the layout's own root
    // rather than the parent; a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.template_style_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.vStyleBlock;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      return new BannerBinding((FrameLayout) rootView, banner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
