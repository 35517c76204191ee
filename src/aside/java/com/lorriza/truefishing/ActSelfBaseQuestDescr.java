/*
 * Shows the progress of a self-base quest to add or remove a fish, chosen by the action extra
 * "add" or "del". loadInfo fills the title, the status line with the fish name and its count
 * toward a fixed target (15 to add, 30 to remove), and the description. accept does nothing.
 * cancel clears the chosen quest's fish and count in props and then closes.
 */
package com.lorriza.truefishing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActSelfBaseQuestDescr extends BaseActDescr {

	@Override
	protected void loadInfo() {
		TextView descr = (TextView)findViewById(R.id.questd_descr);
		String action = getIntent().getStringExtra("action");

		if (action.equals("add")) {
			String name = Gameplay.getFishNameByID(props.add_quest);
			tname.setText(R.string.self_base_quest_add);

			// add_quest holds the fish id and add_quest_count its progress toward 15; the leading
			// space separates this text from what tcond already holds.
			tcond.append(" " + getString(R.string.self_base_quest_status, name, props.add_quest_count, 15));
			
			// Adds the trophy weight for the same fish.
			tcond.append(" " + getString(R.string.self_base_trophy, GameEngine.getWeight(this, Gameplay.getTrophyById(props.add_quest))));
			
			descr.setText(getString(R.string.self_base_quest_add_msg, name));
		}

		if (action.equals("del")) {
			String name = Gameplay.getFishNameByID(props.del_quest);
			tname.setText(R.string.self_base_quest_del);

			// The delete target is 30, and this line is appended without a leading space.
			tcond.append(getString(R.string.self_base_quest_status, name, props.del_quest_count, 30));
			descr.setText(getString(R.string.self_base_quest_del_msg, name));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_base_quest);
		tname = (TextView) findViewById(R.id.questd_name);
		tcond = (TextView) findViewById(R.id.questd_condition);
	}

	@Override
	public void accept(View view) {}
	@Override
	public void cancel(View view) {
		String action = getIntent().getStringExtra("action");
		// Setting both the fish id and the count to 0 clears that quest.
		if (action.equals("add")) {props.add_quest = 0; props.add_quest_count = 0;}
		if (action.equals("del")) {props.del_quest = 0; props.del_quest_count = 0;}
		finish();
	}
}
