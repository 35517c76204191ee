/*
 * Displays one quest and moves it through the statuses INACTIVE, ACTIVE, COMPLETE and ENDED.
 * onCreate picks the quest: a nonzero quest_id extra loads it from files/quests/<id>.bin, while
 * zero uses props.randomQuest. loadInfo fills the name, description, experience, NPC and reward,
 * then setConditions lists the catch requirements. accept advances the status and pays rewards,
 * and cancel resets progress. Both write the quest back, to its file or to props.randomQuest,
 * before finishing with RESULT_OK, except when accept is pressed on an ACTIVE quest.
 */
package com.lorriza.truefishing;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriza.truefishing.classes.Quest;
import com.lorriza.truefishing.helpers.DBHelper;
import com.lorriza.truefishing.util.Dialogs;
import com.lorriza.truefishing.util.MiscItems;
import com.lorriza.truefishing.util.achievements.AchievementsHandler;
import com.lorriza.truefishing.util.quests.QuestItems;
import com.lorriza.truefishing.util.quests.RandomQuest;

public class ActQuestDescr extends BaseActDescr {

	/**
	 * A quest_id of 0 means the random quest held in props; questfile is built even then but is
	 * only read or written for a nonzero id.
	 */
	private Quest q;
	private int quest_id;
	private String questfile;
	
