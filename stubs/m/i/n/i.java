/*
 * Stand-in for an outside SDK that the shrinker left under the name m.i.n.i: the launcher
 * (ActMain.onCreate) hands it the activity before super.onCreate. The project has no code of its
 * own behind it, so the stand-in does nothing.
 */
package m.i.n;

import android.app.Activity;

public final class i {
    private i() {}

    public static void onCreate(Activity activity) {}
}
