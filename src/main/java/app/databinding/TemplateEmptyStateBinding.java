/*
 * Base for the empty-state layout's binding. It holds the layout's image view and two text views,
 * which a subclass passes in through the protected constructor. The static inflate methods build
 * the layout through the data binding library's inflateInternal and cast the result to this type.
 * The cast fails if the layout is bound to a class that does not extend this one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.foodwalas.R;
import com.qualaro.widget.other.FontTextView;

public abstract class TemplateEmptyStateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNoProductImage;

  @NonNull
  public final FontTextView tvNoProductFound;

  @NonNull
  public final FontTextView tvNoProductFoundDesc;

  protected TemplateEmptyStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivNoProductImage, FontTextView tvNoProductFound, FontTextView tvNoProductFoundDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNoProductImage = ivNoProductImage;
    this.tvNoProductFound = tvNoProductFound;
    this.tvNoProductFoundDesc = tvNoProductFoundDesc;
  }

  @NonNull
  public static TemplateEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the data binding library's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemplateEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (TemplateEmptyStateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.template_empty_state_widget, root, attachToRoot, component);
  }
}
