// Stand-in for the AndroidX data-binding runtime (androidx.databinding, not served from any
// registry here): maps a layout to its binding class, in the form this project's mapper
// (com/lorriza/truefishing/DataBinderMapperImpl.java) implements.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The binding of the layout whose root is view, or null when this mapper doesn't know the layout. */
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    /** The binding of a layout inflated as several roots (a merge), or null. */
    public abstract ViewDataBinding getDataBinder(View[] views, int layoutId);

    /** Mappers of the libraries this one depends on; their layouts are looked up too. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
