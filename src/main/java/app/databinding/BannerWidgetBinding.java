/*
 * Gives typed access to template_banner_widget's title and banner list. inflate inflates and
 * optionally attaches, then bind checks both children in order and builds the binding only if
 * every lookup succeeds; otherwise it throws, naming the first missing id.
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
import com.qualaro.widget.verticallist.BannerListView;

/**
 * The binding of template_banner_widget: banners one under the other, under their title.
 */
public final class BannerWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TitleWidget titleWidget;
  @NonNull
  public final BannerListView bannerList;

  private BannerWidgetBinding(@NonNull LinearLayout rootView, @NonNull TitleWidget titleWidget, @NonNull BannerListView bannerList) {
    this.rootView = rootView;
    this.titleWidget = titleWidget;
    this.bannerList = bannerList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; attaching happens only through the
    // addView below.
    View root = inflater.inflate(R.layout.template_banner_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerWidgetBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so the error reports exactly the view that failed: with
    // the title present but rvBannerList absent, the message names rvBannerList.
    int id;
    missingId: {
      id = R.id.twTitleWidget;
      TitleWidget titleWidget = ViewBindings.findChildViewById(rootView, id);
      if (titleWidget == null) {
        break missingId;
      }
      id = R.id.rvBannerList;
      BannerListView bannerList = ViewBindings.findChildViewById(rootView, id);
      if (bannerList == null) {
        break missingId;
      }
      return new BannerWidgetBinding((LinearLayout) rootView, titleWidget, bannerList);
    }
    // getResourceName turns the int id into its type/name resource form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
