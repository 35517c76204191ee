/*
 * Shows the general game log as HTML and lets the player delete it after a yes/no confirmation.
 */
package com.lorriza.truefishing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorriza.truefishing.util.Logger;

public class ActGameLog extends BaseActivity {

	/**
	 * Shared by onPostCreate and the delete handler, which updates it in place.
	 */
	private TextView TLog;
	
	public void onClearLogClick(View view) {
		new AlertDialog.Builder(this)
			.setTitle(R.string.deleting)
			.setMessage(R.string.deletelog)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	// After deletion the view shows the no-events text directly, without reading
		        	// the log again.
		        	Logger.deleteLog(Logger.LogType.GENERAL);
		        	TLog.setText(R.string.noevents);
		        }
		    }).setNegativeButton(R.string.no, null).show();
	}
	
	@Override
	public void onPostCreate() {
		setContentView(R.layout.gamelog);
        
        TLog = (TextView) findViewById(R.id.gamelog_tlog);
        String data = Logger.readAll(Logger.LogType.GENERAL);
        // An empty log string shows the no-events text instead of empty HTML.
        if(!data.equals("")) TLog.setText(Html.fromHtml(data));
        else TLog.setText(R.string.noevents);
	}
}
