/*
 * Shows the player's statistics bound to props and links to the skills, achievements, collections
 * and records screens. The records button asks for local or online records only when a connection
 * can be tried.
 */
package com.lorriza.truefishing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.databinding.StatBindingImpl;
import com.google.firebase.crashlytics.internal.common.CommonUtils;

public final class ActStat extends BaseActivity implements DialogInterface.OnClickListener {

    @Override
    public void onPostCreate() {
        help_index = 8;
        setContentView(R.layout.stat, R.drawable.stat_topic);
        ((StatBindingImpl) ViewDataBinding.bind(findViewById(R.id.ll), R.layout.stat, null)).setProps(props);
    }

    public void onSkillsClick(View v) {
        startActivity(new Intent(this, ActSkills.class));
    }

    public void onAchievementsClick(View v) {
        startActivity(new Intent(this, ActAchievements.class));
    }

    public void onCollectionsClick(View v) {
        startActivity(new Intent(this, ActCollections.class));
    }

    public void onRecordsClick(View v) {
        // When CommonUtils.canTryConnection is false the choice is skipped and local records open
        // directly.
        if (CommonUtils.canTryConnection(this))
            new AlertDialog.Builder(this) .setItems(R.array.stat_records, this) .show();
        else
            startActivity(new Intent(this, ActRecords.class));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 of the R.array.stat_records list opens ActRecords; any other index opens
        // ActOnlineRecords.
        startActivity(new Intent(this, (which == 0) ? ActRecords.class : ActOnlineRecords.class));
    }
}
