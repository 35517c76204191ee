/*
 * Shows the clan history as a paged recycler list loaded in the activity's lifecycle scope,
 * starting with loadNext(0), and opens a user profile dialog for a tapped entry.
 */
package com.lorriza.truefishing;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriza.truefishing.dialogs.UserProfileDialog;
import com.lorriza.truefishing.widget.adapters.ClanHistoryAdapter;
import com.lorriza.truefishing.widget.adapters.RecyclerViewAdapter;

import org.json.JSONObject;

public final class ActClanHistory extends BaseActivity implements RecyclerViewAdapter.OnItemClickListener {

    @Override
    public void onPostCreate() {
        setContentView(R.layout.clan_history, R.drawable.clan_history_topic);

        final RecyclerViewAdapter adapter = new ClanHistoryAdapter(LifecycleOwnerKt.getLifecycleScope(this), this);
        adapter.setup((RecyclerView) findViewById(R.id.rv));
        adapter.loadNext(0);
        // Back stops any further page loads before the screen closes.
        addOnBackPressedCallback(() -> {
            adapter.setDisableLoading(true);
            finish();
        });
    }

    @Override
    public void onItemClick(Object o) {
        // Items arrive as JSON objects; an entry without "user_id" opens the dialog with id 0.
        JSONObject item = (JSONObject) o;
        new UserProfileDialog(this, item.optString("nick"), item.optLong("user_id")).show();
    }

    @Override
    public boolean getLandscape() {
        return true;
    }
}
