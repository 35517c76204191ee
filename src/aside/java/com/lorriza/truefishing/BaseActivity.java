/*
 * Shared activity base that forces landscape on tablets or when the GameEngine setting asks, keeps
 * the screen on if set, and registers itself with GameEngine as the current activity while
 * resumed. It builds each screen inside a common frame with an optional header image. When
 * onCreate's landscape request changes orientation, onCreate returns before onPostCreate and
 * initialized() stays false; orientation_changed is kept across saved state.
 */
package com.lorriza.truefishing;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

abstract public class BaseActivity extends Activity {

    public final GameEngine props = GameEngine.INSTANCE;
    /**
     * first_run turns false once a landscape request finds landscape already requested;
     * orientation_changed turns true when a request changes orientation, and only onCreate's
     * restore can clear it.
     */
    public boolean tablet, first_run = true, orientation_changed;

    public boolean forcedOrientation() {
        return "landscape".equals(getIntent().getStringExtra("orientation"));
    }

    public boolean setForcedOrientation() {
        boolean old = orientation_changed;
        if (forcedOrientation()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Returns true only when this call moved orientation_changed from false to true.
        return old != orientation_changed;
    }

    public boolean initialized() {
        // Returns false only after a request changed orientation and no later request found it
        // already set.
        return !orientation_changed || !first_run;
    }

    public void onPostCreate() {}

    public int getScreenParameter(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(size);
            // Type 0 gives the width and 1 the height, any other type 0; on API 17 and later this
            // is the display's real size in pixels.
            if (type == 0) return size.x;
            if (type == 1) return size.y;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (type == 0) return metrics.widthPixels;
            if (type == 1) return metrics.heightPixels;
        }
        return 0;
    }

    @Override
    public void setRequestedOrientation(int orientation) {
        // Repeating the current request counts as the settled pass and skips the system call.
        if (getRequestedOrientation() == orientation) first_run = false;
        else {
            super.setRequestedOrientation(orientation);
            orientation_changed = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring the flag lets it survive the activity being rebuilt.
        orientation_changed = savedInstanceState != null &&
                              savedInstanceState.getBoolean("orientation_changed");
        tablet = getResources().getBoolean(R.bool.is_tablet);

        if (tablet || props.getLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The request changed orientation, so setup and onPostCreate are skipped for this
            // instance.
            if (first_run) return;
        }

        if (props.getScreenOn()) getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
                                                      LayoutParams.FLAG_KEEP_SCREEN_ON);
        onPostCreate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("orientation_changed", orientation_changed);
    }

    @Override
    public void onResume() {
        super.onResume();
        props.setCurrentAct(this);
    }

    @Override
    public void onPause() {
        // Clears the shared reference only if it still points here, leaving another activity's
        // registration intact.
        if (equals(props.getCurrentAct())) props.setCurrentAct(null);
        super.onPause();
    }

    public void setContentView(int resid, int id_img) {
        // Each call sets the wrapper layout afresh, so its ViewStub is new and can be inflated
        // again.
        setContentView(R.layout.activity);

        ImageView img = findViewById(R.id.img);
        if (id_img == 0) img.setVisibility(View.GONE);
        else {
            img.setVisibility(View.VISIBLE);
            try {
                img.setImageResource(id_img);
            } catch (OutOfMemoryError e) {
                img.setVisibility(View.GONE);
            }
        }

        ViewStub stub = findViewById(R.id.content);
        stub.setLayoutResource(resid);
        stub.inflate();
    }
}
