/*
 * Shows a Weather object in three text views under a LinearLayout root, like WeatherBindingImpl,
 * but with slots 4 and 5 of the bindings array swapped. setWeather sets bit 0x1 and invalidateAll
 * sets bit 0x2, and each requests a rebind. executeBindings clears the bits under the lock, rounds
 * temperature and pressure to one decimal, formats them through string resources and writes all
 * three views.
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

public class WeatherBindingLandImpl extends WeatherBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These keys point to the opposite slots from WeatherBindingImpl's table. The constructor
        // also reads slots 4 and 5 the other way round, so each key's view reaches the same
        // WeatherBinding field in both classes.
        sViewsWithIds.put(2131230867, 4);
        sViewsWithIds.put(2131230949, 5);
    }

    // views
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;

    public WeatherBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sViewsWithIds));
    }

    private WeatherBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 is the ImageView here and slot 5 the TextView, matching the table above. Slot 0
        // is the root LinearLayout.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[5]
            );
        // Tags that mapBindings used to find each view are cleared once the view is stored.
        this.ll.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is set, because the rebind it requests reads those
        // fields.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops the initial all-ones value and leaves only 0x2, which still
                // passes the 0x3 test.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the bits.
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
            // OR keeps any pending 0x2, so a full rebind is not lost when a Weather is set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The read and reset happen under one lock, so a setWeather that races this pass keeps
            // its bit for the next one.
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


                // A null Weather leaves the defaults: 0.0 for both numbers and a null type.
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
                // Example: a pressure of 1013.26 gives 10132.6, rint gives 10133.0, dividing gives
                // 1013.3. For 0.05, rint rounds 0.5 to even and gives "0.0".
                java.lang.String pressureValue = java.lang.String.valueOf(Math.rint(WeatherPressure * 10.0) / 10.0);
                // read @android:string/temp
                tempText = mboundView2.getResources().getString(R.string.temp, tempValue);
                // read @android:string/pressure
                Weatherpressure = mboundView3.getResources().getString(R.string.pressure, pressureValue);
        }
        // Same test as the block above, so the text views are updated only in a pass that built
        // new strings.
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
