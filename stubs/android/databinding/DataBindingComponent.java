package android.databinding;

/**
 * Stand-in for the data-binding runtime's DataBindingComponent. The app's layouts use no binding
 * adapters, so the component has no members; the bindings always get null.
 */
public interface DataBindingComponent {
}
