/*
 * Binds NazhItem rows showing name, property and an image fetched through the shared OBBHelper.
 * Outside inventory mode, all bitmaps are loaded up front in the constructor and looked up by
 * position. In inventory mode, images are fetched per bind. Chosen items are drawn in aquamarine.
 */
package com.lorriza.truefishing.util.listviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.NazhItem;
import com.lorriza.truefishing.helpers.OBBHelper;

import java.util.ArrayList;

public class NazhItemAdapter extends ArrayAdapter<NazhItem> {
    
	private final OBBHelper obb;
	private final Context context;
	private Bitmap[] imgs;
	private boolean inv;
    
	public NazhItemAdapter(Context con, ArrayList<NazhItem> items, boolean i) {
		super(con, R.layout.nazh_item, items);
		obb = OBBHelper.getInstance();
		context = con;
		inv = i;
		if (!inv) {
			// The cache is indexed by position, so the list must keep this size and order while
			// the adapter is in use.
			imgs = new Bitmap[items.size()];
			// The first item's prop_add decides for the whole list whether spin or nazh images are
			// loaded, so the list must be non-empty when inv is false.
			boolean spin = items.get(0).prop_add.equals(" %");
			for (int i1 = 0; i1 < items.size(); i1++) {
				int img = items.get(i1).imgid;
				imgs[i1] = spin ? obb.getSpinImage(img) : obb.getNazhImage(img);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) v = LayoutInflater.from(context).inflate(R.layout.nazh_item, null);
		NazhItem item = getItem(position);
		v.setTag(item.id);
        ((TextView)v.findViewById(R.id.item_name)).setText(item.name);
        ((TextView)v.findViewById(R.id.item_prop)).setText((item.prop == 0 ? "1*" : item.prop) + item.prop_add);
        if (!inv)
        	((ImageView)v.findViewById(R.id.item_img)).setImageBitmap(imgs[position]);
        else
        	((ImageView)v.findViewById(R.id.item_img)).setImageBitmap(obb.getNazhImage(item.imgid));
        Resources res = context.getResources();
        // Both branches set the colour, so a recycled row never keeps the previous item's
        // highlight.
        if (item.chosen) {
        	((TextView)v.findViewById(R.id.item_name)).setTextColor(res.getColor(R.color.aquamarine));
        	((TextView)v.findViewById(R.id.item_prop)).setTextColor(res.getColor(R.color.aquamarine));
        } else {
        	((TextView)v.findViewById(R.id.item_name)).setTextColor(res.getColor(R.color.white));
        	((TextView)v.findViewById(R.id.item_prop)).setTextColor(res.getColor(R.color.white));
        }
        return v;
    }
}
