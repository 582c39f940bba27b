/*
 * Holds a LinearLayout root with a LinearLayoutCompat container and a TitleWidget inside it.
 * inflate creates the layout without attaching it, optionally adds it to parent, and passes it to
 * bind. bind finds both children by id and throws, naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foodwalas.R;
import com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget;

public final class RewyndTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayoutCompat llParentView;

  @NonNull
  public final TitleWidget twTitleWidget;

  private RewyndTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutCompat llParentView, @NonNull TitleWidget twTitleWidget) {
    this.rootView = rootView;
    this.llParentView = llParentView;
    this.twTitleWidget = twTitleWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewyndTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching sizes the root with parent's layout params;
    // attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_rewynd_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewyndTemplateBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup; a break from the block below leaves it pointing at the missing
    // view for the error message.
    int id;
    missingId: {
      id = R.id.llParentView;
      LinearLayoutCompat llParentView = ViewBindings.findChildViewById(rootView, id);
      if (llParentView == null) {
        break missingId;
      }

      id = R.id.twTitleWidget;
      TitleWidget twTitleWidget = ViewBindings.findChildViewById(rootView, id);
      if (twTitleWidget == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout fails with
      // ClassCastException after the lookups.
      return new RewyndTemplateBinding((LinearLayout) rootView, llParentView, twTitleWidget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
