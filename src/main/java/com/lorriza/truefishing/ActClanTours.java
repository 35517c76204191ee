/*
 * Lists the tours of the player's clan, fetched through Auth with the clan id. Creating or viewing
 * a tour goes through an activity-result launcher, and this list closes when either launched
 * screen returns RESULT_OK.
 */
package com.lorriza.truefishing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResult;

import com.lorriza.truefishing.web.Auth;
import com.lorriza.truefishing.web.models.ClanTour;
import com.lorriza.truefishing.widget.adapters.ClanTourAdapter;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import java.util.List;

public final class ActClanTours extends BaseActTours {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before the activity starts; onClick and onItemClick launch only
        // while launcher is non-null.
        registerForActivityResult(this);
    }

    @Override
    public void onPostCreate() {
        help_type = "clan";
        help_index = 4;
        setContentView(R.layout.online_tours, R.drawable.clan_tours_topic);
    }

    @Override
    protected Object loadTours(Continuation<? super Serializable> $completion) {
        // Only whether the "accepted" extra is present matters, not its value.
        return Auth.INSTANCE.getTours(props.clan.getId(), getIntent().hasExtra("accepted"), $completion);
    }

    @Override
    public ArrayAdapter getAdapter(List items) {
        return new ClanTourAdapter(this, items);
    }

    @Override
    public void onClick(View v) {
        if (launcher != null) launcher.launch(new Intent(this, ActClanTourCreate.class));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final Intent i = new Intent(this, ActClanTourDescription.class);
        // Adapter items must be ClanTour objects, since the tapped one is cast and passed on as
        // the "tour" extra.
        if (launcher != null) launcher.launch(i.putExtra("tour", (ClanTour) parent.getAdapter().getItem(position)));
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Any other result code, such as a cancel, keeps the list open.
        if (result.getResultCode() == Activity.RESULT_OK) finish();
    }

    @Override
    public boolean getLandscape() {
        return true;
    }
}
