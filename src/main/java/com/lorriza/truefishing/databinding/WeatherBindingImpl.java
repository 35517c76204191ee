/*
 * Shows a Weather object in three text views under a LinearLayout root, and passes an ImageView
 * and one more TextView to WeatherBinding. setWeather stores the object and sets bit 0x1, and
 * invalidateAll sets bit 0x2. Both ask for a rebind. Later, executeBindings takes and clears those
 * bits under the object's lock, formats the values and writes them into the views. The constructor
 * must pick out every view before it calls invalidateAll, so the first pass has targets.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.gameplay.weather.Weather;

public class WeatherBindingImpl extends WeatherBinding {

    /**
     * Extra lookup for mapBindings. Each key is matched against a view id under the root, and that
     * view goes into slot 4 or 5 of the bindings array. mapBindings fills slots 0 to 3 from the
     * layout itself.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131230949, 4);
        sViewsWithIds.put(2131230867, 5);
    }

    // views
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;

    public WeatherBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sViewsWithIds));
    }

    private WeatherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 goes to the ImageView and slot 4 to the TextView argument. A local field count of
        // 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[4]
            );
        // The tags that mapBindings used to find these views are cleared once each view is held in
        // a field.
        this.ll.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll then sets 0x2, so the
        // first pass fills all three views even if setWeather is never called.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so it replaces the field's initial all-ones value and
                // any weather bit. 0x2 alone still passes the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setWeather(Weather Weather) {
        this.mWeather = Weather;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll, so both bits wait for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset use the same lock as the setters. A setWeather that arrives
            // after this point leaves its bit set for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Weather Weather = mWeather;
        double WeatherTemp = 0.0;
        java.lang.String tempText = null;
        double WeatherPressure = 0.0;
        java.lang.String WeatherType = null;
        java.lang.String Weatherpressure = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null Weather, temp and pressure stay 0.0 and type stays null, so the text
                // views get the formatted "0.0" strings and a null type.
                if (Weather != null) {
                    // read weather.temp
                    WeatherTemp = Weather.temp;
                    // read weather.pressure
                    WeatherPressure = Weather.pressure;
                    // read weather.type
                    WeatherType = Weather.type;
                }


                // round both values to one decimal place
                java.lang.String tempValue = java.lang.String.valueOf(Math.rint(WeatherTemp * 10.0) / 10.0);
                // Example: a temp of 12.345 gives 123.45, rint gives 123.0, dividing gives 12.3,
                // shown as "12.3". rint rounds halves to even, so 12.25 gives 122.5, then 122.0,
                // then "12.2".
                java.lang.String pressureValue = java.lang.String.valueOf(Math.rint(WeatherPressure * 10.0) / 10.0);
                // read @android:string/temp
                tempText = mboundView2.getResources().getString(R.string.temp, tempValue);
                // read @android:string/pressure
                Weatherpressure = mboundView3.getResources().getString(R.string.pressure, pressureValue);
        }
        // Same mask as above, so the views are written only when the strings were just built. With
        // no bits set, the views keep their text.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, WeatherType);
            TextViewBindingAdapter.setText(this.mboundView2, tempText);
            TextViewBindingAdapter.setText(this.mboundView3, Weatherpressure);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): weather
        flag 1 (0x2L): null
    flag mapping end*/
}
