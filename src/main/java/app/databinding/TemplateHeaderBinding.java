/*
 * Base binding for the header layout. It exposes the layout's single HeaderViewLayout, which
 * HeaderViewBindingImpl takes from the root view. inflate builds the layout through the data
 * binding library, using the default component unless one is given, and casts the result to this
 * type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.foodwalas.R;
import com.qualaro.widget.header.HeaderViewLayout;

public abstract class TemplateHeaderBinding extends ViewDataBinding {
  @NonNull
  public final HeaderViewLayout headerView;

  protected TemplateHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HeaderViewLayout headerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
  }

  @NonNull
  public static TemplateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemplateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast fails if the layout is bound to a class that does not extend TemplateHeaderBinding.
    return (TemplateHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.template_header_widget, root, attachToRoot, component);
  }
}
