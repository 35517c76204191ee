// Stand-in for the AndroidX data-binding runtime (androidx.databinding, not served from any
// registry here): one observed field of a binding. It holds the binding weakly, so an observed
// object doesn't keep a dead binding alive; mTarget is the object observed, mObservable registers
// and drops the listener on it. Written from this project's binding classes (SettingsBinding*Impl).
package androidx.databinding;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakListener extends WeakReference<ViewDataBinding> {
    public final ObservableReference mObservable;
    protected final int mLocalFieldId;
    public Object mTarget;

    public WeakListener(ViewDataBinding binder, int localFieldId, ObservableReference observable,
            ReferenceQueue<ViewDataBinding> referenceQueue) {
        super(binder, referenceQueue);
        mLocalFieldId = localFieldId;
        mObservable = observable;
    }

    /** Stops observing the current target; true if there was one. */
    public boolean unregister() {
        boolean registered = false;
        if (mTarget != null) {
            mObservable.removeListener(mTarget);
            registered = true;
        }
        mTarget = null;
        return registered;
    }

    void setTarget(Object target) {
        unregister();
        mTarget = target;
        if (target != null) mObservable.addListener(target);
    }

    /** The binding, or null (and nothing observed any more) once it has been collected. */
    ViewDataBinding getBinder() {
        ViewDataBinding binding = get();
        if (binding == null) unregister();
        return binding;
    }

    /** Registers and drops the listener on one kind of observable object. */
    public interface ObservableReference {
        void addListener(Object target);

        void removeListener(Object target);
    }
}
