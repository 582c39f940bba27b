/*
 * Maps template_product_grid_widget onto typed fields: a TitleViewAllWidget and the RecyclerView
 * of product cards. Both factories end in bind, which needs both ids present and throws
 * NullPointerException naming the first one it could not find; only then is the private
 * constructor called.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.foodwalas.R;
import com.qualaro.widget.other.TitleViewAllWidget;

/**
 * The binding of template_product_grid_widget: a grid of product cards under its title.
 */
public final class ProductGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TitleViewAllWidget titleWidget;
  @NonNull
  public final RecyclerView productGrid;

  private ProductGridBinding(@NonNull LinearLayout rootView, @NonNull TitleViewAllWidget titleWidget, @NonNull RecyclerView productGrid) {
    this.rootView = rootView;
    this.titleWidget = titleWidget;
    this.productGrid = productGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the method can return the layout root itself; attachToParent then
    // adds it by hand, and with a null parent that add throws.
    View root = inflater.inflate(R.layout.template_product_grid_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title is looked up under tvaTitleWidget, not twTitleWidget as in the other widget
      // bindings.
      id = R.id.tvaTitleWidget;
      TitleViewAllWidget titleWidget = ViewBindings.findChildViewById(rootView, id);
      if (titleWidget == null) {
        break missingId;
      }
      id = R.id.rvProductGrid;
      RecyclerView productGrid = ViewBindings.findChildViewById(rootView, id);
      if (productGrid == null) {
        break missingId;
      }
      return new ProductGridBinding((LinearLayout) rootView, titleWidget, productGrid);
    }
    // Reached only by break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
