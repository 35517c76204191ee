// Stand-in for the AndroidX data-binding runtime (androidx.databinding.ViewDataBinding, not served
// from any registry here), shaped as this project's binding classes (com/lorriza/truefishing/
// databinding/*, DataBinderMapperImpl.java) call it: constructors in both argument orders,
// onFieldChange(localFieldId, fieldId, object), bind in both argument orders.
//
// mapBindings walks an inflated view tree and collects its views by the generated-code tags: the
// root carries "layout/<name>_0" (or "layout-<qualifier>/<name>_0") and goes to index 0, a bound
// view without an id carries "binding_<N>" and goes to index N, a view whose id is a key of
// viewsWithIds goes to the index it maps to, and the root of an included layout (tagged
// "layout.../<name>_0" below the root) gets its own binding when IncludedLayouts names it.
// Rebinding: requestRebind posts one executePendingBindings to the main looper; observed fields
// (updateRegistration, CREATE_LIVE_DATA_LISTENER) call onFieldChange and rebind when it says so.
package androidx.databinding;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

public abstract class ViewDataBinding extends BaseObservable {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    private static final String BINDING_TAG_PREFIX = "binding_";

    /** Gets the listeners of bindings that have been collected, so they stop observing. */
    public static final ReferenceQueue<ViewDataBinding> sReferenceQueue = new ReferenceQueue<>();

    /** Makes the listener for an observed BaseObservable field (updateRegistration). */
    public static final CreateWeakListener CREATE_PROPERTY_LISTENER =
            (binding, localFieldId, queue) -> new PropertyReference(binding, localFieldId, queue).listener;

    /** Makes the listener for an observed LiveData field. */
    public static final CreateWeakListener CREATE_LIVE_DATA_LISTENER =
            (binding, localFieldId, queue) -> new LiveDataReference(binding, localFieldId, queue).listener;

    private static int sTagKey = -1;

    protected final View mRoot;
    protected final DataBindingComponent mBindingComponent;
    protected WeakListener[] mLocalFieldObservers;
    /** Set while a LiveData observer is being registered: its first, immediate call is no change. */
    protected boolean mInLiveDataRegisterObserver;

