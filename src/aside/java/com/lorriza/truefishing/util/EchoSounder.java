/*
 * Renders a side-view sonar picture of the depth-grid column that holds the selected tackle's drop
 * point, and shows it in a popup. showEchoPopup inflates the popup and calls drawMap only when a
 * tackle is selected and dropped. drawMap paints the bottom profile, optional Kosyak marks and the
 * hook depth onto a copy of the background bitmap. Depths come from the 15-row by 33-column
 * DepthMap array, multiplied by 100 and capped by the range of the GameEngine's echo_type.
 */
package com.lorriza.truefishing.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.helpers.DBHelper;

public class EchoSounder {
	
	private static Paint createRedPaint()
	{
		Paint p = new Paint();		
		p.setAntiAlias(true);
		p.setARGB(255, 255, 0, 0);
		p.setStrokeWidth(3);
		p.setSubpixelText(true);
		p.setTextSize(20);
		return p;		
	}
	private static Paint createBluePaint()
	{
		Paint p = new Paint();		
		p.setAntiAlias(true);
		p.setARGB(255, 0, 0, 255);
		p.setStrokeWidth(3);
		return p;
	}
	private static Paint createGreenPaint()
	{
		Paint p = new Paint();		
		p.setAntiAlias(true);
		p.setARGB(255, 0, 153, 0);
		p.setStrokeWidth(3);
		return p;
	}
	private static Paint createDarkGreenPaint()
	{
		Paint p = new Paint();		
		p.setAntiAlias(true);
		p.setARGB(255, 0, 40, 0);
		p.setStrokeWidth(3);
		return p;
	}
	
