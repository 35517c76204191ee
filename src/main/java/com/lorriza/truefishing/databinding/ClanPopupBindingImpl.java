/*
 * Fills the clan popup from a Clan. It sets the rating, the house building text, the description
 * and the open/closed status, adds the pending join-request count to the players label, and
 * decides whether the viewer, as creator, sees the edit label and the closed checkbox or the leave
 * label and the status text. The public constructor collects the layout's views with mapBindings,
 * passes the named ones to the base class, keeps four unnamed text views as mboundView1 to
 * mboundView4, and ends with invalidateAll. setClan ORs in bit 0x1 and invalidateAll sets 0x2, and
 * executeBindings recomputes and writes every view when either bit is present.
 */
package com.lorriza.truefishing.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.Clan;

public final class ClanPopupBindingImpl extends ClanPopupBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView mboundView1;
    @NonNull
    public final TextView mboundView2;
    @NonNull
    public final TextView mboundView3;
    @NonNull
    public final TextView mboundView4;

    static {
        // history and close are found by view id and go to slots 8 and 9 of the array that
        // mapBindings returns.
        sViewsWithIds.put(R.id.history, 8);
        sViewsWithIds.put(R.id.close, 9);
    }

    public ClanPopupBindingImpl(@NonNull View view) {
        // Asks for 10 slots. The private constructor relies on this order: slot 0 is a
        // LinearLayout, 1 to 4 are the unnamed text views, 5 is the checkbox, 6 is players, 7 is
        // editLeave, 8 is history and 9 is close.
        this(view, ViewDataBinding.mapBindings(view, 10, sViewsWithIds));
    }

    private ClanPopupBindingImpl(@NonNull View root, Object[] bindings) {
        super(root, (TextView) bindings[9], (CheckBox) bindings[5], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[6]);
        // Tags are cleared on the views located through the binding array, but not on history and
        // close, which were found by id.
        this.closedCheck.setTag(null);
        this.editLeave.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.players.setTag(null);
        // setRootTag ties this binding to the root view, and invalidateAll then sets 0x2 so the
        // first executeBindings fills every view.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Clan clan = mClan;
        boolean clanIsCreator = false;
        int clanJoinRequests = 0;
        int clanPlayers = 0;
        int clanElo = 0;
        boolean clanClosed = false;
        java.lang.String clanDescription = null;
        Number clanBuildingHouse = null;
        boolean hasJoinRequests = false;
        int playersTextColor = 0;
        int closedCheckVisibility = 0;
        int statusVisibility = 0;
        java.lang.String clanIsCreatorStringEditStringClanLeave = null;
        java.lang.String ratingText = null;
        java.lang.String houseText = null;
        java.lang.String statusText = null;
        java.lang.String clanPlayersJavaLangInteger = null;
        java.lang.String joinRequestsSuffix = null;
        java.lang.String playersText = null;

        // Every value here depends only on the clan, so one gate (0x1 from setClan or 0x2 from
        // invalidateAll) covers them all. A null clan leaves the defaults: not creator, 0
        // requests, 0 players, elo 0, open status and a null description.
        if ((dirtyFlags & 0x3L) != 0) {



            if (clan != null) {
                // read clan.description
                clanDescription = clan.getDescription();
                // read clan.isCreator
                clanIsCreator = clan.isCreator();
                // read clan.join_requests
                clanJoinRequests = clan.getJoin_requests();
                // read clan.players
                clanPlayers = clan.getPlayers();
                // read clan.building("house")
                clanBuildingHouse = clan.building("house");
                // read clan.elo
                clanElo = clan.getElo();
                // read clan.closed
                clanClosed = clan.getClosed();
            }
            // The bits ORed in by these branches record which side of each test was taken; of
            // them, only 0x20 (join requests present) is tested later in this method.
            if((dirtyFlags & 0x3L) != 0) {
                if(clanIsCreator) {
                        dirtyFlags |= 0x2880L;
                }
                else {
                        dirtyFlags |= 0x1440L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(clanClosed) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            // the creator edits the clan and toggles the closed state instead of seeing it
            Resources editLeaveResources = editLeave.getResources();
            closedCheckVisibility = 8;
            // closedCheck starts as GONE (8) and becomes VISIBLE (0) only for the creator, while
            // the status text does the opposite.
            if (clanIsCreator) {
                clanIsCreatorStringEditStringClanLeave = editLeaveResources.getString(R.string.edit);
                statusVisibility = 8;
                closedCheckVisibility = 0;
            } else {
                clanIsCreatorStringEditStringClanLeave = editLeaveResources.getString(R.string.clan_leave);
                statusVisibility = 0;
            }

            // read clan.join_requests > 0
            hasJoinRequests = clanJoinRequests > 0;
            clanPlayersJavaLangInteger = players.getResources().getString(R.string.clan_players, clanPlayers);
            // Appends the value of building("house") by string concatenation; when it is null, as
            // it is for a null clan, the text "null" is appended.
            houseText = mboundView2.getResources().getString(R.string.clan_building_house_description) + clanBuildingHouse;
            ratingText = mboundView1.getResources().getString(R.string.rating, clanElo);
            // Picks the resource id, clan_closed or clan_opened, and then loads that one string.
            statusText = mboundView4.getResources().getString(clanClosed ? R.string.clan_closed : R.string.clan_opened);

            if((dirtyFlags & 0x3L) != 0) {
                if(hasJoinRequests) {
                        dirtyFlags |= 0x220L;
                }
                else {
                        dirtyFlags |= 0x110L;
                }
            }
            // Example: join_requests 3 gives lime text, and 0 gives white.
            playersTextColor = ViewDataBinding.getColorFromResource(players, hasJoinRequests ? R.color.lime : R.color.white);
        }
        // Bit 0x20 comes only from the hasJoinRequests branch, so the suffix is built only when
        // there are requests; 3 requests give " (+3)".
        if ((dirtyFlags & 0x20L) != 0) {

                joinRequestsSuffix = " (+" + clanJoinRequests + ")";
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // With 12 players and 3 requests the label is clan_players formatted with 12,
                // followed by " (+3)"; with no requests the suffix is left off.
                playersText = clanPlayersJavaLangInteger + (hasJoinRequests ? joinRequestsSuffix : "");
        }
        // All view writes share the single clan gate, so each pass that reaches here rewrites the
        // whole popup.
        if ((dirtyFlags & 0x3L) != 0) {

            this.closedCheck.setVisibility(closedCheckVisibility);
            TextViewBindingAdapter.setText(this.editLeave, clanIsCreatorStringEditStringClanLeave);
            TextViewBindingAdapter.setText(this.mboundView1, ratingText);
            TextViewBindingAdapter.setText(this.mboundView2, houseText);
            TextViewBindingAdapter.setText(this.mboundView3, clanDescription);
            TextViewBindingAdapter.setText(this.mboundView4, statusText);
            this.mboundView4.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.players, playersText);
            this.players.setTextColor(playersTextColor);
        }
    }
    // dirty flag: 0x1 clan, 0x2 everything
    public long mDirtyFlags = -1L;
    /**
     * @return true if the binding had any pending updates that needed to be executed.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which passes the 0x3 gate, so every view is
                // rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Always false: changes made inside the Clan object are not observed, so the popup updates
        // only after setClan or invalidateAll.
        return false;
    }

    @Override
    public final void setClan(Clan Clan) {
        this.mClan = Clan;
        synchronized(this) {
            // ORed in under the lock so that it joins any pending 0x2 instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
}
