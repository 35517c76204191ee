/*
 * Loads game images from the APK expansion archive and caches the animation frames. getInstance
 * creates the shared instance and calls init whenever no archive is open. init opens the archive,
 * then decodes 61 rod and spin frames in four sets plus mirrored copies, the float frames for the
 * engine's current float type, 26 scale frames and 7 card animation frames. Other getters decode
 * single images on demand through getBitmap, building paths from ids and app.lang, and return null
 * while the archive is absent. reloadFloat can be called again to load another float type.
 */
package com.lorriza.truefishing.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.lorriza.truefishing.App;
import com.lorriza.truefishing.GameEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OBBHelper {

    public final App app;
    public ZipResourceFile obb;

    /**
     * Density scaling is off, so bitmaps decode at their stored pixel size, which the fixed 34 by
     * 400 crop in loadFlippedFrame relies on.
     */
    public final BitmapFactory.Options opts;

    /**
     * Entries stay null until init fills them, and stay null for any image the archive lacks.
     */
    public final Bitmap[] Rod, Spin, RodDonate, SpinDonate, RodFlipped, RodDonateFlipped, SpinFlipped, SpinDonateFlipped, FloatFrames, ScaleFrames;
    public final Drawable[] CardAnimationFrames;

    public static OBBHelper INSTANCE;

    public OBBHelper() {
        app = App.INSTANCE;
        opts = new BitmapFactory.Options();
        opts.inScaled = false;
        
        // These sizes must match the loop bounds in init and reloadFloat (61, 24, 26 and 7).
        Rod = new Bitmap[61];
        RodDonate = new Bitmap[61];
        Spin = new Bitmap[61];
        SpinDonate = new Bitmap[61];
        RodFlipped = new Bitmap[61];
        RodDonateFlipped = new Bitmap[61];
        SpinFlipped = new Bitmap[61];
        SpinDonateFlipped = new Bitmap[61];
        FloatFrames = new Bitmap[24];
        ScaleFrames = new Bitmap[26];
        CardAnimationFrames = new BitmapDrawable[7];  
    }
    
    /** Opens the archive on first use, and again on later calls while it could not be opened. */
    public static OBBHelper getInstance() {
        if (INSTANCE == null) INSTANCE = new OBBHelper();
        if (INSTANCE.obb == null) INSTANCE.init();
        return INSTANCE;
    }

    /**
     * The path depends on app.lang, e.g. id 5 reads achievements/<lang>/5.png.
     */
    public Bitmap getAchievImage(int id) {
        return getBitmap("achievements/" + app.lang + "/" + id + ".png");
    }

    public Bitmap getBaitImage(int id) {
        return getBitmap("baits/" + id + ".png");
    }

    /**
     * Any Throwable during lookup or decoding yields null; try-with-resources closes the entry
     * stream.
     */
    public final Bitmap getBitmap(String file) {
        if (obb == null) return null;
        try (InputStream is = obb.getInputStream(file)) {
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (Throwable e) {
            return null;
        }
    }

    public AssetFileDescriptor getFd(String file) {
        if (obb == null) return null;
        
        // The path must match a stored entry name exactly; unknown names give null.
        ZipResourceFile.ZipEntryRO ze = obb.mHashMap.get(file);
        if (ze != null) return ze.getAssetFileDescriptor();

        return null;
    }

    public Bitmap getFishImage(int id) {
        return getBitmap("fishes/" + app.lang + "/" + id + ".jpg");
    }

    public Bitmap getLocImage(String loc, int n) {
        return getBitmap("locs/" + loc + "/loc" + n + ".jpg");
    }

    public Bitmap getLureImage(int id) {
        return getBitmap("lures/" + id + ".png");
    }

    /**
     * spin chooses the spin or rod sets, good chooses the donate sets and gfy chooses the mirrored
     * copy; e.g. spin=false, good=true, gfy=true returns RodDonateFlipped[i]. i must be in 0..60.
     */
    public Bitmap getRodFrame(int i, boolean spin, boolean good, boolean gfy) {
        if (spin&&!good&&!gfy) return Spin[i];
        else if (spin&&!good&&gfy) return SpinFlipped[i];
        else if (spin&&good&&!gfy) return SpinDonate[i];
        else if (spin&&good&&gfy) return SpinDonateFlipped[i];
        else if (!spin&&!good&&!gfy) return Rod[i];
        else if (!spin&&!good&&gfy) return RodFlipped[i];
        else if (!spin&&good&&!gfy) return RodDonate[i];
        else return RodDonateFlipped[i];
    }

    public Bitmap getThunderImage(int i) {
        return getBitmap("locs/thunder/" + i + ".png");
    }

    /**
     * Opens main expansion version 587 with no patch file. On an IOException that expansion file
     * is deleted from the OBB directory, and other exceptions are ignored; in both cases obb stays
     * null and false is returned, so the next getInstance call tries again.
     */
    public boolean init() {
        try {
            obb = APKExpansionSupport.getAPKExpansionZipFile(app, 587, 0);
        } catch (IOException e) {
            new File(app.getObbDir(), "main.587.com.andromeda.truefishing.obb").delete();
        } catch (Exception e) {}
    
        if (obb == null) return false;
        
        Matrix matrix = new Matrix();
        // Mirrors horizontally about x = 17, the middle of a 34-pixel-wide frame, so a flipped
        // frame keeps its position.
        matrix.postScale(-1, 1, 17, 200);
        for (int i = 0; i < 61; i++) {
            Rod[i] = getBitmap("rod/common/" + i + ".png");
            RodDonate[i] = getBitmap("rod/donate/" + i + ".png");
            Spin[i] = getBitmap("spin/common/" + i + ".png");
            SpinDonate[i] = getBitmap("spin/donate/" + i + ".png");
            
            RodFlipped[i] = loadFlippedFrame(Rod[i], matrix);
            RodDonateFlipped[i] = loadFlippedFrame(RodDonate[i], matrix);
            SpinFlipped[i] = loadFlippedFrame(Spin[i], matrix);
            SpinDonateFlipped[i] = loadFlippedFrame(SpinDonate[i], matrix);
        }
        // GameEngine.INSTANCE must already exist here, because its float_type selects the folder.
        reloadFloat(GameEngine.INSTANCE.float_type);
        for (int i = 0; i < 26; i++) {
            ScaleFrames[i] = getBitmap("scale/" + i + ".png");
        }
        
        Resources res = app.getResources();
        for (int i = 0; i < 7; i++) {
            // A missing card image yields a BitmapDrawable with no bitmap rather than a null
            // entry.
            CardAnimationFrames[i] = new BitmapDrawable(res, getBitmap("cards/animation/" + i + ".png"));
        }

        return true;
    }
    
    public boolean isInitialized() {
        return obb != null;
    }
    
    public final Bitmap loadFlippedFrame(Bitmap im, Matrix matrix) {
        if (im == null) return null;
        // Takes the 34 by 400 region at the origin and applies the matrix with filtering; a source
        // smaller than that makes createBitmap throw.
        return Bitmap.createBitmap(im, 0, 0, 34, 400, matrix, true);
    }
    
    /**
     * Each call re-reads all 24 frames, and frames missing for this type become null.
     */
    public void reloadFloat(String type) {
        for (int i = 0; i < 24; i++) {
            FloatFrames[i] = getBitmap("float/" + type + "/" + i + ".png");
        }
    }
}
