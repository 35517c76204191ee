/*
 * Lists hooks in shop_item rows, showing each stacked item's name, its prop plus prop_add, and a
 * state text coloured by condition. When the hosting activity is a drag listener, each row becomes
 * a drop target that carries its InventoryItem in the tag. Otherwise, in landscape, the first row
 * is green and the rest are grey. Landscape rows also get a thin background when first inflated.
 */
package com.lorriza.truefishing.widget.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorriza.truefishing.BaseActivity;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.inventory.InventoryItem;
import com.lorriza.truefishing.inventory.Zipper;
import com.lorriza.truefishing.widget.InventoryItemAdapter;
import com.lorriza.truefishing.widget.models.HookList;
import com.lorriza.truefishing.widget.models.StackableList;

public final class HookItemAdapter extends StackableInventoryItemAdapter {
    public final BaseActivity act;
    public final int grey, green;

    public HookItemAdapter(BaseActivity context, HookList items) {
        super(items);
        act = context;
        // Colours are resolved only in landscape; in portrait they stay 0 and are not applied,
        // since the colouring branch below needs landscape.
        grey = act.getLandscape() ? context.getColor(R.color.grey) : 0;
        green = act.getLandscape() ? context.getColor(R.color.green) : 0;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        BaseActivity act = this.act;
        boolean created = convertView == null;
        if (created) {
            LayoutInflater inflater = act.getLayoutInflater();
            convertView = inflater.inflate(R.layout.shop_item, null);
        }

        // The thin background is set only on new views; recycled views keep the one they got when
        // they were inflated.
        if (created) { //если конвертВью только что создан
            if (act.getLandscape()) {
                ImageView back = convertView.findViewById(R.id.img_back);
                back.setImageResource(R.drawable.shop_item_thin);
            }
        }

        TextView text = convertView.findViewById(R.id.name);
        TextView text1 = convertView.findViewById(R.id.prop);

        StackableList list = this.list;
        InventoryItem item = list.get(position);
        text.setText(list.getItemName(act, position));
        text1.setText(item.prop + item.prop_add);
        TextView text2 = convertView.findViewById(R.id.price);
        text2.setText(Zipper.getItemState(act, item));
        // The state colour is set on every bind, so a recycled row never keeps the previous item's
        // colour.
        text2.setTextColor(InventoryItemAdapter.getStateColor(act, item.sost));

        if(act instanceof View.OnDragListener) { //режим взаимодействия
            convertView.setOnDragListener((View.OnDragListener)act);
            convertView.setTag(item); //установка в поле tag для передачи данных, которые будут перетаскиваться вместе с view
        } else if (act.getLandscape()) { //просмотр
            int color;  //текущий крючок выделен зелёным в полке
            // Row 0 is green and the others grey; drag mode skips this branch, so its rows keep
            // the layout's text colour.
            if(position == 0) color = green;
            else color = grey;
            text.setTextColor(color);
            text1.setTextColor(color);
        }

        return convertView;
    }
}
