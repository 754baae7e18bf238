package androidx.databinding;

/**
 * The component interface that data binding generates for an app: this app's layouts use no
 * instance binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
