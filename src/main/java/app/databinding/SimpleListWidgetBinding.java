/*
 * Binds template_simple_list_widget, a LinearLayout with a title and a SimpleListView, to a typed
 * handle. inflate inflates and optionally attaches before calling bind; bind resolves
 * twTitleWidget and then lvSimpleList and constructs the binding only when both exist.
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
import com.qualaro.widget.verticallist.SimpleListView;

/**
 * The binding of template_simple_list_widget: a plain list under its title.
 */
public final class SimpleListWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TitleWidget titleWidget;
  @NonNull
  public final SimpleListView simpleList;

  private SimpleListWidgetBinding(@NonNull LinearLayout rootView, @NonNull TitleWidget titleWidget, @NonNull SimpleListView simpleList) {
    this.rootView = rootView;
    this.titleWidget = titleWidget;
    this.simpleList = simpleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.template_simple_list_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup leave through one break to a shared throw; a
    // missing title, for example, stops at the first check and the list is never searched.
    missingId: {
      id = R.id.twTitleWidget;
      TitleWidget titleWidget = ViewBindings.findChildViewById(rootView, id);
      if (titleWidget == null) {
        break missingId;
      }
      id = R.id.lvSimpleList;
      SimpleListView simpleList = ViewBindings.findChildViewById(rootView, id);
      if (simpleList == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException.
      return new SimpleListWidgetBinding((LinearLayout) rootView, titleWidget, simpleList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The text joins a fixed prefix with the resource name of the id that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
