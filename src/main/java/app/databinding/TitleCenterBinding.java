/*
 * Holds a centred widget title's two views, its container and its text, so data binding code can
 * reach them as fields. A generated subclass supplies both views through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.qualaro.widget.other.FontTextView;

/**
 * The binding of template_title_widget: a widget's title in its container.
 */
public abstract class TitleCenterBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout titleContainer;
    @NonNull
    public final FontTextView titleText;

    /**
     * localFieldCount goes straight to ViewDataBinding, and the views are stored as given, without
     * any check.
     */
    protected TitleCenterBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout titleContainer, FontTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleContainer = titleContainer;
        this.titleText = titleText;
    }
}
