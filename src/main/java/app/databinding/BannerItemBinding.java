/*
 * Wraps template_countdown_banner_widget in a typed handle whose only child field is its
 * CountDownTimerWidget. inflate creates the tree and passes it to bind; bind also works on a tree
 * inflated elsewhere, and either way the private constructor runs only once the child is found.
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
import com.qualaro.robin.kotlin.customWidget.countdowntimer.CountDownTimerWidget;

/**
 * The binding of template_countdown_banner_widget: banners counting down to their end.
 */
public final class BannerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final CountDownTimerWidget countDownTimerWidget;

  private BannerItemBinding(@NonNull LinearLayout rootView, @NonNull CountDownTimerWidget countDownTimerWidget) {
    this.rootView = rootView;
    this.countDownTimerWidget = countDownTimerWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.template_countdown_banner_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cdtCountDownTimer;
      // findChildViewById gives null rather than throwing when no view carries the id, so the null
      // check below is the only guard.
      CountDownTimerWidget countDownTimerWidget = ViewBindings.findChildViewById(rootView, id);
      if (countDownTimerWidget == null) {
        break missingId;
      }
      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new BannerItemBinding((LinearLayout) rootView, countDownTimerWidget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
