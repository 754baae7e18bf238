package androidx.databinding;

/** The component interface the data-binding compiler generates; no instance binding adapters are declared. */
public interface DataBindingComponent {
}
