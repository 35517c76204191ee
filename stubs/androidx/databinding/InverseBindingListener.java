// Stand-in for the AndroidX data-binding runtime (androidx.databinding, not served from any
// registry here): told when a view's bound attribute changed through the user, so that two-way
// bindings write the value back. Written from this project's binding classes.
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
