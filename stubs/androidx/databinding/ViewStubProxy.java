// Stand-in for the AndroidX data-binding runtime (androidx.databinding.ViewStubProxy, not served
// from any registry here): wraps a ViewStub of a binding layout; when the stub inflates, the
// inflated layout gets its binding (getBinding). Until then the stub itself is at hand (getViewStub),
// afterwards the inflated root (getRoot). Written from this project's calls (DataBinderMapperImpl.java,
// LocationBinding*, LogViewOnlineBinding*).
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub mViewStub;
    private View mRoot;
    private ViewDataBinding mContainingBinding;
    private ViewDataBinding mViewDataBinding;

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        if (viewStub == null) return;
        viewStub.setOnInflateListener((stub, inflated) -> {
            mViewStub = null;
            mRoot = inflated;
            DataBindingComponent component = mContainingBinding == null ? null : mContainingBinding.mBindingComponent;
            mViewDataBinding = DataBindingUtil.bind(component, inflated, stub.getLayoutResource());
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    /** The ViewStub, until it has been inflated (then null). */
    public ViewStub getViewStub() {
        return mViewStub;
    }

    /** The root of the inflated layout, or null while the stub is not inflated. */
    public View getRoot() {
        return mRoot;
    }

    /** The binding of the inflated layout; null until the stub is inflated (or if its layout has none). */
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
