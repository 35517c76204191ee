/*
 * Opens the game's expansion archive and decodes images out of it. init opens the archive through
 * HTML.getAPKExpansionZipFile and, while loaded is false, starts run on AppScope. run fills the
 * rod, spin, float and scale frame arrays, including mirrored copies, then sets loaded. Other
 * images are decoded on each request from paths built from an index or the current language.
 * getInstance keeps one lazily created instance.
 */
package com.lorriza.truefishing.util

import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile
import kotlinx.coroutines.launch

class AssetsHelperImpl : Closeable, Runnable {
    val app = App
    @JvmField
    val opts = BitmapFactory.Options().apply { inScaled = false }
    @JvmField
    var obb: ZipResourceFile? = null

    /**
     * Written by the background run and read from other threads; stays false until every frame
     * array has been filled.
     */
    @Volatile
    @JvmField
    var loaded = false

    /**
     * 61 frames per rod animation; all eight variant arrays share the same frame index.
     */
    val Rod: Array<Bitmap?> = arrayOfNulls(61)
    val RodDonate: Array<Bitmap?> = arrayOfNulls(61)
    val Spin: Array<Bitmap?> = arrayOfNulls(61)
    val SpinDonate: Array<Bitmap?> = arrayOfNulls(61)
    val RodFlipped: Array<Bitmap?> = arrayOfNulls(61)
    val RodDonateFlipped: Array<Bitmap?> = arrayOfNulls(61)
    val SpinFlipped: Array<Bitmap?> = arrayOfNulls(61)
    val SpinDonateFlipped: Array<Bitmap?> = arrayOfNulls(61)

    val FloatFrames: Array<Bitmap?> = arrayOfNulls(24)

    val ScaleFrames: Array<Bitmap?> = arrayOfNulls(26)

    /** The archive that HTML.getAPKExpansionZipFile opens; the OBB download saves to it. */
    val obbFile
        get() = App.getContext().let { File(it.obbDir, "main.956." + it.packageName) }

    fun init(): Boolean {
        try {
            // On IOException the archive file is deleted; any other exception is ignored, and
            // either way obb keeps its previous value.
            obb = HTML.getAPKExpansionZipFile(App.getContext())
        } catch (_: IOException) {
            obbFile.delete()
        } catch (_: Exception) {
        }

        // Returns true whenever an archive is open; a second call before run finishes starts
        // another load.
        obb?.apply {
            if (!loaded) AppScope.launch { run() }
            return true
        }

        return false
    }

    fun getInputStream(file: String): InputStream? {
        val obb = obb ?: return null
        val entry = obb.mHashMap[file] ?: return null
        // stored (uncompressed) entries are read straight from the archive file
        if (entry.mMethod == 0) {
            return entry.getAssetFileDescriptor()?.createInputStream()
        }

        // Compressed entries go through a ZipFile cached per backing file in the archive's map, so
        // later reads reuse it.
        val zip = obb.mZipFiles.getOrPut(entry.mFile) { ZipFile(entry.mFile, ZipFile.OPEN_READ) }
        return zip.getEntry(file)?.let { zip.getInputStream(it) }
    }

    fun getFd(file: String): AssetFileDescriptor? = obb?.run {
        mHashMap[file]?.getAssetFileDescriptor()
    }

    /**
     * Null when there is no archive, the entry is absent, decoding fails or reading throws
     * IOException.
     */
    fun getBitmap(file: String) = try {
        getInputStream(file).use { BitmapFactory.decodeStream(it, null, opts) }
    } catch (_: IOException) {
        null
    }

    fun getLureImage(file: Int) = getBitmap("lures/$file.png")

    fun getBaitImage(file: Int) = getBitmap("baits/$file.png")

    fun getFishImage(file: Int) = getBitmap("fishes/${app.lang}/$file.jpg")

    fun getAchievementImage(file: Int) = getBitmap("achievements/${app.lang}/$file.png")

    fun getThunderImage(i: Int) = getBitmap("locs/thunder/$i.png")

    fun getFloatFrame(i: Int) = FloatFrames[i]

    fun reloadFloat(name: String) {
        for (i in 0 until 24)
            FloatFrames[i] = getBitmap("float/$name/$i.png")
    }

    /**
     * Picks one of eight arrays from the three flags; for example spin=false, donate=true,
     * flipped=true falls to else and gives RodDonateFlipped. Entries stay null until run fills
     * them.
     */
    fun getRodFrame(idx: Int, spin: Boolean, donate: Boolean, flipped: Boolean) = when {
        spin && !donate && !flipped -> Spin[idx]
        spin && !donate && flipped -> SpinFlipped[idx]
        spin && donate && !flipped -> SpinDonate[idx]
        spin && donate && flipped -> SpinDonateFlipped[idx]
        !spin && !donate && !flipped -> Rod[idx]
        !spin && !donate && flipped -> RodFlipped[idx]
        !spin && donate && !flipped -> RodDonate[idx]
        else -> RodDonateFlipped[idx]
    }

    override fun close() {
        // Only the archive is released; frames already decoded and the loaded flag are kept.
        obb?.close()
        obb = null
    }

    override fun run() {
        // rod/spin frames
        val m = Matrix().apply { postScale(-1f, 1f, 17f, 200f) }
        val rod = Rod
        val rod_donate = RodDonate
        val spin = Spin
        val spin_donate = SpinDonate

        for (i in 0 until 61) {
            rod[i] = getBitmap("rod/common/$i.png")
            rod_donate[i] = getBitmap("rod/donate/$i.png")
            spin[i] = getBitmap("spin/common/$i.png")
            spin_donate[i] = getBitmap("spin/donate/$i.png")

            // A frame that failed to decode leaves its flipped copy null too.
            RodFlipped[i] = loadFlippedFrame(rod[i], m)
            RodDonateFlipped[i] = loadFlippedFrame(rod_donate[i], m)
            SpinFlipped[i] = loadFlippedFrame(spin[i], m)
            SpinDonateFlipped[i] = loadFlippedFrame(spin_donate[i], m)
        }

        // Uses the float type current at load time; reloadFloat swaps the frames later.
        reloadFloat(GameEngine.float_type)

        // scale frames
        for (i in 0 until 26)
            ScaleFrames[i] = getBitmap("scale/$i.png")

        // Set last, so a reader that sees true finds all arrays filled.
        loaded = true
    }

    @Suppress("ObjectPropertyName")
    companion object {
        @JvmField
        var INSTANCE: AssetsHelperImpl? = null

        @JvmStatic
        fun loadFlippedFrame(bmp: Bitmap?, m: Matrix) = bmp?.run {
            // Transforms the top-left 34×400 region; a smaller source makes createBitmap throw.
            Bitmap.createBitmap(this, 0, 0, 34, 400, m, true)
        }

        @JvmStatic
        fun getInstance(): AssetsHelperImpl {
            var instance = INSTANCE
            if (instance == null) {
                instance = AssetsHelperImpl()
                INSTANCE = instance
            }

            return instance
        }
    }
}
