// Stand-in for the AndroidX data-binding runtime (androidx.databinding, not served from any
// registry here): an object whose property changes bindings can observe. Written from this
// project's calls (util/ObservableSet.kt, gameplay/quests/QuestWordInfo.java, the binding classes).
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable {
    private transient List<OnPropertyChangedCallback> mCallbacks;

    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (mCallbacks == null) mCallbacks = new ArrayList<>();
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (mCallbacks != null) mCallbacks.remove(callback);
    }

    /** Tells every observer that all properties of this object changed (field id 0). */
    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> callbacks;
        synchronized (this) {
            if (mCallbacks == null) return;
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (OnPropertyChangedCallback callback : callbacks) callback.onPropertyChanged(this, fieldId);
    }

    public abstract static class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(BaseObservable sender, int propertyId);
    }
}
