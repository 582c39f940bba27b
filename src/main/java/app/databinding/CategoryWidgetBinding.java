/*
 * Hands callers typed references to the title and the DynamicGridView of template_category_widget.
 * inflate builds the tree and defers to bind, which resolves the title first, then the grid, and
 * throws NullPointerException at the first absence.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.foodwalas.R;
import com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget;
import com.qualaro.widget.verticallist.dynamicgrid.DynamicGridView;

/**
 * The binding of template_category_widget: a grid of tiles under its title.
 */
public final class CategoryWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TitleWidget titleWidget;
  @NonNull
  public final DynamicGridView categoryGrid;

  private CategoryWidgetBinding(@NonNull LinearLayout rootView, @NonNull TitleWidget titleWidget, @NonNull DynamicGridView categoryGrid) {
    this.rootView = rootView;
    this.titleWidget = titleWidget;
    this.categoryGrid = categoryGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so inflation can use its layout params; attaching is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.template_category_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.twTitleWidget;
      TitleWidget titleWidget = ViewBindings.findChildViewById(rootView, id);
      if (titleWidget == null) {
        break missingId;
      }
      // Reassigned before each lookup so the message after the block names this grid id when only
      // the grid is missing.
      id = R.id.gvCategoryGrid;
      DynamicGridView categoryGrid = ViewBindings.findChildViewById(rootView, id);
      if (categoryGrid == null) {
        break missingId;
      }
      // Reached only when both lookups found a view; the root must be a LinearLayout or the cast
      // throws.
      return new CategoryWidgetBinding((LinearLayout) rootView, titleWidget, categoryGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
