// Stand-in for the AndroidX data-binding runtime (androidx.databinding, not served from any
// registry here): the marker on bindable fields of the binding classes. Written from this
// project's uses.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Bindable {
}
