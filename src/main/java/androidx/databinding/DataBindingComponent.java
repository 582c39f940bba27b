package androidx.databinding;

/**
 * The app's binding adapters, which the data-binding compiler would gather here; the app has none.
 */
public interface DataBindingComponent {
}
