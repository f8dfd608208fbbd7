package androidx.databinding;

/**
 * The component the bindings are created with. No binding adapter here is an instance method,
 * so it declares nothing.
 */
public interface DataBindingComponent {
}
