/*
 * Displays one row of either of two lists, and the constructor chosen sets kind. Kind 0 shows a
 * clan history entry (date, nick and note) in clan_history_item. Kind 1 reuses the fish_sale_item
 * layout to show a clan member's nick, level and role. bind casts the bound object to a JSONObject
 * and fills the three text views according to kind.
 */
package com.lorriza.truefishing.widget.adapters;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.HTML;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public final class ClanHistoryAdapter$EntryViewHolder extends RecyclerViewAdapter$ViewHolder {
    public final int kind;
    public final TextView date;
    public final TextView nick;
    public final TextView note;

    public ClanHistoryAdapter$EntryViewHolder(ClanHistoryAdapter adapter, ViewGroup parent) {
        super(adapter, parent, R.layout.clan_history_item, false);
        kind = 0;
        date = itemView.findViewById(R.id.date);
        nick = itemView.findViewById(R.id.nick);
        note = itemView.findViewById(R.id.note);
        // Only the history variant registers this holder as the nick view's click listener; the
        // member variant sets no listener here.
        nick.setOnClickListener(this);
    }

    public ClanHistoryAdapter$EntryViewHolder(ClanPlayersAdapter adapter, ViewGroup parent) {
        super(adapter, parent, R.layout.fish_sale_item, true);
        kind = 1;
        // In the member variant the field names do not match their contents: date holds the name
        // view, nick holds the weight view and note holds the price view.
        date = itemView.findViewById(R.id.name);
        nick = itemView.findViewById(R.id.weight);
        note = itemView.findViewById(R.id.price);
    }

    @Override
    public final void bind(Object o) {
        Resources res = note.getResources();
        JSONObject entry = (JSONObject)o;
        switch (kind) {
            case 0:
                Calendar cal = new GregorianCalendar();
                // A missing "date" key reads as 0, which is the epoch start.
                cal.setTimeInMillis(entry.optLong("date"));
                // Each %t conversion consumes its own argument, so cal is passed three times: day
                // of month without padding, full month name, then 24-hour HH:MM.
                date.setText(String.format("%te %tB, %tR", cal, cal, cal));
                nick.setText(entry.optString("nick"));
                note.setText(entry.optString("note"));
                break;
            default:
                date.setText(entry.optString("nick"));
                nick.setText(String.valueOf(entry.optInt("level")));
                // Looks up a string named "clan_" plus the role, so an entry with no role uses
                // "clan_user".
                note.setText(HTML.getString(res, "clan_" + entry.optString("role", "user")));
                break;
        }
    }

}
