/*
 * Fills a skill popup from a SkillItem: the title with points, an icon loaded from assets, the
 * description with the current value, and the cost line and improve control for the next point.
 * setItem stores the item, sets dirty bit 1 and requests a rebind; invalidateAll sets bit 2, and
 * executeBindings acts on either one through mask 3. Bits added locally during binding decide
 * whether the next-point text is built, depending on whether the skill has reached 5 points.
 * Whether improve shows also depends on GameEngine.INSTANCE.skill_points as read at bind time.
 */
package com.lorriza.truefishing.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.gameplay.skills.Skill;
import com.lorriza.truefishing.gameplay.skills.Skills;
import com.lorriza.truefishing.util.AssetsHelperImpl;
import com.lorriza.truefishing.widget.models.SkillItem;

import java.io.IOException;
import java.io.InputStream;

public final class SkillPopupBindingImpl extends SkillPopupBinding {

    /**
     * close and img_back are found by id and placed in slots 6 and 7 of the 8-slot array that
     * mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;
    public final TextView mboundView1;
    public final ImageView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;

    static {
        sViewsWithIds.put(R.id.close, 6);
        sViewsWithIds.put(R.id.img_back, 7);
    }

    public SkillPopupBindingImpl(View rootView) {
        this(rootView, ViewDataBinding.mapBindings(rootView, 8, sViewsWithIds));
    }

    private SkillPopupBindingImpl(View rootView, Object[] t) {
        // Slot 6 (the view with id close) and slot 5 go to the base class, and slot 0 is the root
        // LinearLayout.
        super(rootView, (ImageView) t[6], (TextView) t[5]);
        this.improve.setTag((Object) null);
        ((LinearLayout) t[0]).setTag((Object) null);
        this.mboundView1 = (TextView) t[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (ImageView) t[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView3 = (TextView) t[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView4 = (TextView) t[4];
        this.mboundView4.setTag((Object) null);
        setRootTag(rootView);
        invalidateAll();
    }


    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone passes every mask-3 check, so the whole popup is rebuilt.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }


    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object obj) {
        // No fields are observed, so a change to the item's skill or to the player's skill points
        // shows only after setItem or invalidateAll runs again.
        return false;
    }


    @Override
    public final void setItem(SkillItem item) {
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(12);
        requestRebind();
    }


    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SkillItem item = this.mItem;
        boolean improveHidden = true;
        String skillName = null;
        boolean isMax = false;
        int points = 0;
        int skillID = 0;
        Drawable imgSrc = null;
        int maxVisibility = 0;
        String skillDescriptionFull = null;
        if ((dirtyFlags & 3) != 0) {
            Skill skill = null;
            String skillName_ = null;
            if (item != null) {
                skillName_ = item.name;
                skill = item.skill;
            }
            // With a null item or skill, points and id stay 0, so the icon path becomes
            // skills/0.png and the description index becomes -1, which yields no description.
            if (skill != null) {
                points = skill.points;
                skillID = skill.id;
            }
            skillName = this.mboundView1.getResources().getString(R.string.skill_name, skillName_, points);
            isMax = points == 5;
            AssetsHelperImpl assets = AssetsHelperImpl.getInstance();
            // try-with-resources closes the stream; any failure while opening or decoding leaves
            // imgSrc null, and that null clears the image below.
            try (InputStream iconStream = assets.getInputStream("skills/" + skillID + ".png")) {
                imgSrc = Drawable.createFromStream(iconStream, null);
            } catch (Exception e) {
                // a missing icon leaves the image empty
            }
            int descriptionIndex = skillID - 1;
            int currentValue = Skills.get(skillID, points);
            if ((dirtyFlags & 3) != 0) {
                // Local bits: a skill at 5 points adds 672 (512, 128, 32), any other adds 336
                // (256, 64, 16), and only the second includes bits 16 and 64, which gate the
                // next-point text below.
                dirtyFlags |= isMax ? 672 : 336;
            }
            maxVisibility = isMax ? 8 : 0;
            String[] descriptions = this.mboundView3.getResources().getStringArray(R.array.skill_descriptions);
            // The index is bounds-checked, so an unknown id passes a null description to the
            // format string instead of throwing.
            String description = descriptions != null && descriptionIndex >= 0 && descriptionIndex < descriptions.length
                    ? descriptions[descriptionIndex] : null;
            skillDescriptionFull = this.mboundView3.getResources()
                    .getString(R.string.skill_description, description, currentValue);
        }

        int newPoints = 0;
        String improvePointsText = null;
        // For example, points 2 gives newPoints 3, so the line uses the plural text for 3 points
        // and Skills.get at level 3.
        if ((dirtyFlags & 0x50) != 0) {
            newPoints = points + 1;
            if ((dirtyFlags & 0x10) != 0) {
                int toSkillValue = Skills.get(skillID, newPoints);
                String pointsText = this.mboundView4.getResources()
                        .getQuantityString(R.plurals.skill_points, newPoints, newPoints);
                improvePointsText = this.mboundView4.getResources()
                        .getString(R.string.skill_improve_points, pointsText, toSkillValue);
            }
        }
        // True when newPoints exceeds the engine's skill_points, and false for a skill at 5 points
        // because bit 64 is not set then. For example, points 2 with skill_points 2 gives 3 > 2,
        // so improve is hidden; with skill_points 3 it shows.
        boolean skillPointsEnough = (dirtyFlags & 64) != 0 && newPoints > GameEngine.INSTANCE.skill_points;
        String spendPointsText = null;
        int improveVisibility = 0;
        if ((dirtyFlags & 3) != 0) {
            // A skill at 5 points shows empty cost text and keeps improve hidden, because
            // improveHidden starts true and only the non-max branch changes it.
            spendPointsText = isMax ? "" : improvePointsText;
            if (!isMax) {
                improveHidden = skillPointsEnough;
            }
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= improveHidden ? 8L : 4L;
            }
            // 8 and 0 are View.GONE and View.VISIBLE; the same pair, through maxVisibility, hides
            // the cost line for a skill at 5 points.
            improveVisibility = improveHidden ? 8 : 0;
        }
        if ((dirtyFlags & 3) != 0) {
            improve.setVisibility(improveVisibility);
            TextViewBindingAdapter.setText(this.mboundView1, skillName);
            this.mboundView2.setImageDrawable(imgSrc);
            TextViewBindingAdapter.setText(this.mboundView3, skillDescriptionFull);
            TextViewBindingAdapter.setText(this.mboundView4, spendPointsText);
            mboundView4.setVisibility(maxVisibility);
        }
    }
}
