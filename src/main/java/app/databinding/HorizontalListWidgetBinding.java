/*
 * Wraps a horizontal list widget, giving typed access to its title widget and its horizontally
 * scrolling recycler view. inflate builds the widget from its template layout, optionally adds it
 * to the parent, then delegates to bind. bind casts the root to LinearLayout, exposes it as
 * container, and looks up the two children by id. If a child is missing, the labeled block is left
 * and a NullPointerException names the missing resource. Callers must pass a root whose type
 * matches the layout, or the cast fails first.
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
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

public final class HorizontalListWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final HorizontalRecyclerView recyclerView;

  @NonNull
  public final TitleWidget titleWidget;

  private HorizontalListWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull HorizontalRecyclerView recyclerView,
      @NonNull TitleWidget titleWidget) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
    this.titleWidget = titleWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.template_horizontal_dynamic_list_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalListWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any id lookup, so a wrong root type raises a ClassCastException
      // rather than the missing view error.
      LinearLayout container = (LinearLayout) rootView;

      // The field is named recyclerView, but the layout id it is read from is rvDynamicList.
      id = R.id.rvDynamicList;
      HorizontalRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.twTitleWidget;
      TitleWidget titleWidget = ViewBindings.findChildViewById(rootView, id);
      if (titleWidget == null) {
        break missingId;
      }

      return new HorizontalListWidgetBinding((LinearLayout) rootView, container, recyclerView,
          titleWidget);
    }
    // id still holds whichever of the two lookups returned null, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
