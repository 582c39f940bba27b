/*
 * Finds and holds a progress loader layout's views: a circular indicator and its text label, under
 * a ConstraintLayout root. inflate builds the layout and hands its root to bind. bind looks up
 * each view by id and either returns the filled binding or throws, naming the first id it could
 * not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.foodwalas.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * The view binding of widget_progress_loader: a spinner and its label.
 */
public final class WidgetProgressLoaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final CircularProgressIndicator progressIndicator;
  @NonNull
  public final TextView loaderText;

  private WidgetProgressLoaderBinding(@NonNull ConstraintLayout rootView, @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView loaderText) {
    this.rootView = rootView;
    this.progressIndicator = progressIndicator;
    this.loaderText = loaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetProgressLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent only supplies layout params. The
    // root is added by hand below when the caller asks for it.
    View root = inflater.inflate(R.layout.widget_progress_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetProgressLoaderBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each lookup leave early with id still set to the view it failed on.
    // Only a full match reaches the return.
    missingId: {
      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }
      id = R.id.loaderText;
      TextView loaderText = ViewBindings.findChildViewById(rootView, id);
      if (loaderText == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout, so a view with any other root type throws
      // ClassCastException here.
      return new WidgetProgressLoaderBinding((ConstraintLayout) rootView, progressIndicator, loaderText);
    }
    // getResourceName turns the int id into its resource name, so the message says which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
