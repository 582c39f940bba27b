/*
 * A variable-free data binding for template_sort_and_filter_widget. It exposes the sort and filter
 * titles, the sort button, and the applied-filter action and indicator. The views are looked up by
 * id once, when the binding is built, and held in final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.foodwalas.R;

/**
 * The binding of template_sort_and_filter_widget: the sort and filter buttons.
 */
public class SortAndFilterWidgetBinding extends ViewsOnlyBinding {
    @NonNull
    public final TextView sortTitle;
    @NonNull
    public final TextView filterTitle;
    @NonNull
    public final View sortButton;
    @NonNull
    public final View appliedFilterAction;
    @NonNull
    public final View appliedFilterIndicator;

    /**
     * The super call must come first: it stores this binding in the root's tag, which is how
     * DataBindingUtil finds a binding from its view.
     */
    public SortAndFilterWidgetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        sortTitle = root.findViewById(R.id.sortTitle);
        filterTitle = root.findViewById(R.id.filterTitle);
        sortButton = root.findViewById(R.id.sortButton);
        appliedFilterAction = root.findViewById(R.id.appliedFilterAction);
        appliedFilterIndicator = root.findViewById(R.id.appliedFilterIndicator);
    }

    @NonNull
    public static SortAndFilterWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation and attaching are left to DataBindingUtil, which hands back the binding for
        // this layout.
        return DataBindingUtil.inflate(inflater, R.layout.template_sort_and_filter_widget, parent, attachToParent);
    }
}
