/*
 * Builds an AlertDialog whose message and item list live in an inflated custom layout instead of
 * the builder's own areas. setItems fills the layout's ListView and keeps the click listener, and
 * setMessage writes to the layout's message view. show attaches the layout, shows the dialog, then
 * routes list clicks to the stored listener.
 */
package com.lorriza.truefishing.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.R;

public final class AlertDialogBuilder extends AlertDialog.Builder {
    public DialogInterface.OnClickListener listener;
    public final ListView lv;
    public final View view;

    public AlertDialogBuilder(ActInventory context) {
        super(context);
        this.view = context.getLayoutInflater().inflate(R.layout.alert_dialog, null);
        // Looks up the list once; both setItems overloads and show use this same instance.
        this.lv = (ListView) this.view.findViewById(android.R.id.list);
    }

    @Override // android.app.AlertDialog.Builder
    public final AlertDialog.Builder setItems(int i, DialogInterface.OnClickListener onClickListener) {
        // Loads a string array resource and passes it to the CharSequence overload, so both paths
        // fill the custom list instead of the builder's own item list.
        setItems((CharSequence[]) getContext().getResources().getStringArray(i), onClickListener);
        return this;
    }

    @Override // android.app.AlertDialog.Builder
    public final AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        // Without a setItems call the list has no adapter and shows nothing.
        this.lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, items));
        this.listener = onClickListener;
        return this;
    }

    @Override // android.app.AlertDialog.Builder
    public final AlertDialog.Builder setMessage(CharSequence charSequence) {
        ((TextView) this.view.findViewById(android.R.id.message)).setText(charSequence);
        return this;
    }

    @Override // android.app.AlertDialog.Builder
    public final AlertDialog show() {
        // The view must be attached before super.show() creates the dialog, or the custom layout
        // would not appear.
        setView(this.view);
        final AlertDialog show = super.show();
        this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener is read at click time and gets the shown dialog and the clicked
                // position; the dialog is dismissed after every click, even when no listener was
                // set.
                DialogInterface.OnClickListener onClickListener = AlertDialogBuilder.this.listener;
                if (onClickListener != null) {
                    onClickListener.onClick(show, position);
                }
                show.dismiss();
            }
        });
        return show;
    }
}
