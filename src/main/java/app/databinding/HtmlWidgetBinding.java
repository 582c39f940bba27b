/*
 * Wraps a widget that pairs a title with a WebView for HTML content, exposing both as typed
 * fields. inflate builds the widget from its template and may add it to the parent before
 * delegating to bind. bind looks up the title widget and then the WebView, each by id. The first
 * one missing ends the lookup with a NullPointerException naming its id. The root is cast to
 * LinearLayout only after both children are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foodwalas.R;
import com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget;

public final class HtmlWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleWidget titleWidget;

  @NonNull
  public final WebView htmlView;

  private HtmlWidgetBinding(@NonNull LinearLayout rootView, @NonNull TitleWidget titleWidget,
      @NonNull WebView htmlView) {
    this.rootView = rootView;
    this.titleWidget = titleWidget;
    this.htmlView = htmlView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HtmlWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.template_html_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HtmlWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title is checked first, so when both views are missing the error names the title's id.
      id = R.id.twTitleWidget;
      TitleWidget titleWidget = ViewBindings.findChildViewById(rootView, id);
      if (titleWidget == null) {
        break missingId;
      }

      id = R.id.wvHtmlView;
      WebView htmlView = ViewBindings.findChildViewById(rootView, id);
      if (htmlView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException, after both lookups
      // have succeeded.
      return new HtmlWidgetBinding((LinearLayout) rootView, titleWidget, htmlView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
