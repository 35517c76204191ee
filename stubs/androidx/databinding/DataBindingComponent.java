// Stand-in for the AndroidX data-binding runtime (androidx.databinding, not served from any
// registry here): the component that bindings are built with. This project's binding adapters are
// all static, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
