// Stand-in for the AndroidX data-binding adapters (androidx.databinding.adapters, not served from
// any registry here): the two-way value listener of NumberPickers. Written from this project's
// binding classes (BuyHookDialogImpl.java), in the form they need.
package androidx.databinding.adapters;

import android.widget.NumberPicker;

import androidx.databinding.InverseBindingListener;

public final class NumberPickerBindingAdapter {
    private NumberPickerBindingAdapter() {
    }

    /** Calls attrChange whenever the picker's value changes. */
    public static void setListeners(NumberPicker view, InverseBindingListener attrChange) {
        view.setOnValueChangedListener(attrChange == null ? null : (picker, oldVal, newVal) -> attrChange.onChange());
    }
}
