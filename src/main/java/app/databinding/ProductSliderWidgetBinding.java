/*
 * Declares the view fields of a product slider layout: a linear root holding a title widget and a
 * RecyclerView. It inflates that layout through the data binding runtime. The three-argument
 * inflate uses the default binding component and forwards to the four-argument form, which hands
 * the layout id to inflateInternal. ProductSliderWidgetBindingImpl supplies the concrete
 * constructor and the binding logic.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.foodwalas.R;
import com.qualaro.widget.other.TitleViewAllWidget;

public abstract class ProductSliderWidgetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llRootLayout;

  /**
   * Filled from binding slot 2 in the subclass; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView rvSliderWidget;

  @NonNull
  public final TitleViewAllWidget titleViewAllWidget;

  protected ProductSliderWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llRootLayout, RecyclerView rvSliderWidget, TitleViewAllWidget titleViewAllWidget) {
    // _localFieldCount is the number of observable fields the runtime tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.llRootLayout = llRootLayout;
    this.rvSliderWidget = rvSliderWidget;
    this.titleViewAllWidget = titleViewAllWidget;
  }

  @NonNull
  public static ProductSliderWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductSliderWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ProductSliderWidgetBinding>inflateInternal(inflater, R.layout.template_product_slider_widget, parent, attachToParent, component);
  }
}
