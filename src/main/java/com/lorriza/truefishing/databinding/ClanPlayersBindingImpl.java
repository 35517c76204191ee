/*
 * Turns a Clan and an active-tab id into the text, visibility, background and text colour of the
 * three tab labels on the clan players screen. setClan and setActiveTab store the value, OR a bit
 * into mDirtyFlags (0x2 for the clan, 0x1 for the tab) and request a rebind, while invalidateAll
 * sets 0x4, which stands for every input. executeBindings takes and clears the flags under the
 * lock, then redoes tab styling when 0x1 or 0x4 is set and redoes the labels and tab2 visibility
 * when 0x2 or 0x4 is set. The constructor leaves the flags at zero, so nothing is written to the
 * views until a setter or invalidateAll has run.
 */
package com.lorriza.truefishing.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.Clan;

public final class ClanPlayersBindingImpl extends ClanPlayersBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rv, 4);
    }

    public ClanPlayersBindingImpl(View view, LinearLayout ll, RecyclerView rv, TextView tab1, TextView tab2,
            TextView tab3) {
        super(view, ll, rv, tab1, tab2, tab3);
    }
    @Override
    public final void executeBindings() {
        // Copying and zeroing mDirtyFlags inside synchronized(this) means a setter that runs
        // during this pass leaves its bit for a later pass instead of having it wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int activeTab = mActiveTab;
        Clan clan = mClan;
        Drawable tab1Background = null;
        Drawable tab2Background = null;
        Drawable tab3Background = null;
        int tab1TextColor = 0;
        int tab2TextColor = 0;
        int tab3TextColor = 0;
        java.lang.String clanPlayersJavaLangInteger0 = null;
        java.lang.String stringFormatClanRequestsMClanJoinRequests = null;
        java.lang.String activeTabTab2TabStringFormatClanRequestsMClanJoinRequests = null;
        boolean clanIsDeputy = false;
        int tab2Visibility = 0;
        int clanJoinRequests = 0;
        boolean hasJoinRequests = false;
        boolean showNewRequests = false;
        int clanPlayers = 0;

        // Tab styling depends only on activeTab. For example, activeTab == R.id.tab2 gives tab2
        // the tab_active drawable with grey text, and gives tab1 and tab3 the tab drawable with
        // white text.
        if ((dirtyFlags & 0x5L) != 0) {
            boolean tab1Active = activeTab == R.id.tab1;
            boolean tab2Active = activeTab == R.id.tab2;
            boolean tab3Active = activeTab == R.id.tab3;
            // The bits ORed in by these three branches record which side of each tab test was
            // taken; the drawables and colours below are picked from the booleans directly.
            if((dirtyFlags & 0x5L) != 0) {
                if(tab3Active) {
                        dirtyFlags |= 0x101000L;
                }
                else {
                        dirtyFlags |= 0x80800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(tab1Active) {
                        dirtyFlags |= 0x10040L;
                }
                else {
                        dirtyFlags |= 0x8020L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(tab2Active) {
                        dirtyFlags |= 0x410L;
                }
                else {
                        dirtyFlags |= 0x208L;
                }
            }

            // Each tab is tested on its own, so a value that matches none of the three ids, such
            // as the default 0 before setActiveTab, shows all three tabs as inactive.
            if (tab3Active) {
                tab3Background = AppCompatResources.getDrawable(tab3.getContext(), R.drawable.tab_active);
                tab3TextColor = ViewDataBinding.getColorFromResource(tab3, R.color.grey);
            } else {
                tab3Background = AppCompatResources.getDrawable(tab3.getContext(), R.drawable.tab);
                tab3TextColor = ViewDataBinding.getColorFromResource(tab3, R.color.white);
            }
            if (tab1Active) {
                tab1TextColor = ViewDataBinding.getColorFromResource(tab1, R.color.grey);
                tab1Background = AppCompatResources.getDrawable(tab1.getContext(), R.drawable.tab_active);
            } else {
                tab1TextColor = ViewDataBinding.getColorFromResource(tab1, R.color.white);
                tab1Background = AppCompatResources.getDrawable(tab1.getContext(), R.drawable.tab);
            }
            if (tab2Active) {
                tab2TextColor = ViewDataBinding.getColorFromResource(tab2, R.color.grey);
                tab2Background = AppCompatResources.getDrawable(tab2.getContext(), R.drawable.tab_active);
            } else {
                tab2TextColor = ViewDataBinding.getColorFromResource(tab2, R.color.white);
                tab2Background = AppCompatResources.getDrawable(tab2.getContext(), R.drawable.tab);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {



            // A null clan leaves the player count at 0 and deputy at false, so tab1 still gets a
            // formatted label and tab2 is hidden.
            if (clan != null) {
                // read clan.players
                clanPlayers = clan.getPlayers();
                // read clan.isDeputy
                clanIsDeputy = clan.isDeputy();
            }
            if((dirtyFlags & 0x6L) != 0) {
                // The deputy branch sets bit 0x40000. That bit is the only route to reading the
                // join-request count below, so non-deputies never read it.
                if(clanIsDeputy) {
                        dirtyFlags |= 0x40100L;
                }
                else {
                        dirtyFlags |= 0x20080L;
                }
            }

            clanPlayersJavaLangInteger0 = tab1.getResources().getString(R.string.clan_players, clanPlayers);

            // 0 is View.VISIBLE and 8 is View.GONE, so the requests tab takes up space only for
            // deputies.
            tab2Visibility = clanIsDeputy ? 0 : 8;
        }
        // Reached only for deputies, through bit 0x40000; for everyone else hasJoinRequests stays
        // false.
        if ((dirtyFlags & 0x40000L) != 0) {



                if (clan != null) {
                    // read clan.join_requests
                    clanJoinRequests = clan.getJoin_requests();
                }


                // read clan.join_requests > 0
                hasJoinRequests = clanJoinRequests > 0;
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // new requests are shown only to deputies
                showNewRequests = clanIsDeputy ? hasJoinRequests : false;

            // Bit 0x4000 is set only when the formatted new-requests label will be shown, so the
            // format call below runs only then.
            if((dirtyFlags & 0x6L) != 0) {
                if(showNewRequests) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // Example: a deputy whose clan has join_requests 3 reaches this step and formats
        // clan_requests_new with 3, while a deputy with 0 requests skips it.
        if ((dirtyFlags & 0x4000L) != 0) {



                if (clan != null) {
                    // read clan.join_requests
                    clanJoinRequests = clan.getJoin_requests();
                }


                stringFormatClanRequestsMClanJoinRequests = tab2.getResources().getString(R.string.clan_requests_new, clanJoinRequests);
        }
        if ((dirtyFlags & 0x6L) != 0) {


                // A false showNewRequests falls back to the plain clan_requests string; this
                // covers non-deputies, whose tab2 is hidden anyway.
                activeTabTab2TabStringFormatClanRequestsMClanJoinRequests = showNewRequests ? stringFormatClanRequestsMClanJoinRequests : tab2.getResources().getString(R.string.clan_requests);
        }
        // Labels and visibility are written only when the clan side is dirty, so calling
        // setActiveTab alone leaves them as they were.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.tab1, clanPlayersJavaLangInteger0);
            TextViewBindingAdapter.setText(this.tab2, activeTabTab2TabStringFormatClanRequestsMClanJoinRequests);
            this.tab2.setVisibility(tab2Visibility);
        }
        // This gate matches the styling gate above, so calling setClan alone does not reapply
        // backgrounds or colours.
        if ((dirtyFlags & 0x5L) != 0) {

            this.tab1.setBackground(tab1Background);
            this.tab1.setTextColor(tab1TextColor);
            this.tab2.setBackground(tab2Background);
            this.tab2.setTextColor(tab2TextColor);
            this.tab3.setBackground(tab3Background);
            this.tab3.setTextColor(tab3TextColor);
        }
    }
    // dirty flag: 0x1 activeTab, 0x2 clan, 0x4 everything
    public long mDirtyFlags;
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
                // Replaces any pending bits with 0x4, which passes both the 0x5 and 0x6 gates and
                // so refreshes every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Always false: changes made inside the Clan object are not observed, so after changing it
        // a caller must call setClan or invalidateAll again for the tabs to update.
        return false;
    }

    @Override
    public final void setActiveTab(int ActiveTab) {
        this.mActiveTab = ActiveTab;
        synchronized(this) {
            // The bit is ORed in under the lock, so it joins any bits already pending instead of
            // replacing them.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public final void setClan(Clan Clan) {
        this.mClan = Clan;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
}
