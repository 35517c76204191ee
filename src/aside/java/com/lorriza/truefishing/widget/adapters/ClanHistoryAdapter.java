/*
 * Paginated clan history list: it creates load tasks in variant 1 from a given offset and builds
 * history-variant EntryViewHolder rows.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.ViewGroup;

import androidx.media3.extractor.flv.TagPayloadReader;

import com.lorriza.truefishing.ActClanHistory;
import com.lorriza.truefishing.GameEngine;

public final class ClanHistoryAdapter extends RecyclerViewAdapter {
    public final int clan_id;

    public ClanHistoryAdapter(ActClanHistory dialog) {
        super(dialog);
        // The clan id is read once, so a later change to the engine's clan is not reflected here.
        clan_id = GameEngine.INSTANCE.clan.id;
    }

    @Override
    public final TagPayloadReader createLoadTask(int offset) {
        // variant 1 of the task loads the clan history
        return new ClanItemAdapter$LoadRatingAsyncTask(this, offset, 1);
    }

    @Override
    public final RecyclerViewAdapter$ViewHolder createViewHolder(ViewGroup parent) {
        return new ClanHistoryAdapter$EntryViewHolder(this, parent);
    }

}
