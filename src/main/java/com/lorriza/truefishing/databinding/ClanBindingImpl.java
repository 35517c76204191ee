/*
 * Binds a Clan and four plain values (personal, quest, tour id and new-message count) onto the
 * clan screen's views. Each setter stores its value, ORs one bit into mDirtyFlags under the object
 * lock and requests a rebind. executeBindings later snapshots and clears the flags, reads all
 * values and recomputes only the view groups whose bits are set. Bits 1, 2, 4, 8 and 16 stand for
 * personal, clan, newMessages, quest and tourId, and 32 for a full refresh. Bits from 64 up are
 * set only locally during a pass, to record which branch each condition took.
 */
package com.lorriza.truefishing.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.Clan;
import com.lorriza.truefishing.widget.ActivityLayout;

public final class ClanBindingImpl extends ClanBinding {
    /**
     * Maps these view ids to fixed slots 13–25 of the 26-slot array that mapBindings fills, so the
     * constructor can pick each of those views by index.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Held here rather than in the base class; executeBindings swaps its drawable between the
     * active and plain tours icons.
     */
    public final ImageView tours;
    /**
     * Pending-change bit mask; any nonzero value means a rebind is due, which is what
     * hasPendingBindings reports.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.img_back, 13);
        sViewsWithIds.put(R.id.rating, 14);
        sViewsWithIds.put(R.id.right_group, 15);
        sViewsWithIds.put(R.id.help, 16);
        sViewsWithIds.put(R.id.background, 17);
        sViewsWithIds.put(R.id.warehouse, 18);
        sViewsWithIds.put(R.id.workshop, 19);
        sViewsWithIds.put(R.id.cafe, 20);
        sViewsWithIds.put(R.id.school, 21);
        sViewsWithIds.put(R.id.garage, 22);
        sViewsWithIds.put(R.id.house, 23);
        sViewsWithIds.put(R.id.chat, 24);
        sViewsWithIds.put(R.id.shop, 25);
    }

    public ClanBindingImpl(View root) {
        // 26 is the total slot count: 13 bound views at indices 0–12 plus the 13 id-mapped views
        // above.
        this(root, ViewDataBinding.mapBindings(root, 26, sViewsWithIds));
    }

    private ClanBindingImpl(View root, Object[] mapBindings) {
        super(root, (ActivityLayout) mapBindings[0], (LinearLayout) mapBindings[17], (TextView) mapBindings[7],
                (TextView) mapBindings[9], (TextView) mapBindings[10], (TextView) mapBindings[4],
                (TextView) mapBindings[11], (TextView) mapBindings[1], (TextView) mapBindings[8],
                (TextView) mapBindings[12], (TextView) mapBindings[3], (TextView) mapBindings[5],
                (TextView) mapBindings[6]);
        // -1 marks every bit as pending during construction; invalidateAll at the end narrows it
        // to the full-refresh bit 32.
        this.mDirtyFlags = -1L;
        this.tours = (ImageView) mapBindings[2];
        // Clears the tags mapBindings used to locate each bound view, now that the view is held in
        // a field.
        this.activityLayout.setTag(null);
        this.cafeLevel.setTag(null);
        this.garageLevel.setTag(null);
        this.houseLevel.setTag(null);
        this.money.setTag(null);
        this.msgCount.setTag(null);
        this.name.setTag(null);
        this.schoolLevel.setTag(null);
        this.shopLevel.setTag(null);
        this.tokens.setTag(null);
        this.tours.setTag(null);
        this.warehouseLevel.setTag(null);
        this.workshopLevel.setTag(null);
        // Ties this binding to its root view so the binding can be looked up from that view.
        setRootTag(root);
        // Must come last, because it schedules the first executeBindings and that pass reads every
        // view field assigned above.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: bit 32 alone satisfies every group mask (33, 34, 36, 40,
            // 50) in executeBindings, so one pass redraws everything.
            this.mDirtyFlags = 32L;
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
        // No observable fields are registered, so only the setters can mark this binding dirty.
        return false;
    }

    @Override
    public final void setPersonal(boolean personal) {
        this.mPersonal = personal;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        super.requestRebind();
    }

    @Override
    public final void setQuest(boolean quest) {
        this.mQuest = quest;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        super.requestRebind();
    }

    @Override
    public final void setTourId(long tourId) {
        this.mTourId = tourId;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        super.requestRebind();
    }

    @Override
    public final void setClan(Clan Clan) {
        this.mClan = Clan;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Only the clan and newMessages setters also raise notifyPropertyChanged; the other three
        // setters just mark their bit and request a rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public final void setNewMessages(int NewMessages) {
        this.mNewMessages = NewMessages;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int msgCountColor;
        String houseText;
        String nameText;
        String moneyText;
        String garageText;
        String schoolText;
        String warehouseText;
        String workshopText;
        String shopText;
        String cafeText;
        String tokensText;
        int nameColor;
        int colorFromResource;
        int newMessagesCountableInt;
        boolean tooManyMessages;
        boolean hasTour;
        boolean tourActive = false;
        Drawable drawable = null;
        synchronized (this) {
            // Snapshot and reset happen under the lock, so a setter running during this pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The values are read after the lock is released, so a pass may see a value newer than its
        // snapshotted bits; the next pass then redraws that group again.
        boolean personal = this.mPersonal;
        Clan clan = this.mClan;
        int newMessages = this.mNewMessages;
        boolean quest = this.mQuest;
        long tourId = this.mTourId;
        // 33 is personal bit 1 or full refresh 32: the message-counter colour is lime for a
        // personal view and white otherwise.
        if ((dirtyFlags & 33) != 0) {
            if ((dirtyFlags & 33) != 0) {
                // Bits 65536 and 131072 only record the branch taken; nothing later in this method
                // reads them.
                dirtyFlags |= personal ? 131072 : 65536;
            }
            if (personal) {
                msgCountColor = getColorFromResource(this.msgCount, R.color.lime);
            } else {
                msgCountColor = getColorFromResource(this.msgCount, R.color.white);
            }
        } else {
            msgCountColor = 0;
        }
        // 34 is clan bit 2 or full refresh. All clan texts and the name colour are rebuilt
        // together, and a null clan leaves every text null and counts as zero tokens and zero join
        // requests.
        if ((34 & dirtyFlags) != 0) {
            int joinRequests;
            int tokenCount;
            if (clan != null) {
                warehouseText = clan.getBuilding(this.mRoot.getContext(), "warehouse");
                schoolText = clan.getBuilding(this.mRoot.getContext(), "school");
                Context context = this.mRoot.getContext();
                int clanMoney = clan.getMoney();
                // Amounts below one million are formatted in full; larger ones use the million
                // string with the integer quotient, e.g. 2,750,000 gives 2. Either result is then
                // wrapped in R.string.r.
                moneyText = context.getString(R.string.r, clanMoney < 1000000 ? GameEngine.FORMATTER.format(Integer.valueOf(clanMoney)) : context.getString(R.string.million, Integer.valueOf(clanMoney / 1000000)));
                joinRequests = clan.getJoin_requests();
                garageText = clan.getBuilding(this.mRoot.getContext(), "garage");
                houseText = clan.getBuilding(this.mRoot.getContext(), "house");
                workshopText = clan.getBuilding(this.mRoot.getContext(), "workshop");
                // e.g. tag AB and name Cd give "[AB] Cd".
                nameText = "[" + clan.getTag() + "] " + clan.getName();
                shopText = clan.getBuilding(this.mRoot.getContext(), "shop");
                cafeText = clan.getBuilding(this.mRoot.getContext(), "cafe");
                tokenCount = clan.getTokens();
            } else {
                joinRequests = 0;
                tokenCount = 0;
                houseText = null;
                nameText = null;
                shopText = null;
                cafeText = null;
                schoolText = null;
                moneyText = null;
                garageText = null;
                workshopText = null;
                warehouseText = null;
            }
            boolean hasJoinRequests = joinRequests > 0;
            // Computed outside the null check, so the tokens view shows a formatted 0 when no clan
            // is set.
            tokensText = this.tokens.getResources().getString(R.string.tokens, new Object[]{Integer.valueOf(tokenCount)});
            if ((34 & dirtyFlags) != 0) {
                dirtyFlags |= hasJoinRequests ? 128 : 64;
            }
            // Pending join requests turn the clan name green; otherwise it uses R.color.time.
            if (hasJoinRequests) {
                nameColor = getColorFromResource(this.name, R.color.green);
            } else {
                nameColor = getColorFromResource(this.name, R.color.time);
            }
        } else {
            nameColor = 0;
            garageText = null;
            tokensText = null;
            houseText = null;
            workshopText = null;
            warehouseText = null;
            nameText = null;
            shopText = null;
            cafeText = null;
            schoolText = null;
            moneyText = null;
        }
        // 36 is newMessages bit 4 or full refresh. Visibility 8 is View.GONE and 0 is
        // View.VISIBLE, so the counter disappears at zero messages.
        if ((dirtyFlags & 36) != 0) {
            boolean noMessages = newMessages == 0;
            boolean moreThanLimit = newMessages > 50;
            if ((dirtyFlags & 36) != 0) {
                dirtyFlags |= noMessages ? 32768 : 16384;
            }
            if ((dirtyFlags & 36) != 0) {
                // Bit 256 (count not over 50) is read below to decide whether the plain number is
                // shown.
                dirtyFlags |= moreThanLimit ? 512 : 256;
            }
            newMessagesCountableInt = noMessages ? 8 : 0;
            tooManyMessages = moreThanLimit;
        } else {
            tooManyMessages = false;
            newMessagesCountableInt = 0;
        }
        // 40 is quest bit 8 or full refresh: the cafe level text turns lime while a quest is set.
        if ((40 & dirtyFlags) != 0) {
            if ((dirtyFlags & 40) != 0) {
                dirtyFlags |= quest ? 524288 : 262144;
            }
            TextView textView = this.cafeLevel;
            int colorRes;
            if (quest) {
                colorRes = R.color.lime;
            } else {
                colorRes = R.color.white;
            }
            colorFromResource = getColorFromResource(textView, colorRes);
        } else {
            colorFromResource = 0;
        }
        // 50 is clan, tourId or full refresh; a bound tour id of -1 means none.
        if ((dirtyFlags & 50) != 0) {
            hasTour = tourId != -1;
            if ((dirtyFlags & 50) != 0) {
                dirtyFlags |= hasTour ? 2048 : 1024;
            }
        } else {
            hasTour = false;
        }
        // Bit 1024 is set only when no tour id is bound, so the clan's own tour id is checked only
        // then; a null clan yields 0 here.
        if ((1024 & dirtyFlags) != 0) {
            long clanTourId;
            if (clan != null) {
                clanTourId = clan.getTour_id();
            } else {
                clanTourId = 0;
            }
            tourActive = clanTourId != ((long) -1);
        }
        String msgCountText = null;
        // e.g. 7 messages set bit 256 and show "7"; 51 messages set bit 512 instead, so the text
        // starts null and becomes "50+" below.
        if ((dirtyFlags & 256) != 0) {
            msgCountText = String.valueOf(newMessages);
        }
        if ((dirtyFlags & 36) != 0) {
            if (tooManyMessages) {
                msgCountText = "50+";
            }
        } else {
            msgCountText = null;
        }
        if ((dirtyFlags & 50) != 0) {
            // The tours icon is active when a tour id is bound or the clan has one
            boolean showActive = hasTour;
            if (!showActive) {
                showActive = tourActive;
            }
            if ((dirtyFlags & 50) != 0) {
                dirtyFlags |= showActive ? 8192 : 4096;
            }
            if (showActive) {
                drawable = AppCompatResources.getDrawable(this.tours.getContext(), R.drawable.clan_tours_active);
            } else {
                drawable = AppCompatResources.getDrawable(this.tours.getContext(), R.drawable.clan_tours);
            }
        }
        // Each view is written only when its group's bits were pending, so unchanged views keep
        // their current text and colour.
        if ((dirtyFlags & 34) != 0) {
            TextViewBindingAdapter.setText(this.cafeLevel, cafeText);
            TextViewBindingAdapter.setText(this.garageLevel, garageText);
            TextViewBindingAdapter.setText(this.houseLevel, houseText);
            TextViewBindingAdapter.setText(this.money, moneyText);
            TextViewBindingAdapter.setText(this.name, nameText);
            this.name.setTextColor(nameColor);
            TextViewBindingAdapter.setText(this.schoolLevel, schoolText);
            TextViewBindingAdapter.setText(this.shopLevel, shopText);
            TextViewBindingAdapter.setText(this.tokens, tokensText);
            TextViewBindingAdapter.setText(this.warehouseLevel, warehouseText);
            TextViewBindingAdapter.setText(this.workshopLevel, workshopText);
        }
        if ((dirtyFlags & 40) != 0) {
            this.cafeLevel.setTextColor(colorFromResource);
        }
        if ((dirtyFlags & 36) != 0) {
            TextViewBindingAdapter.setText(this.msgCount, msgCountText);
            this.msgCount.setVisibility(newMessagesCountableInt);
        }
        if ((dirtyFlags & 33) != 0) {
            this.msgCount.setTextColor(msgCountColor);
        }
        if ((dirtyFlags & 50) != 0) {
            this.tours.setImageDrawable(drawable);
        }
    }
}
