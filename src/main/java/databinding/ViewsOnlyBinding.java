/*
 * Base for data bindings whose layouts declare no variables. It registers the binding on its root
 * and turns every binding hook into a no-op.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * A data binding of a layout that has views but no variables: nothing to bind or observe.
 */
public abstract class ViewsOnlyBinding extends ViewDataBinding {

    protected ViewsOnlyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes zero local observable fields, so onFieldChange never has any field changes to
        // receive.
        super(bindingComponent, root, 0);
        // Clears any tag left from inflation before setRootTag stores this binding on the root.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
