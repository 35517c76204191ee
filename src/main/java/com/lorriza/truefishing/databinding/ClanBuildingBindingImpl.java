/*
 * Fills the clan building card from three values: building name, current level and whether the
 * viewer is a deputy. The setters OR bits 1 (name), 2 (isDeputy) and 4 (currentLevel) into
 * mDirtyFlags, and invalidateAll sets bit 8. executeBindings snapshots that mask and rebuilds each
 * view group whose mask includes any pending bit. Texts come from string resources, HTML.getString
 * lookups keyed by the name, and Clan's price and value tables indexed by level, where 0 means not
 * yet bought and 10 is the top level.
 */
package com.lorriza.truefishing.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.HTML;
import com.lorriza.truefishing.web.models.Clan;

public final class ClanBuildingBindingImpl extends ClanBuildingBinding {
    /**
     * Only the close view is mapped by id, to slot 10; slots 0–9 hold the bound views read in the
     * constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final TextView mboundView5;
    public final LinearLayout mboundView6;
    public final TextView mboundView7;
    public final TextView mboundView8;

    static {
        sViewsWithIds.put(R.id.close, 10);
    }

    public ClanBuildingBindingImpl(View root) {
        // 11 slots: root, title, views 2–8, improve and close.
        this(root, ViewDataBinding.mapBindings(root, 11, sViewsWithIds));
    }

    private ClanBuildingBindingImpl(View root, Object[] mapBindings) {
        super(root, (ImageView) mapBindings[10], (TextView) mapBindings[9], (TextView) mapBindings[1]);
        // -1 marks every bit as pending until invalidateAll narrows it to bit 8 at the end of
        // construction.
        this.mDirtyFlags = -1;
        this.improve.setTag(null);
        ((LinearLayout) mapBindings[0]).setTag(null);
        this.mboundView2 = (TextView) mapBindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) mapBindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) mapBindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) mapBindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) mapBindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) mapBindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) mapBindings[8];
        this.mboundView8.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone matches every group mask (9, 12, 13, 14) in executeBindings, so one pass
            // redraws the whole card.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void setCurrentLevel(int CurrentLevel) {
        this.mCurrentLevel = CurrentLevel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void setName(String Name) {
        this.mName = Name;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        super.requestRebind();
    }

    @Override
    public final void setIsDeputy(boolean IsDeputy) {
        this.mIsDeputy = IsDeputy;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        super.requestRebind();
    }

    /** The building's value at a level (Clan.VALUES), as shown after its description. */
    private static String getProp(Context context, String name, int level) {
        Number[] values = name == null ? null : Clan.VALUES.get(name);
        // Returns an empty suffix for a null name, an unknown building or a level outside the
        // table.
        if (values == null || level < 0 || level >= values.length) return "";
        Number value = values[level];
        // the warehouse holds money
        if ("warehouse".equals(name)) return context.getString(R.string.r, GameEngine.FORMATTER.format(value));
        return String.valueOf(value);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String titleText;
        boolean maxLevel;
        int maxLevelVisibility;
        String moneyText;
        String improveText;
        String neededText;
        String levelText;
        String tokensText;
        String descriptionText;
        String afterText;
        int improveVisibility;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String buildingName = this.mName;
        boolean isDeputy = this.mIsDeputy;
        int currentLevel = this.mCurrentLevel;
        // 13 & 9 reduce to bit 1 or 8, so the title is rebuilt only on a name change or full
        // refresh, using the key "clan_building_" + name.
        if ((dirtyFlags & 13) != 0 && (dirtyFlags & 9) != 0) {
            String key = "clan_building_" + buildingName;
            titleText = HTML.getString(this.mRoot.getContext(), key);
        } else {
            titleText = null;
        }
        if ((15 & dirtyFlags) != 0) {
            if ((dirtyFlags & 12) != 0) {
                // The price tables are indexed by the current level only for levels 0–9; level 10
                // and anything outside that range give 0.
                int tokensPrice = (currentLevel < 0 || currentLevel >= 10) ? 0 : Clan.PRICES_TOKENS[currentLevel];
                int moneyPrice = (currentLevel < 0 || currentLevel >= 10) ? 0 : Clan.PRICES_MONEY[currentLevel];
                levelText = this.mboundView2.getResources().getString(R.string.clan_building_level, new Object[]{Integer.valueOf(currentLevel)});
                boolean notBought = currentLevel == 0;
                // Level 0 picks the buy wording, level 10 the max-level wording, and any other
                // level the improvement wording.
                int neededRes = notBought ? R.string.clan_building_needed_buy : currentLevel != 10 ? R.string.clan_building_needed : R.string.clan_building_max_level;
                if ((dirtyFlags & 12) != 0) {
                    dirtyFlags |= notBought ? 128 : 64;
                }
                tokensText = this.mboundView8.getResources().getString(R.string.tokens_full, new Object[]{Integer.valueOf(tokensPrice)});
                String formattedMoney = GameEngine.FORMATTER.format((long) moneyPrice);
                improveText = this.improve.getResources().getString(notBought ? R.string.buy : R.string.improve);
                neededText = this.mRoot.getContext().getString(neededRes);
                moneyText = this.mboundView7.getResources().getString(R.string.r, new Object[]{formattedMoney});
            } else {
                moneyText = null;
                improveText = null;
                neededText = null;
                levelText = null;
                tokensText = null;
            }
            if ((dirtyFlags & 13) != 0) {
                Context context = this.mRoot.getContext();
                descriptionText = HTML.getString(context, "clan_building_" + buildingName + "_description") + getProp(context, buildingName, currentLevel);
                Context context1 = this.mRoot.getContext();
                // e.g. level 3 shows the after-improve text plus the value at index 4, level 0
                // shows the after-buy text plus the value at index 1, and level 10 shows nothing.
                afterText = currentLevel == 10 ? "" : context1.getString(currentLevel == 0 ? R.string.clan_building_after_buy : R.string.clan_building_after_improve) + getProp(context1, buildingName, currentLevel + 1);
            } else {
                descriptionText = null;
                afterText = null;
            }
            if ((dirtyFlags & 14) != 0) {
                maxLevel = currentLevel == 10;
                if ((dirtyFlags & 14) != 0) {
                    dirtyFlags |= maxLevel ? 512 : 256;
                }
                if ((dirtyFlags & 12) != 0) {
                    dirtyFlags |= maxLevel ? 2048 : 1024;
                }
                // 8 is View.GONE: at level 10 the after-text view and mboundView6 are hidden, and
                // below 10 both stay visible.
                maxLevelVisibility = (dirtyFlags & 12) != 0 ? maxLevel ? 8 : 0 : 0;
            } else {
                maxLevel = false;
                maxLevelVisibility = 0;
            }
        } else {
            maxLevel = false;
            maxLevelVisibility = 0;
            afterText = null;
            moneyText = null;
            tokensText = null;
            improveText = null;
            levelText = null;
            descriptionText = null;
            neededText = null;
        }
        // Bit 256 is set above only when the level is below 10, so notDeputy stays false at max
        // level, where maxLevel already hides the button.
        boolean notDeputy = (dirtyFlags & 256) != 0 ? !isDeputy : false;
        if ((dirtyFlags & 14) != 0) {
            // Hidden at max level or for members who are not deputies
            boolean hideImprove = true;
            if (!maxLevel) {
                hideImprove = notDeputy;
            }
            if ((dirtyFlags & 14) != 0) {
                dirtyFlags |= hideImprove ? 32 : 16;
            }
            // e.g. a deputy at level 4 sees the button, while a non-deputy at level 4 or anyone at
            // level 10 does not.
            improveVisibility = hideImprove ? 8 : 0;
        } else {
            improveVisibility = 0;
        }
        // Level-dependent texts and the max-level visibility are written only when bit 4 or 8 was
        // pending.
        if ((dirtyFlags & 12) != 0) {
            TextViewBindingAdapter.setText(this.improve, improveText);
            TextViewBindingAdapter.setText(this.mboundView2, levelText);
            this.mboundView4.setVisibility(maxLevelVisibility);
            TextViewBindingAdapter.setText(this.mboundView5, neededText);
            this.mboundView6.setVisibility(maxLevelVisibility);
            TextViewBindingAdapter.setText(this.mboundView7, moneyText);
            TextViewBindingAdapter.setText(this.mboundView8, tokensText);
        }
        if ((dirtyFlags & 14) != 0) {
            this.improve.setVisibility(improveVisibility);
        }
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, descriptionText);
            TextViewBindingAdapter.setText(this.mboundView4, afterText);
        }
        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(this.title, titleText);
        }
    }
}
