/*
 * Shows the fish stored as files in the inventory/sadok directory under the app files folder and
 * sells them for game balance. loadInfo reads each stored fish, looks up its trophy weight in
 * fishes.db and fills the list adapter. The sell button calls saleFish, which prices or converts
 * the stored fish, deletes their files, adds the total to the balance and saves settings. After a
 * sale the shown list is cleared to match the emptied directory.
 */
package com.lorriza.truefishing;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lorriza.truefishing.classes.Fish;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.helpers.DBHelper;
import com.lorriza.truefishing.util.ArrayUtils;
import com.lorriza.truefishing.util.DB;
import com.lorriza.truefishing.util.achievements.AchievementsHandler;
import com.lorriza.truefishing.util.inventory.InvConverter;
import com.lorriza.truefishing.widget.FishItemAdapter;
import com.lorriza.truefishing.widget.models.FishItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActSalefish extends BaseActList {
	
	private List<FishItem> data;
	private FishItemAdapter fAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class receives a new Bundle holding custom_layout=true instead of
		// savedInstanceState.
		Bundle b = new Bundle();
		b.putBoolean("custom_layout", true);
		super.onCreate(b);

		setContentView(R.layout.salefish, R.drawable.sale_fish_topic);
	}
	
	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		finish();
	}
	
	protected void loadInfo() {
		// Fish files that cannot be parsed are deleted while loading. If a trophy query returns no
		// cursor, the loop stops and only the fish read so far are listed.
		String path = getFilesDir().getPath().concat("/inventory/sadok");
		String[] files = new File(path).list();
		
		if (ArrayUtils.isEmpty(files)) {
			setAdapter(true);
			return;
		}
		
		SQLiteDatabase db = new DBHelper(this, "fishes.db").getWritableDatabase();
		if (db == null) {
			setAdapter(true);
			return;
		}
		
		String[] column = {"fish_trophy"};
		String selection = DB.getFishNamesColumn() + " = ?";
		data = new ArrayList<>(files.length);
		
		for (String file: files) {
			Fish f = Fish.fromJSON(path, file);
			if (f == null) {
				new File(path, file).delete();
				continue;
			}
			
			Cursor c = DB.query(db, "fishs", column, selection, new String[]{f.name});
			if (c == null) break;
			
			// Here a fish counts as a trophy when it is at least as heavy as the trophy
			// weight.
			boolean trophy = DB.getInt(c, "fish_trophy") <= f.weight;
			c.close();
			
			data.add(new FishItem(f.name, GameEngine.getWeight(this, f.weight), trophy));
		}
		
		if (db.isOpen()) db.close();
		setAdapter(false);
	}
	
	private void setAdapter(boolean init) {
		// With init set, data becomes an empty immutable list so the adapter is never handed null.
		if (init) data = Collections.emptyList();
		
		fAdapter = new FishItemAdapter(this, data);
		lv.setAdapter(fAdapter);
	}
	
	@SuppressWarnings("UnusedParameters")
	public void onFishPricesClick(View v) {
		startActivity(new Intent(this, ActFishPrices.class));
	}
	
	@SuppressWarnings("UnusedParameters")
	public void onSaleFishClick(View v) {
		int[] rez = saleFish();
		int sum = rez[0], nazh = rez[1];
		
		// saleFish has already deleted the files, so the shown list is emptied to match.
		data.clear();
		fAdapter.notifyDataSetChanged();
		if (nazh > 0) InvConverter.stack(this, "nazh");
		
		String toastText = getString(R.string.salefish_toast, props.formatter.format(sum));
		if (nazh > 0) toastText += getString(R.string.main_nazh_toast, nazh);
		showShortToast(toastText);
	}

	/**
	 * Static so it can run without this activity, using the application context. Returns {sum,
	 * nazh}; both are 0 when the directory is empty or the database cannot be opened. A null
	 * cursor stops the loop, leaving that fish's file and any later ones in place.
	 */
	@NonNull
	public static int[] saleFish() {
		int sum = 0, nazh = 0;
		
		Context app = AppInit.getContext();
		File[] files = new File(app.getFilesDir().getPath().concat("/inventory/sadok")).listFiles();
		
		if (ArrayUtils.isEmpty(files)) return new int[2];
		
		GameEngine props = GameEngine.getInstance();
		String[] columns = {"fish_prices", "fish_trophy"};
		String selection = DB.getFishNamesColumn() + " = ?";
		
		SQLiteDatabase db = new DBHelper(app, "fishes.db").getWritableDatabase();
		if (db == null) return new int[2];
		
		for (File file: files) {
			Fish f = Fish.fromJSON(file.getPath());
			if (f == null) {
				file.delete();
				continue;
			}
			
			if (props.makeNazh && Gameplay.isNazh(f.name, f.weight, app)) {
				// The nazh_nile_frog name becomes nazh_frog, nazh_clam is kept, and any other name
				// becomes nazh_fish before being added.
				if (f.name.equals(app.getString(R.string.nazh_nile_frog))) f.name = app.getString(R.string.nazh_frog);
				else if (!f.name.equals(app.getString(R.string.nazh_clam))) f.name = app.getString(R.string.nazh_fish);
				
				InvConverter.addNazh(app, f.name);
				nazh++;
			} else {
				Cursor c = DB.query(db, "fishs", columns, selection, new String[]{f.name});
				if (c == null) break;
				
				// Weight times price per thousand, truncated: weight 1500 at price 200 gives
				// 300000 / 1000 = 300, doubled to 600 when the weight reaches the trophy value.
				int price = f.weight * DB.getInt(c, "fish_prices") / 1000;
				if (f.weight >= DB.getInt(c, "fish_trophy")) price *= 2;
				
				sum += price;
				c.close();
			}
			file.delete();
		}
		
		if (db.isOpen()) db.close();
		if (nazh > 0) InvConverter.stack(app, "nazh");
		
		// The compound assignment casts back to int, so 101 becomes 151 rather than 151.5.
		if (props.isPremium()) sum *= 1.5;
		
		props.balance += sum;
		Settings.save();
		
		AchievementsHandler.check_money(app, false);
		
		return new int[]{sum, nazh};
	}

}
