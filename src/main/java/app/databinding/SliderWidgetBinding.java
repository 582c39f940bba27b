/*
 * Exposes template_slider_widget's title and CustomImageSlider as typed fields. inflate creates
 * the tree, attaches it on request and calls bind, which looks up twTitleWidget then sliderView
 * and throws NullPointerException for the first that is absent, so no binding is ever built with a
 * null child.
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
import com.qualaro.widget.slider.CustomImageSlider;

/**
 * The binding of template_slider_widget: the image slider under its title.
 */
public final class SliderWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TitleWidget titleWidget;
  @NonNull
  public final CustomImageSlider sliderView;

  private SliderWidgetBinding(@NonNull LinearLayout rootView, @NonNull TitleWidget titleWidget, @NonNull CustomImageSlider sliderView) {
    this.rootView = rootView;
    this.titleWidget = titleWidget;
    this.sliderView = sliderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which addView then attaches when
    // asked; attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.template_slider_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.twTitleWidget;
      TitleWidget titleWidget = ViewBindings.findChildViewById(rootView, id);
      if (titleWidget == null) {
        break missingId;
      }
      // If the title was found but this lookup fails, id stays R.id.sliderView and the error names
      // the slider.
      id = R.id.sliderView;
      CustomImageSlider sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }
      // Both children exist here; the cast requires a LinearLayout root.
      return new SliderWidgetBinding((LinearLayout) rootView, titleWidget, sliderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