    private ViewDataBinding mContainingBinding;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
        mLocalFieldObservers = new WeakListener[localFieldCount];
        Reference<? extends ViewDataBinding> collected;
        while ((collected = sReferenceQueue.poll()) != null) {
            if (collected instanceof WeakListener) ((WeakListener) collected).unregister();
        }
    }

    protected ViewDataBinding(View root, int localFieldCount, Object bindingComponent) {
        this(bindingComponent, root, localFieldCount);
    }

    public View getRoot() {
        return mRoot;
    }

    /** Marks every expression dirty and asks for a rebind. */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    /** Writes the dirty expressions to the views. */
    protected abstract void executeBindings();

    /**
     * Told that observed field localFieldId changed (fieldId 0: all of it); true means the views
     * depend on it and need a rebind. A binding that observes nothing keeps this answer.
     */
    protected boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    /** Sets a layout variable by its id; false when this binding has no such variable. */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /** Schedules executePendingBindings on the main looper (once until it runs). */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        new Handler(Looper.getMainLooper()).post(mRebindRunnable);
    }

    /** Runs the pending bindings now (those of the binding that contains this one, if any). */
    public void executePendingBindings() {
        if (mContainingBinding != null) mContainingBinding.executePendingBindings();
        else executeBindingsInternal();
    }

    public void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    protected void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    /** Stores this binding on its root view, where DataBindingUtil finds it again. */
    public void setRootTag(View view) {
        int key = tagKey(view.getContext());
        if (key != 0) view.setTag(key, this);
    }

    /** Observes observable as local field localFieldId (null: observes nothing); true if that changed. */
    protected boolean updateRegistration(int localFieldId, BaseObservable observable) {
        return updateRegistration(localFieldId, observable, CREATE_PROPERTY_LISTENER);
    }

    private boolean updateRegistration(int localFieldId, Object observable, CreateWeakListener factory) {
        WeakListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) return listener != null && listener.unregister();
        if (listener == null) {
            listener = factory.create(this, localFieldId, sReferenceQueue);
            mLocalFieldObservers[localFieldId] = listener;
        } else if (listener.mTarget == observable) {
            return false;
        }
        listener.setTarget(observable);
        return true;
    }

    void handleFieldChange(int localFieldId, Object field, int fieldId) {
        if (mInLiveDataRegisterObserver) return;
        if (onFieldChange(localFieldId, fieldId, field)) requestRebind();
    }

    public static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    public static <T extends ViewDataBinding> T bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T bind(View view, int layoutId, Object bindingComponent) {
        return bind(bindingComponent, view, layoutId);
    }

    public static Object[] mapBindings(View root, int numBindings, SparseIntArray viewsWithIds) {
        return mapBindings(null, root, numBindings, null, viewsWithIds);
    }

    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            SparseIntArray viewsWithIds) {
        return mapBindings(bindingComponent, root, numBindings, null, viewsWithIds);
    }

    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        // A view that already belongs to another binding is that binding's.
        if (!isRoot && getBinding(view) != null) return;
        Object tag = view.getTag();
        String tagString = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (tagString != null && tagString.startsWith("layout")) {
            if (isRoot) {
                index = parseIndex(tagString, tagString.lastIndexOf('_') + 1);
            } else {
                // the root of an included layout: its views belong to its own binding
                if (!bindInclude(bindingComponent, view, tagString, bindings, includes)) {
                    putView(bindings, idIndex(view, viewsWithIds), view);
                }
                return;
            }
        } else if (tagString != null && tagString.startsWith(BINDING_TAG_PREFIX)) {
            index = parseIndex(tagString, BINDING_TAG_PREFIX.length());
        }
        if (index < 0) index = idIndex(view, viewsWithIds);
        putView(bindings, index, view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(bindingComponent, group.getChildAt(i), bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static boolean bindInclude(DataBindingComponent bindingComponent, View view, String tag, Object[] bindings,
            IncludedLayouts includes) {
        if (includes == null) return false;
        String name = tag.substring(tag.indexOf('/') + 1, Math.max(tag.indexOf('/') + 1, tag.lastIndexOf('_')));
        for (int i = 0; i < includes.layouts.length; i++) {
            String[] layouts = includes.layouts[i];
            if (layouts == null) continue;
            for (int k = 0; k < layouts.length; k++) {
                int index = includes.indexes[i][k];
                if (name.equals(layouts[k]) && bindings[index] == null) {
                    bindings[index] = DataBindingUtil.bind(bindingComponent, view, includes.layoutIds[i][k]);
                    return true;
                }
            }
        }
        return false;
    }

    private static int idIndex(View view, SparseIntArray viewsWithIds) {
        int id = view.getId();
        return viewsWithIds == null || id == View.NO_ID ? -1 : viewsWithIds.get(id, -1);
    }

    private static void putView(Object[] bindings, int index, View view) {
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
    }

    /** The number that the tag holds from position start on, or -1 if it isn't all digits. */
    private static int parseIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) return -1;
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') return -1;
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /** The binding stored on a root view by setRootTag (or the mapper), or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) return null;
        int key = tagKey(view.getContext());
        Object binding = key == 0 ? null : view.getTag(key);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    /** The app's id resource "dataBinding", the key a binding is stored under on its root (0 if absent). */
    private static synchronized int tagKey(Context context) {
        if (sTagKey == -1) {
            sTagKey = context.getResources().getIdentifier("dataBinding", "id", context.getPackageName());
        }
        return sTagKey;
    }

    /** Makes the WeakListener that lets a binding observe one of its fields. */
    public interface CreateWeakListener {
        WeakListener create(ViewDataBinding binding, int localFieldId, ReferenceQueue<ViewDataBinding> referenceQueue);
    }

    /**
     * The layouts included in a binding layout: for the bound view at index i, the included
     * layouts' names, the indexes their bindings go to and their layout ids.
     */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    private static final class PropertyReference extends BaseObservable.OnPropertyChangedCallback
            implements WeakListener.ObservableReference {
        final WeakListener listener;

        PropertyReference(ViewDataBinding binding, int localFieldId, ReferenceQueue<ViewDataBinding> queue) {
            listener = new WeakListener(binding, localFieldId, this, queue);
        }

        @Override
        public void addListener(Object target) {
            ((BaseObservable) target).addOnPropertyChangedCallback(this);
        }

        @Override
        public void removeListener(Object target) {
            ((BaseObservable) target).removeOnPropertyChangedCallback(this);
        }

        @Override
        public void onPropertyChanged(BaseObservable sender, int propertyId) {
            ViewDataBinding binding = listener.getBinder();
            if (binding != null && listener.mTarget == sender) {
                binding.handleFieldChange(listener.mLocalFieldId, sender, propertyId);
            }
        }
    }

    private static final class LiveDataReference implements WeakListener.ObservableReference, Observer<Object> {
        final WeakListener listener;

        LiveDataReference(ViewDataBinding binding, int localFieldId, ReferenceQueue<ViewDataBinding> queue) {
            listener = new WeakListener(binding, localFieldId, this, queue);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void addListener(Object target) {
            ((LiveData<Object>) target).observeForever(this);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void removeListener(Object target) {
            ((LiveData<Object>) target).removeObserver(this);
        }

        @Override
        public void onChanged(Object value) {
            ViewDataBinding binding = listener.getBinder();
            Object target = listener.mTarget;
            if (binding != null && target != null) binding.handleFieldChange(listener.mLocalFieldId, target, 0);
        }
    }
}
