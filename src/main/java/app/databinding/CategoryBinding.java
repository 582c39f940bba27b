/*
 * Holds the views of the sub-collection strip for a data-binding layout: its ConstraintLayout, its
 * RecyclerView and a container view. A concrete subclass passes them in through the protected
 * constructor, which forwards the binding component, root and local field count to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The binding of template_subcategory_widget: the strip of sub-collections and its container.
 */
public abstract class CategoryBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout subcategoryLayout;
    @NonNull
    public final RecyclerView subcategoryList;
    @NonNull
    public final View subcategoryContainer;

    protected CategoryBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout subcategoryLayout, RecyclerView subcategoryList, View subcategoryContainer) {
        super(bindingComponent, root, localFieldCount);
        this.subcategoryLayout = subcategoryLayout;
        this.subcategoryList = subcategoryList;
        this.subcategoryContainer = subcategoryContainer;
    }
}