	private static Drawable drawMap(ActLocation al)
	{
		GameEngine e = GameEngine.getInstance();
		
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		// Turning off density scaling keeps the bitmap at its resource pixel size, and every
		// coordinate below is derived from that size.
		bfo.inScaled = false;
		// Decoded resources are immutable, so this ARGB_8888 copy is what the Canvas is able to
		// draw on.
		Bitmap mutableBitmap = BitmapFactory.decodeResource(al.getResources(), R.drawable.echo_back, bfo).                
				copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(mutableBitmap);
		Paint p = createRedPaint();
		
		// Width is set from the height at 3:2, the ratio the popup also uses; e.g. a 400 px height
		// gives w 600, dist_coeff 37 (integer 600/16) and echo_h_dist 100.
		int w = mutableBitmap.getHeight()*3/2;
		int h = mutableBitmap.getHeight();

		int echo_h_dist = h/4;		
		
		// grid cell (33 x 15) of the drop point
		int x = al.selectedUd.getDropPoint().x/(al.Loc.getWidth()/33);
		// Pixel coordinates are divided by the cell size; e.g. a 450 px tall location gives 30 px
		// rows, so a y of 95 falls in row 3.
		int y = al.selectedUd.getDropPoint().y/(al.Loc.getHeight()/15);
		double dm[][] = DepthMap.getDM(e.locID);
		int max = getMaxDepth(dm);
		int echo_max_glubina = 0;
		
		// Any other echo_type leaves the range at 0.
		if (e.echo_type.equals("stock")) { echo_max_glubina = 300; }		
		if (e.echo_type.equals("pro")) { echo_max_glubina = 600; }
		if (e.echo_type.equals("premium")) { echo_max_glubina = 1005; }						
		int glubina = al.getDepth((int)al.selectedUd.getselectedDepth(), al.selectedUd.getDropPoint().x, al.selectedUd.getDropPoint().y);
		double k = 0.56;
		// When the map is deeper than the device reaches, max is clamped so that the vertical
		// scale and floor end at the device's limit.
		if (max > echo_max_glubina) { max = echo_max_glubina; }		
		// coeff turns depth units into pixels over 56% of the height; e.g. h 400 and depths 50 to
		// 300 give 224/250, about 0.9 px per unit.
		double coeff = (h*k)/(max - getMinDepth(dm));
		double dist_coeff = w/16;
		int floor = echo_h_dist + (int)(max*coeff);		
										
		// Each i from 1 to 15 plots grid row i-1 of column x at horizontal position i*dist_coeff
		// and joins it to the previous row's point.
		for(int i = 1; i < 16; i++) {
			int yi = echo_h_dist + (int)(dm[i-1][x]*coeff*100);
			int yp = 0;
			if (i != 1) { yp = echo_h_dist + (int)(dm[i-2][x]*coeff*100);	}
						
			if(dm[i-1][x]*100 < echo_max_glubina) {
				c.drawCircle((int)(i*dist_coeff), (int)(dm[i-1][x]*coeff*100) + echo_h_dist, 5, p);				
			}
			
			if (e.echo_type.equals("premium")) {
				for(int t = 0; t < e.Kosyak.size(); t++) {
					Integer[] i_kos = e.Kosyak.get(t);
					// An entry is drawn when its first two values match this column and row, at
					// half the bottom depth there, in the colour from getKosyakColor.
					if (i_kos[0] == x && i == i_kos[1] + 1)	{
						c.drawCircle((int)(i*dist_coeff), (int)(dm[i-1][x]*coeff*50) + echo_h_dist, 7, getKosyakColor(al, t));
					}															
				}
			}						     				
			
			if (i != 1) {						
				if (dm[i-1][x]*100 < echo_max_glubina && dm[i-2][x]*100 < echo_max_glubina) {
			    	c.drawLine((float)(i*dist_coeff), yi, (float)((i-1)*dist_coeff), yp, p);				
			    }
			    else if (dm[i-1][x]*100 > echo_max_glubina && dm[i-2][x]*100 < echo_max_glubina) {
					double xd = (i-1)*dist_coeff + (floor-yp)*dist_coeff/(yi-yp);
			    	c.drawLine((float)xd, floor, (float)((i-1)*dist_coeff), yp, p);
			    }
			    else if (dm[i-1][x]*100 < echo_max_glubina && dm[i-2][x]*100 > echo_max_glubina) {
					double xd = (i-1)*dist_coeff + (floor-yi)*dist_coeff/(yp-yi);
			    	c.drawLine((float)(i*dist_coeff), yi, (float)xd, floor, p);
			    }				    
			}
		}						

		if (glubina < echo_max_glubina) {			
			int glubina_dna = (int) (dm[y][x]*100);
			// y+1 puts the blue mark in the same column as row y in the loop above; the text shows
			// hook depth over bottom depth, with "> limit" for values past the range.
			c.drawCircle((int)((y+1)*dist_coeff), (int)(glubina*coeff) + echo_h_dist, 5, createBluePaint());
			c.drawText(al.getString(R.string.cm, glubina + " / " + (glubina_dna > echo_max_glubina ? "> " + echo_max_glubina : glubina_dna)), h*1.15f , h*0.22f, p);
		} else {
			c.drawText(al.getString(R.string.cm, "> " + echo_max_glubina + " / > " + echo_max_glubina), h*1.1f , h*0.22f, p);
		}
		
		Drawable d = new BitmapDrawable(al.getResources(), mutableBitmap);
		return d;
	}
	/**
	 * Bright green when the fish row whose id is Kosyak[pos][4] lists, in its comma-separated
	 * fish_nazh_id, the nazh ID of the selected tackle's bait (nazh1 for 1, nazh2 for 2);
	 * otherwise dark green. The database is opened and closed on each call.
	 */
	private static Paint getKosyakColor(ActLocation al, int pos)
	{		
		GameEngine e = GameEngine.getInstance();
		DBHelper fishDBHelper = new DBHelper(al, "fishDB.db");
		SQLiteDatabase fishDB = fishDBHelper.getWritableDatabase();					
		Cursor cur = fishDB.query("fishs", null, "id = '" + e.Kosyak.get(pos)[4] + "'", null, null, null, null);
		cur.moveToFirst();
		String[] mas = cur.getString(cur.getColumnIndex("fish_nazh_id")).split(",");
		cur.close();
		fishDB.close();
		
		for(int i = 0; i < mas.length; i++) {
			if (al.selectedUd() == 1 && Integer.parseInt(mas[i]) == Gameplay.getNazhID(e.nazh1.name) || 
				al.selectedUd() == 2 && Integer.parseInt(mas[i]) == Gameplay.getNazhID(e.nazh2.name))
					return createGreenPaint();
		}
		return createDarkGreenPaint();
	}
	/**
	 * Scans all 15 x 33 cells in the same truncated x100 integer units that drawMap compares
	 * against.
	 */
	private static int getMaxDepth(double[][] dm)
	{
		int glubina; int max = (int)(dm[0][0]*100);		
		for(int x = 0; x < 33; x++) {
			for(int y = 0; y < 15; y++)	{
				glubina = (int)(dm[y][x]*100);
				if (glubina > max) { max = glubina; }				
			}
		}
		return max;
	}
	private static int getMinDepth(double[][] dm)
	{
		int glubina; int min = (int)(dm[0][0]*100);
		for(int x = 0; x < 33; x++) {
			for(int y = 0; y < 15; y++)	{
				glubina = (int)(dm[y][x]*100);
				if (glubina < min) { min = glubina; }				
			}
		}
		return min;
	}
	
	public static void showEchoPopup(ActLocation al)
	{
		LayoutInflater inflater = LayoutInflater.from(al);
		View echo_view = inflater.inflate(R.layout.echo, null);												
		final PopupWindow pw = new PopupWindow(echo_view, (int)(al.Loc.getHeight()*1.5), al.Loc.getHeight(), true);
		pw.showAtLocation(al.findViewById(R.id.loc_rl), Gravity.CENTER, 0, 0);							
			
		ImageView iv = (ImageView)echo_view.findViewById(R.id.echo_back);
		// Without a dropped tackle the layout's own image stays, since drawMap reads the drop
		// point.
		if(al.selectedUd != null && al.selectedUd.isDropped()) {			
			iv.setImageDrawable(drawMap(al));
		}
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        pw.dismiss();								
			}
		});		
	}
}
