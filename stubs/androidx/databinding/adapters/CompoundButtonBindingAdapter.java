// Stand-in for the AndroidX data-binding adapters (androidx.databinding.adapters, not served from
// any registry here): the checked binding and the two-way checked listener of CompoundButtons.
// Written from this project's binding classes, in the forms they call.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;

public final class CompoundButtonBindingAdapter {
    private CompoundButtonBindingAdapter() {
    }

    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) view.setChecked(checked);
    }

    /** Calls attrChange whenever the user (or code) changes the checked state. */
    public static void setListeners(CompoundButton view, InverseBindingListener attrChange) {
        view.setOnCheckedChangeListener(attrChange == null ? null : (button, isChecked) -> attrChange.onChange());
    }
}
