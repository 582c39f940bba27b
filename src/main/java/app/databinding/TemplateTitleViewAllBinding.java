/*
 * Finds the title row's views by id and wraps them. It uses view binding rather than data binding,
 * so there are no variables and no rebinding. inflate always inflates detached, attaches
 * afterwards, and then hands the root to bind. bind looks up each required child and throws with
 * the missing id's resource name if any is absent. The root serves as both rootView and
 * contentLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foodwalas.R;
import com.qualaro.widget.other.FontTextView;

public final class TemplateTitleViewAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgLine;

  @NonNull
  public final FontTextView centerTextView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FontTextView titleTextView;

  @NonNull
  public final FontTextView viewAllTextView;

  private TemplateTitleViewAllBinding(@NonNull ConstraintLayout rootView, @NonNull View bgLine,
      @NonNull FontTextView centerTextView, @NonNull ConstraintLayout contentLayout,
      @NonNull FontTextView titleTextView, @NonNull FontTextView viewAllTextView) {
    this.rootView = rootView;
    this.bgLine = bgLine;
    this.centerTextView = centerTextView;
    this.contentLayout = contentLayout;
    this.titleTextView = titleTextView;
    this.viewAllTextView = viewAllTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateTitleViewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so bind receives the layout's own root. If attachToParent
    // is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.template_title_viewall_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateTitleViewAllBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view it was looking
    // for; the code after the block turns that id into the error message.
    missingId: {
      id = R.id.bg_line;
      View bgLine = ViewBindings.findChildViewById(rootView, id);
      if (bgLine == null) {
        break missingId;
      }

      id = R.id.center_textview;
      FontTextView centerTextView = ViewBindings.findChildViewById(rootView, id);
      if (centerTextView == null) {
        break missingId;
      }

      // contentLayout is the root itself, not a child lookup. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tv_title;
      FontTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tv_view_all;
      FontTextView viewAllTextView = ViewBindings.findChildViewById(rootView, id);
      if (viewAllTextView == null) {
        break missingId;
      }

      return new TemplateTitleViewAllBinding((ConstraintLayout) rootView, bgLine, centerTextView,
          contentLayout, titleTextView, viewAllTextView);
    }
    // Reached only through a break. getResourceName gives the full name of the missing id in
    // package:type/entry form, for example ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