	/**
	 * All fish names are read first, in the order the query returns them, so fish id n is shown as
	 * names[n-1]. Arrays ending in Q are shown in every status; those ending in C appear only for
	 * ACTIVE and COMPLETE quests, next to them.
	 */
	private void setConditions() {
		String lang = AppInit.getInstance().lang;
		DBHelper dbh = new DBHelper(this, "fishDB.db");
        SQLiteDatabase mDb = dbh.getWritableDatabase();
        Cursor cursor = mDb.query("fishs", new String[] {"names_"+lang}, null, null, null, null, null);
        cursor.moveToFirst();
        int nCol = cursor.getColumnIndex("names_"+lang);
        String[] names = new String[cursor.getCount()];
        for (int i = 0; i < names.length; i++) {
        	names[i] = cursor.getString(nCol);
        	cursor.moveToNext();
        }
        cursor.close(); mDb.close();
		
        // INACTIVE quests show requirements only. In the per-fish types the loop runs over
        // fish_idQ and reads numbersQ and weightQ at the same index, so those arrays must be at
        // least as long.
        if (q.status.equals("INACTIVE")) {
				if (q.type.equals("col")) {
					tcond.append(getString(R.string.quest_inactive_col, q.numbersQ[0]));
				}
				if (q.type.equals("w")) {
					tcond.append(getString(R.string.quest_inactive_w, GameEngine.getWeight(this, Integer.parseInt(q.weightQ[0]))));
				}
				if (q.type.equals("vid_col")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_inactive_vid_col, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersQ[i]));
				}
				if (q.type.equals("spin_vid_col")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_inactive_spin_vid_col, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersQ[i]));
				}
				if (q.type.equals("prikorm")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_inactive_vid_col, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersQ[i]));
					String[] pknames = getResources().getStringArray(R.array.prikorm_names);
					// item_id is 1-based into prikorm_names, so item_id 2 shows pknames[1].
					tcond.append(getString(R.string.quest_prikorm) + " " + pknames[q.item_id-1]);
				}
				if (q.type.equals("vid_w")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_inactive_vid_w, names[Integer.parseInt(q.fish_idQ[i])-1], GameEngine.getWeight(this, Integer.parseInt(q.weightQ[i]))));
				}
				if (q.type.equals("col_w")) {
					tcond.append(getString(R.string.quest_inactive_col_w, q.numbersQ[0], GameEngine.getWeight(this, Integer.parseInt(q.weightQ[0]))));
				}
				if (q.type.equals("vid_col_w")) {
					for (int i=0; i < q.fish_idQ.length; i++) {
						// A weightQ entry is either "+N", shown with the _more string after
						// substring(1) drops the plus, or a range "A-B", so "500-1000" renders as
						// getWeight(500) + " - " + getWeight(1000).
						if (q.weightQ[i].contains("+")) {
							String wname = GameEngine.getWeight(this, Integer.parseInt(q.weightQ[i].substring(1)));
							tcond.append(getString(R.string.quest_inactive_vid_col_w_more, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersQ[i], wname));
						} else {
							String[] weights = q.weightQ[i].split("-");
							String wname = GameEngine.getWeight(this, Integer.parseInt(weights[0])) + " - "
									+ GameEngine.getWeight(this, Integer.parseInt(weights[1]));
							tcond.append(getString(R.string.quest_inactive_vid_col_w, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersQ[i], wname));
						}
					}
				}
			}
		
		// ACTIVE and COMPLETE quests use the same layout, and for both the accept button image is
		// swapped to quest_complete.
		if (q.status.equals("ACTIVE") || q.status.equals("COMPLETE")) {
				if (q.type.equals("col")) {
					tcond.append(getString(R.string.quest_active_col, q.numbersC[0], q.numbersQ[0]));
				}
				if (q.type.equals("w")) {
					tcond.append(getString(R.string.quest_active_w, GameEngine.getWeight(this, Integer.parseInt(q.weightC[0])),
							GameEngine.getWeight(this, Integer.parseInt(q.weightQ[0]))));
				}
				if (q.type.equals("vid_col")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_active_vid_col, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersC[i], q.numbersQ[i]));
				}
				if (q.type.equals("spin_vid_col")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_active_spin_vid_col, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersC[i], q.numbersQ[i]));
				}
				if (q.type.equals("prikorm")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_active_vid_col, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersC[i], q.numbersQ[i]));
					String[] pknames = getResources().getStringArray(R.array.prikorm_names);
					tcond.append(getString(R.string.quest_prikorm) + " " + pknames[q.item_id-1]);
				}
				if (q.type.equals("vid_w")) {
					for (int i=0; i < q.fish_idQ.length; i++)
						tcond.append(getString(R.string.quest_active_vid_w, names[Integer.parseInt(q.fish_idQ[i])-1], GameEngine.getWeight(this, Integer.parseInt(q.weightC[i])), GameEngine.getWeight(this, Integer.parseInt(q.weightQ[i]))));
				}
				if (q.type.equals("col_w")) {
					tcond.append(getString(R.string.quest_active_col_w, q.numbersC[0], q.numbersQ[0], GameEngine.getWeight(this, Integer.parseInt(q.weightQ[0]))));
				}
				if (q.type.equals("vid_col_w")) {
					for (int i=0; i < q.fish_idQ.length; i++) {
						if (q.weightQ[i].contains("+")) {
							String wname = GameEngine.getWeight(this, Integer.parseInt(q.weightQ[i].substring(1)));
							tcond.append(getString(R.string.quest_active_vid_col_w_more, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersC[i], q.numbersQ[i], wname));
						} else {
							String[] weights = q.weightQ[i].split("-");
							String wname = GameEngine.getWeight(this, Integer.parseInt(weights[0])) + " - "
									+ GameEngine.getWeight(this, Integer.parseInt(weights[1]));
							tcond.append(getString(R.string.quest_active_vid_col_w, names[Integer.parseInt(q.fish_idQ[i])-1], q.numbersC[i], q.numbersQ[i], wname));
						}
					}
				}
				
				((ImageView) findViewById(R.id.questd_accept)).setImageResource(R.drawable.quest_complete);
			}
	}

	@Override
	public void accept(View view) {
		// Only COMPLETE pays out. A positive money value adds to the balance and rechecks money
		// achievements; a money value of 0 matches no case and gives nothing.
		if (q.status.equals("COMPLETE")) {
			if (q.money > 0) {
				props.balance += q.money;
	    		AchievementsHandler.check_money(this, true);
			} else switch (q.money) {
				// negative values encode an item reward instead of money
				case -1: QuestItems.give(QuestItems.Items.Ded); break;
				case -2: QuestItems.give(QuestItems.Items.Vert); break;
				case -3: QuestItems.give(QuestItems.Items.NeStandart); break;
				case -4: QuestItems.give(QuestItems.Items.Sokol); break;
				case -5: QuestItems.give(QuestItems.Items.Karp); break;
				case -6: QuestItems.give(QuestItems.Items.Volga); break;
				case -7: QuestItems.give(QuestItems.Items.King); break;
				case -8: QuestItems.give(QuestItems.Items.GMP1); break;
				case -9: QuestItems.give(QuestItems.Items.GMP2); break;
				case -10: QuestItems.give(QuestItems.Items.GMP3); break;
				case -11: QuestItems.give(QuestItems.Items.GMP4); break;
				case -12: QuestItems.give(QuestItems.Items.GMP5); break;
				case -13: QuestItems.give(QuestItems.Items.GMP6); break;
				case -14: QuestItems.give(QuestItems.Items.GMP7); break;
				case -15: QuestItems.give(QuestItems.Items.GMP8); break;
				case -16: QuestItems.give(QuestItems.Items.GMP9); break;
				case -17: QuestItems.give(QuestItems.Items.GMP11); break;
				case -18: QuestItems.give(QuestItems.Items.GMP12); break;
				case -19: QuestItems.give(QuestItems.Items.GMP13); break;
				case -20: QuestItems.give(QuestItems.Items.Prikorm); break;
				case -21: MiscItems.give(MiscItems.Items.repairkit, 75); break;
				case -22: MiscItems.give(MiscItems.Items.modifier, 15); break;
				case -23: QuestItems.give(QuestItems.Items.GMP10); break;
				case -24: QuestItems.give(QuestItems.Items.GMP14); break;
			}

			// Experience is always added for a completed quest, and the totals are recalculated.
			props.exp += q.exp; props.ReCalcExp();
			
			// The status is set to ENDED before saving. A file quest keeps its ENDED state on
			// disk, while the random quest is replaced by a newly generated one with
			// randomQuestMin reset to 0.
			q.status = "ENDED";
			if (quest_id != 0) q.Serialize(questfile);
			else {
				props.randomQuest = RandomQuest.generateQuest();
				props.randomQuestMin = 0;
			}

			setResult (RESULT_OK); finish();
		} else if (q.status.equals("ACTIVE")) {
			// An ACTIVE quest is left unchanged and the activity stays open.
			Dialogs.showDialog(this, R.string.quest_not_completed_title, R.string.quest_not_completed_msg);
		} else if (q.status.equals("INACTIVE")) {
			// Activating stores the quest. A random quest goes back to props with randomQuestMin
			// set to 480.
			q.status = "ACTIVE";
			if (quest_id != 0) q.Serialize(questfile);
			else {
				props.randomQuest = q;
				props.randomQuestMin = 480;
			}

			setResult (RESULT_OK);finish();
		}
	}

	@Override
	public void cancel(View view) {
		// In any status, the quest returns to INACTIVE with every progress entry reset to the
		// string "0", and is then saved.
		q.status = "INACTIVE";
		for (int i = 0; i < q.weightC.length; i++) q.weightC[i] = "0";
		for (int i = 0; i < q.numbersC.length; i++) q.numbersC[i] = "0";
		for (int i = 0; i < q.fish_idC.length; i++) q.fish_idC[i] = "0";
		if (quest_id != 0) q.Serialize(questfile);
		else props.randomQuest = q;
		
		setResult (RESULT_OK); finish();
	}
	
	@Override
	protected void loadInfo() {
		tname.setText(q.name);

		TextView tdescr = (TextView)findViewById(R.id.questd_descr);
		tdescr.setText(q.descr);

		TextView tnexp = (TextView)findViewById(R.id.questd_nexp);
		tnexp.setText(getString(R.string.exp, q.exp));

		if (q.npc_name == null) {
			findViewById(R.id.questd_npc_name).setVisibility(View.GONE);
		} else {
			TextView tnpc = (TextView)findViewById(R.id.questd_npc_name);
			tnpc.setText(getString(R.string.character, q.npc_name));
		}

		// A negative money value shows an item name from quest_items[|money|-1], so -21 shows
		// quest_items[20].
		if (q.money < 0)
			tnagr.setText(getResources().getStringArray(R.array.quest_items)[Math.abs(q.money)-1]);
		else tnagr.setText(getString(R.string.money, q.money));

		// tcond is reset to the condition heading, which setConditions then appends to.
		tcond.setText(R.string.condition);
		setConditions();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quest_descr);
		if (props.screenOn) setScreenOn();
		// The orientation extra is read only on non-tablets; "landscape" locks the screen to
		// sensor landscape.
		if (!tablet) {
			String orientation = getIntent().getStringExtra("orientation");
			if (orientation.equals("landscape")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		tname = (TextView) findViewById(R.id.questd_name);
		tcond = (TextView) findViewById(R.id.questd_condition);
		tnagr = (TextView) findViewById(R.id.questd_nmoney);

		quest_id = getIntent().getIntExtra("quest_id", 0);
		questfile = getFilesDir() + "/quests/" + quest_id + ".bin";
		if (quest_id != 0) q = Quest.Deserialize(questfile);
		else q = props.randomQuest;
	}
}
