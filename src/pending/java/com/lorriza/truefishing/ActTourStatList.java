package com.lorriza.truefishing;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorriza.truefishing.web.models.OnlineTourStat;
import com.lorriza.truefishing.widget.adapters.ClanItemAdapter;
import com.lorriza.truefishing.widget.adapters.RecyclerViewAdapter$OnItemClickListener;

import io.appmetrica.analytics.impl.Eb$$ExternalSyntheticLambda0;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ActTourStatList extends BaseLoadActivity implements RecyclerViewAdapter$OnItemClickListener {
    public final ClanItemAdapter adapter = new ClanItemAdapter(this, 1);

    @Override
    public void onPostCreate() {
        setContentView(R.layout.ot_stat_list, R.drawable.stat_topic);
        // count is set before setup and is 0 when the extra is absent.
        adapter.count = getIntent().getIntExtra("count", 0);
        adapter.setup((RecyclerView) findViewById(R.id.rv));
        addOnBackPressedCallback(new Eb$$ExternalSyntheticLambda0(15, adapter, this));
    }

    @Override
    public void onItemClick(Object o) {
        // Items must be OnlineTourStat; any other object throws ClassCastException.
        OnlineTourStat item = (OnlineTourStat) o;
        Intent i = new Intent(this, ActOnlineTourDescription.class);
        i.putExtra("id", item.tour.id);
        i.putExtra("tour", item.tour);
        i.putExtra("place", item.place);
        i.putExtra("stat", true);
        startActivity(i);
    }

    @Override
    public Object loadInfo(Continuation<? super Unit> $completion) {
        // Loads only while the list is empty, so calling loadInfo again keeps the loaded rows and
        // does not restart from 0.
        if (adapter.list.size() == 0) adapter.loadInfo(0);
        return Unit.INSTANCE;
    }
}
