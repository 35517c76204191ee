// Stand-in for the AndroidX data-binding runtime (androidx.databinding.DataBindingUtil, not served
// from any registry here): inflates or takes a binding layout and returns its binding, built by
// the app's mapper. Written from this project's calls (ActClan.kt, ActSelfBase.kt, ActSettings.kt,
// ActRecordInfo.kt, the binding classes).
//
// The app's mapper is the generated class com.lorriza.truefishing.DataBinderMapperImpl; as in
// generated code, it is found by that name (here reflectively, so that this file compiles without
// it), together with the mappers it lists in collectDependencies. Without it nothing is bound.
package androidx.databinding;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class DataBindingUtil {
    private static final String APP_MAPPER = "com.lorriza.truefishing.DataBinderMapperImpl";

    public static DataBindingComponent sDefaultComponent = null;
    private static DataBinderMapper sMapper;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean intoParent = parent != null && attachToParent;
        int firstNew = intoParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (intoParent) return bindToAddedViews(bindingComponent, parent, firstNew, layoutId);
        return bind(bindingComponent, view, layoutId);
    }

    /** Sets the layout as the activity's content and returns the binding of what it inflated. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        return setContentView(activity, layoutId, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId,
            DataBindingComponent bindingComponent) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(bindingComponent, content, 0, layoutId);
    }

    /** The binding of a binding layout's root view; the layout is the one its "layout/<name>_0" tag names. */
    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) return (T) existing;
        Object tag = root.getTag();
        int layoutId = tag instanceof String ? layoutIdOfTag(root, (String) tag) : 0;
        if (layoutId == 0) throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        return (T) mapper().getDataBinder(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) return (T) existing;
        return (T) mapper().getDataBinder(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent bindingComponent,
            ViewGroup parent, int firstNew, int layoutId) {
        int added = parent.getChildCount() - firstNew;
        if (added == 1) return bind(bindingComponent, parent.getChildAt(firstNew), layoutId);
        View[] views = new View[added];
        for (int i = 0; i < added; i++) views[i] = parent.getChildAt(firstNew + i);
        return (T) mapper().getDataBinder(views, layoutId);
    }

    /** "layout/<name>_0" or "layout-<qualifiers>/<name>_0": the id of layout <name>, or 0. */
    private static int layoutIdOfTag(View root, String tag) {
        int slash = tag.indexOf('/');
        int end = tag.lastIndexOf('_');
        if (!tag.startsWith("layout") || slash < 0 || end <= slash + 1) return 0;
        return root.getResources().getIdentifier(tag.substring(slash + 1, end), "layout",
                root.getContext().getPackageName());
    }

    private static synchronized DataBinderMapper mapper() {
        if (sMapper == null) {
            MergedMapper merged = new MergedMapper();
            try {
                merged.add((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w("DataBindingUtil", "no data binder mapper " + APP_MAPPER, e);
            }
            sMapper = merged;
        }
        return sMapper;
    }

    /** Asks each mapper in turn (the app's and its dependencies), first answer wins. */
    private static final class MergedMapper extends DataBinderMapper {
        private final List<DataBinderMapper> mappers = new ArrayList<>();

        void add(DataBinderMapper mapper) {
            for (DataBinderMapper known : mappers) {
                if (known.getClass() == mapper.getClass()) return;
            }
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) add(dependency);
        }

        @Override
        public ViewDataBinding getDataBinder(View view, int layoutId) {
            for (DataBinderMapper mapper : mappers) {
                ViewDataBinding binding = mapper.getDataBinder(view, layoutId);
                if (binding != null) return binding;
            }
            return null;
        }

        @Override
        public ViewDataBinding getDataBinder(View[] views, int layoutId) {
            for (DataBinderMapper mapper : mappers) {
                ViewDataBinding binding = mapper.getDataBinder(views, layoutId);
                if (binding != null) return binding;
            }
            return null;
        }
    }
}
