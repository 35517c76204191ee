/*
 * Loads game art and sound descriptors from the APK expansion zip through one lazily created
 * shared instance. init must open the zip first; until then every image getter and getFd returns
 * null. Each image getter builds a path inside the zip and calls getImage or getDrawable, which
 * turn any read or decode failure into null. loadOBBResources decodes three frame sequences once,
 * and the three frame getters index those arrays, so they must not be called before it.
 */
package com.lorriza.truefishing.helpers;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.lorriza.truefishing.AppInit;
import com.annimon.stream.Optional;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class OBBHelper {

    /**
     * Passed as the main expansion version to the zip lookup, and also written into the file name
     * that getOBBFile builds.
     */
    private static final int OBB_VERSION = 350;

    /**
     * These counts size the frame arrays, so valid frame indexes run from 0 to the count minus
     * one.
     */
    private static final int FRAME_COUNT_POPL = 24;
    public static final int FRAME_COUNT_UD = 57;
    public static final int FRAME_COUNT_SCALE = 26;

    private static OBBHelper instance;

    private final AppInit app = AppInit.getInstance();
    /**
     * The constructor clears inScaled, so bitmaps decode at their stored pixel size instead of
     * being scaled to screen density.
     */
    public final BitmapFactory.Options opts = new BitmapFactory.Options();

    /**
     * Set after the first load, so later calls return at once even if some frames decoded to null.
     */
    private boolean loaded;

    private ZipResourceFile obb;

    private Drawable[] PoplFrames;
    private Bitmap[] UdAnimation;
    private Bitmap[] ScaleFrames;

    private OBBHelper () {opts.inScaled = false;}

    public static OBBHelper getInstance() {
        if (instance == null) {
            instance = new OBBHelper();
        }
        return instance;
    }

    /**
     * Returns true only when the zip opened. An IOException also deletes the file at getOBBFile's
     * path, and a NullPointerException just leaves obb null.
     */
    public boolean init() {
        try {
            obb = APKExpansionSupport.getAPKExpansionZipFile(app, OBB_VERSION, 0);
        } catch (IOException e) {
            Optional.ofNullable(getOBBFile()).ifPresent(File::delete);
        } catch (NullPointerException ignored) {}
        return obb != null;
    }

    public boolean isInitialized() {
        return obb != null;
    }

    public void loadOBBResources() {
        if (loaded) {
            return;
        }
        // Ud and popl files are numbered from 1, so file i goes into slot i-1: ud/1.png lands in
        // slot 0 and ud/57.png in slot 56.
        Bitmap[] b = new Bitmap[FRAME_COUNT_UD];
        for (int i = 1; i < FRAME_COUNT_UD+1; i++) {
            b[i-1] = getImage("ud/"+i+".png");
        }
        UdAnimation = b;
        Drawable[] d = new Drawable[FRAME_COUNT_POPL];
        for (int i = 1; i < FRAME_COUNT_POPL+1; i++) {
            d[i-1] = getDrawable("popl/"+i+".png");
        }
        PoplFrames = d;
        b = new Bitmap[FRAME_COUNT_SCALE];
        // Scale files are numbered from 0 and map straight to their slot.
        for (int i = 0; i < FRAME_COUNT_SCALE; i++) {
            b[i] = getImage("scale/"+i+".png");
        }
        ScaleFrames = b;
        loaded = true;
    }

    public File getOBBFile() {
        // Locale.US keeps the version digits ASCII. The result is the app's OBB directory plus
        // "/main.350.com.andromeda.truefishing.obb".
        String file = String.format(Locale.US, "/main.%d.com.andromeda.truefishing.obb", OBB_VERSION);
        return new File(app.getObbDir().getPath().concat(file));
    }

    /**
     * There is no bounds check here: n must be 0 to FRAME_COUNT_UD - 1, and the array stays null
     * until loadOBBResources has run.
     */
    public Bitmap getUdFrame(int n) {
        return UdAnimation[n];
    }

    public Drawable getPoplFrame(int n) {
        return PoplFrames[n];
    }

    public Bitmap getScaleFrame(int n) {
        return ScaleFrames[n];
    }

    @Nullable
    public Bitmap getChooselocImage(int n) {
        // app.lang picks a per-language folder, so for n = 3 the entry is
        // chooseloc/<lang>/loc3.png.
        return getImage("chooseloc/"+app.lang+"/loc"+n+".png");
    }

    @Nullable
    public Bitmap getLocImage(String time, int n) {
        return getImage("locs/"+time+"/loc"+n+".jpg");
    }

    @Nullable
    public Bitmap getFishImage(int n) {
        return getImage("fishes/"+app.lang+"/"+n+".jpg");
    }

    @Nullable
    public Bitmap getWeatherImage(String n) {
        return getImage("weather/"+n+".jpg");
    }

    @Nullable
    public Bitmap getQuestImage(String n) {
        return getImage("quest/"+app.lang+"/"+n+".jpg");
    }

    @Nullable
    public Bitmap getAchievImage(int n) {
        return getImage("achiev/"+app.lang+"/"+n+".png");
    }

    @Nullable
    public Bitmap getMiscImage(String n) {
        return getImage("misc/"+app.lang+"/"+n+".jpg");
    }

    @Nullable
    public Bitmap getNazhImage(int n) {
        return getImage("nazh/"+n+".png");
    }

    @Nullable
    public Bitmap getSpinImage(int n) {
        return getImage("spin/"+n+".png");
    }

    @Nullable
    public Bitmap getThunderImage(int n) {
        return getImage("locs/thunder/"+n+".png");
    }

    @Nullable
    public Drawable getRainImage(int n) {
        return getDrawable("locs/rain/"+n+".png");
    }

    @Nullable
    public Drawable getSnowImage(int n) {
        return getDrawable("locs/snow/"+n+".png");
    }

    @Nullable
    private Bitmap getImage(String name) {
        Bitmap b = null;
        if (obb != null) {
            try (InputStream in = obb.getInputStream(name)) {
                b = BitmapFactory.decodeStream(in, null, opts);
            } catch (IOException | NullPointerException | OutOfMemoryError ignored) {}
        }
        return b;
    }

    @Nullable
    private Drawable getDrawable(String name) {
        Drawable d = null;
        if (obb != null) {
            try (InputStream in = obb.getInputStream(name)) {
                d = Drawable.createFromStream(in, null);
            } catch (IOException | NullPointerException | OutOfMemoryError ignored) {}
        }
        return d;
    }

    /**
     * The caller closes the returned descriptor, as SoundHelper.loadSound does.
     */
    public AssetFileDescriptor getFd(String name) {
        return obb == null ? null : obb.getAssetFileDescriptor(name);
    }
}
