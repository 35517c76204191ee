/*
 * Shows a paged list of online tour results through a ClanItemAdapter whose item count comes from
 * the "count" extra. It loads the first page only while the adapter is empty and opens a tour
 * description for a tapped entry.
 */
package com.lorriza.truefishing;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriza.truefishing.web.models.OnlineTourStat;
import com.lorriza.truefishing.widget.adapters.ClanItemAdapter;
import com.lorriza.truefishing.widget.adapters.RecyclerViewAdapter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ActTourStatList extends BaseLoadActivity implements RecyclerViewAdapter.OnItemClickListener {
    /**
     * Created with the activity, so it already exists when onPostCreate and loadInfo use it.
     */
    public final ClanItemAdapter adapter = new ClanItemAdapter(LifecycleOwnerKt.getLifecycleScope(this), this, (byte) 1);

    @Override
    public void onPostCreate() {
        setContentView(R.layout.ot_stat_list, R.drawable.stat_topic);
        // A missing "count" extra sets 0.
        adapter.setCount(getIntent().getIntExtra("count", 0));
        adapter.setup((RecyclerView) findViewById(R.id.rv));
        // Back stops any further page loads before the screen closes.
        addOnBackPressedCallback(() -> {
            adapter.setDisableLoading(true);
            finish();
        });
    }

    @Override
    public void onItemClick(Object o) {
        OnlineTourStat item = (OnlineTourStat) o;
        Intent i = new Intent(this, ActOnlineTourDescription.class);
        i.putExtra("id", item.tour.id);
        i.putExtra("tour", item.tour);
        i.putExtra("place", item.place);
        // The "stat" flag tells the description screen it was opened from this statistics list.
        i.putExtra("stat", true);
        startActivity(i);
    }

    @Override
    protected Object loadInfo(Continuation<? super Unit> $completion) {
        // Checking the item count keeps a repeated loadInfo from requesting the first page again
        // once items are shown.
        if (adapter.getItemCount() == 0) adapter.loadNext(0);
        return Unit.INSTANCE;
    }
}
