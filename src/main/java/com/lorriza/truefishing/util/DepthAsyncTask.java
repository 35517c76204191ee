/*
 * Repeatedly steps a NumberPicker value: after 300 ms it adds params[1] to the start value
 * params[0] every 8 ms, within the limit params[2], until cancelled.
 */
package com.lorriza.truefishing.util;

import android.widget.NumberPicker;

import com.lorriza.truefishing.async.AsyncTask;

public class DepthAsyncTask extends AsyncTask<Integer, Integer, Void>
{
	private NumberPicker numberPicker;
	
	public DepthAsyncTask(NumberPicker np)
	{
		numberPicker = np;
	}
	
	@Override
    protected Void doInBackground(Integer... params)
	{
		try
		{ 
			Thread.sleep(300L);
			int n = params[0];										
			while (!isCancelled())
			{
				// E.g. start 5, step 2, limit 10 shows 7, then 9, and after that keeps showing 9.
				if (params[1] > 0 && params[1] + n <= params[2])
				{
					n += params[1];
				}
				if (params[1] < 0 && (params[1] + n > params[2]))
				{
					n += params[1];
				}
				publishProgress(n);			
				Thread.sleep(8L);								
			}
		}
		catch (InterruptedException ie) { }
		return null;
	}
	
	@Override
    protected void onProgressUpdate(Integer... result) {
		numberPicker.setValue(result[0]);										
    }
}
