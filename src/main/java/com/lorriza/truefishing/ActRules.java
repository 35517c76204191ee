/*
 * Shows the rules forum topic in a full-screen WebView with a window progress bar. Any other link
 * is handed to an external viewer through ACTION_VIEW. The back button is ignored until the first
 * page finishes loading.
 */
package com.lorriza.truefishing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ActRules extends Activity { 
	
	private boolean loaded;

	@Override
	public void onBackPressed() {
		// loaded is set only in onPageFinished, so back presses before then are dropped.
		if (loaded) super.onBackPressed();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_PROGRESS);
		WebView view = new WebView(this);
		setContentView(view);
		
		setProgressBarVisibility(true);
		view.setWebViewClient(new WebViewClient() {
			
			public void onPageFinished(WebView view, String url) {
				setProgressBarVisibility(false);
				loaded = true;
			} 
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.endsWith("fishing-forum.example/viewtopic.php?f=8&t=643")) {
					// Returning false lets this WebView load the rules page itself.
					return false;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
					return true;
				} 
			} 
		});
		
		view.setWebChromeClient(new WebChromeClient() { 
			public void onProgressChanged(WebView view, int progress) {
				// The WebView reports 0 to 100 and the window bar takes 0 to 10000, so 50 becomes
				// 5000.
				setProgress(progress * 100);
			} 
		});
		view.loadUrl("http://fishing-forum.example/viewtopic.php?f=8&t=643");
	} 
}
