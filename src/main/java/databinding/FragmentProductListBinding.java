/*
 * Inflates fragment_product_list and binds eight required children: the subcategory,
 * sort-and-filter and notify-me widgets, a shimmer layout, the product RecyclerView, a progress
 * loader and two plain views. Views are looked up once, in bind, and held as final fields. Both
 * inflate overloads lead there, so an instance exists only when every child was found. A missing
 * child aborts with a NullPointerException that carries its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.foodwalas.R;
import com.qualaro.robin.kotlin.customWidget.progressloader.WidgetProgressLoader;
import com.qualaro.robin.kotlin.ui.productlist.widgets.NotifyMeWidget;
import com.qualaro.robin.kotlin.ui.productlist.widgets.SortAndFilterWidget;
import com.qualaro.robin.kotlin.ui.productlist.widgets.SubcategoryWidget;

/**
 * The view binding of fragment_product_list: the product list screen.
 */
public final class FragmentProductListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  /**
   * Typed as plain View, so callers reach only View methods such as click listeners and
   * visibility.
   */
  @NonNull
  public final View homeButton;
  @NonNull
  public final SubcategoryWidget headerView;
  @NonNull
  public final SortAndFilterWidget sortFilterView;
  @NonNull
  public final NotifyMeWidget savedSearchView;
  @NonNull
  public final ShimmerFrameLayout shimmerLayout;
  @NonNull
  public final RecyclerView productRecyclerView;
  @NonNull
  public final WidgetProgressLoader loadMoreProgress;
  @NonNull
  public final View productLoader;

  /**
   * Private, so bind is the only way in, and no field can be null.
   */
  private FragmentProductListBinding(@NonNull LinearLayout rootView, @NonNull View homeButton, @NonNull SubcategoryWidget headerView, @NonNull SortAndFilterWidget sortFilterView, @NonNull NotifyMeWidget savedSearchView, @NonNull ShimmerFrameLayout shimmerLayout, @NonNull RecyclerView productRecyclerView, @NonNull WidgetProgressLoader loadMoreProgress, @NonNull View productLoader) {
    this.rootView = rootView;
    this.homeButton = homeButton;
    this.headerView = headerView;
    this.sortFilterView = sortFilterView;
    this.savedSearchView = savedSearchView;
    this.shimmerLayout = shimmerLayout;
    this.productRecyclerView = productRecyclerView;
    this.loadMoreProgress = loadMoreProgress;
    this.productLoader = productLoader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the returned view is the layout's root, not
    // parent; attaching is done explicitly after.
    View root = inflater.inflate(R.layout.fragment_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first absent id. For example, with no
    // shimmerLayout, the four views found before it are dropped and id still holds
    // R.id.shimmerLayout.
    missingId: {
      id = R.id.homeButton;
      View homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }
      id = R.id.headerView;
      // findChildViewById is generic, so each result is checked against the type of the variable
      // it is assigned to. A view of another class under this id throws ClassCastException at that
      // assignment, not a missing-view error.
      SubcategoryWidget headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      id = R.id.sortFilterView;
      SortAndFilterWidget sortFilterView = ViewBindings.findChildViewById(rootView, id);
      if (sortFilterView == null) {
        break missingId;
      }
      id = R.id.savedSearchView;
      NotifyMeWidget savedSearchView = ViewBindings.findChildViewById(rootView, id);
      if (savedSearchView == null) {
        break missingId;
      }
      id = R.id.shimmerLayout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      id = R.id.productRecyclerView;
      RecyclerView productRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productRecyclerView == null) {
        break missingId;
      }
      id = R.id.loadMoreProgress;
      WidgetProgressLoader loadMoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreProgress == null) {
        break missingId;
      }
      id = R.id.productLoader;
      View productLoader = ViewBindings.findChildViewById(rootView, id);
      if (productLoader == null) {
        break missingId;
      }
      // The root cast assumes the layout's top element is a LinearLayout, matching getRoot's
      // return type.
      return new FragmentProductListBinding((LinearLayout) rootView, homeButton, headerView, sortFilterView, savedSearchView, shimmerLayout, productRecyclerView, loadMoreProgress, productLoader);
    }
    // getResourceName turns the failing int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
