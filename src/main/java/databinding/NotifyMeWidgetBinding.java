/*
 * A data binding for template_notify_me_widget with no variables. It only exposes a message text,
 * a button and a root layout, each looked up by id once in the constructor.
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
 * The binding of template_notify_me_widget: the saved-search message and its button.
 */
public class NotifyMeWidgetBinding extends ViewsOnlyBinding {
    @NonNull
    public final TextView messageText;
    @NonNull
    public final View notifyButton;
    @NonNull
    public final View rootLayout;

    public NotifyMeWidgetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // findViewById checks root itself as well as its descendants, so rootLayout may be root
        // when root carries that id.
        messageText = root.findViewById(R.id.messageText);
        notifyButton = root.findViewById(R.id.notifyButton);
        rootLayout = root.findViewById(R.id.rootLayout);
    }

    @NonNull
    public static NotifyMeWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // DataBindingUtil does the inflating and attaching, and returns the binding it holds for
        // this layout, typed as this class.
        return DataBindingUtil.inflate(inflater, R.layout.template_notify_me_widget, parent, attachToParent);
    }
}
