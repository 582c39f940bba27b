/*
 * Data binding implementation for a centered title layout that declares no variables and no
 * observable fields. The constructor maps the layout into a two-slot array, with the container in
 * slot 0 and the title text view in slot 1. It then records the binding on the root and marks the
 * binding as pending. Because there is nothing to bind, executeBindings only clears the dirty
 * flags, and hasPendingBindings is true only until that first run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.foodwalas.R;
import com.qualaro.widget.other.FontTextView;

public class TitleCenterBindingImpl extends TitleCenterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // Sends the title text view to slot 1 of the array that mapBindings fills.
        viewsWithIds.put(R.id.tv_title_center, 1);
    }

    // Dirty flags of pending bindings
    private long dirtyFlags = -1;

    public TitleCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the size of the bindings array: the container at index 0 and the title at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }
    private TitleCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (FontTextView) bindings[1]
        );
        this.titleContainer.setTag(null);
        // Stores this binding as a tag on the root, so the binding can later be recovered from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no variables exist to track; it replaces the
                // initial value of -1.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, so this returns true from construction until
            // executeBindings clears it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports it as set, without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, so hasPendingBindings returns false
            // afterwards.
            this.dirtyFlags = 0;
        }
    }
}
