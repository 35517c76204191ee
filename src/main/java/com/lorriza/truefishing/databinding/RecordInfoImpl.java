/*
 * Shows one fishing record and its place number in eight text views inside a scroll view, and
 * rebuilds only the text whose source changed. setRecord and setPlace store their value, set a
 * dirty bit (1 for the record, 2 for the place) and request a rebind. invalidateAll sets bit 4,
 * which both the record mask 5 and the place mask 6 include. executeBindings later snapshots and
 * clears those bits, builds labelled strings from the record fields and string resources, and
 * writes them to the views. A negative depth switches the depth and bait lines to spin wording.
 */
package com.lorriza.truefishing.databinding;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.BaseActTourDescription;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.Record;

import java.text.DecimalFormat;

public final class RecordInfoImpl extends RecordInfo {
    public static final int $r8$clinit;
    /**
     * Pending updates as a bit set: 1 for the record, 2 for the place, 4 for everything; it is
     * read and written only inside synchronized (this), while executeBindings adds further bits
     * only to its local copy.
     */
    public long mDirtyFlags;
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final TextView mboundView5;
    public final TextView mboundView6;
    public final TextView mboundView7;
    public final TextView mboundView8;

    static {
        $r8$clinit = 0;
    }

    /**
     * mapBindings collects the layout's 9 views, with the root at slot 0 and the bound text views
     * at slots 1 to 8, which the private constructor unpacks in that order.
     */
    public RecordInfoImpl(View rootView) {
        this(rootView, ViewDataBinding.mapBindings(rootView, 9, null));
    }

    private RecordInfoImpl(View rootView, Object[] t) {
        super(null, rootView, 0, (ScrollView) t[0]);
        this.mDirtyFlags = -1L;
        this.sv.setTag((Object) null);
        this.mboundView1 = (TextView) t[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (TextView) t[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView3 = (TextView) t[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView4 = (TextView) t[4];
        this.mboundView4.setTag((Object) null);
        this.mboundView5 = (TextView) t[5];
        this.mboundView5.setTag((Object) null);
        this.mboundView6 = (TextView) t[6];
        this.mboundView6.setTag((Object) null);
        this.mboundView7 = (TextView) t[7];
        this.mboundView7.setTag((Object) null);
        this.mboundView8 = (TextView) t[8];
        this.mboundView8.setTag((Object) null);
        setRootTag(rootView);
        // Schedules the first full bind, so every view is filled even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, because bit 4 alone already passes both the record check
            // (5) and the place check (6) in executeBindings.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        // No observable fields are watched, so edits inside a Record that is already set show only
        // after setRecord or invalidateAll runs again.
        return false;
    }

    @Override
    public final void setRecord(Record record) {
        this.mRecord = record;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public final void setPlace(int place) {
        this.mPlace = place;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(20);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing the flags under the lock means a setter that runs during binding
        // sets fresh bits and gets its own rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Record record = this.mRecord;
        int place = this.mPlace;
        String fish;
        int recordDepth;
        String orTime;
        // negative depth means the record was caught on a spinning rod
        boolean isSpin;
        String nick;
        String loc;
        String recordWeight;
        String bait;
        // Record fields are re-read only when the record changed or everything is invalid; a null
        // record binds as zero weight, depth and location, and string concatenation appends the
        // word null after each text label.
        if ((dirtyFlags & 5L) != 0L) {
            int location;
            String time;
            String recordBait;
            int weight;
            String player;
            if (record != null) {
                location = record.loc;
                time = record.time;
                recordBait = record.bait;
                fish = record.fish;
                weight = record.weight;
                recordDepth = record.depth;
                player = record.nick;
            } else {
                player = null;
                fish = null;
                weight = 0;
                recordDepth = 0;
                location = 0;
                time = null;
                recordBait = null;
            }
            orTime = this.mboundView8.getResources().getString(R.string.or_time) + time;
            String weightText = Gameplay.INSTANCE.getWeight(this.mRoot.getContext(), weight);
            isSpin = recordDepth < 0;
            nick = this.mboundView2.getResources().getString(R.string.player) + player;
            if ((dirtyFlags & 5L) != 0L) {
                // Local bits choose the depth line: a spin record adds 80 (16 and 64), any other
                // adds 40 (8 and 32). For example, depth -2 sets bit 16, which picks the medium
                // spin speed, while depth 4 sets bit 8, which formats R.string.depth with 4.
                dirtyFlags |= (isSpin ? 80L : 40L);
            }
            Context context = this.mRoot.getContext();
            // The stored location is shifted down by one before the lookup, so location 1 is
            // passed as 0.
            loc = BaseActTourDescription.getLocation(context, location - 1);
            recordWeight = this.mboundView4.getResources().getString(R.string.weight) + weightText;
            bait = this.mboundView6.getResources()
                    .getString(isSpin ? R.string.or_lure : R.string.bait) + recordBait;
        } else {
            recordDepth = 0;
            isSpin = false;
            nick = null;
            fish = null;
            recordWeight = null;
            orTime = null;
            loc = null;
            bait = null;
        }
        String placeNum;
        // The place text is built when the place or everything changed, with R.string.place
        // formatted from the int, for example 3.
        if ((dirtyFlags & 6L) != 0L) {
            placeNum = this.mboundView3.getResources().getString(R.string.place, Integer.valueOf(place));
        } else {
            placeNum = null;
        }
        String depthText;
        if ((dirtyFlags & 16L) != 0L) {
            Context context = this.mRoot.getContext();
            DecimalFormat weightFormatter = Gameplay.INSTANCE.getWeightFormatter();
            int spin_speed;
            // Depth -2 maps to medium, -1 to slow, and any other negative value to fast.
            if (recordDepth == -2) {
                spin_speed = R.string.spin_speed_medium_short;
            } else if (recordDepth == -1) {
                spin_speed = R.string.spin_speed_slow_short;
            } else {
                spin_speed = R.string.spin_speed_fast_short;
            }
            String spin_speed2 = context.getString(spin_speed);
            depthText = this.mboundView7.getResources().getString(R.string.or_spin_speed, spin_speed2);
        } else {
            depthText = null;
        }
        String onWaterDepth = (dirtyFlags & 8L) != 0L
                ? this.mboundView7.getResources().getString(R.string.depth, Integer.valueOf(recordDepth)) : null;
        // For a non-spin record the plain depth text replaces the spin text; when the record did
        // not change, depthText is dropped, matching the skipped setText calls below.
        if ((dirtyFlags & 5L) != 0L) {
            if (!isSpin) {
                depthText = onWaterDepth;
            }
        } else {
            depthText = null;
        }
        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, fish);
            TextViewBindingAdapter.setText(this.mboundView2, nick);
            TextViewBindingAdapter.setText(this.mboundView4, recordWeight);
            TextViewBindingAdapter.setText(this.mboundView5, loc);
            TextViewBindingAdapter.setText(this.mboundView6, bait);
            TextViewBindingAdapter.setText(this.mboundView7, depthText);
            TextViewBindingAdapter.setText(this.mboundView8, orTime);
        }
        // The place view is written on its own check, so a setPlace call alone leaves the record
        // views untouched.
        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView3, placeNum);
        }
    }
}
