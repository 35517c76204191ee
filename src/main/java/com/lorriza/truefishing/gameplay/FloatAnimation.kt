/*
 * Plays a bite on rod n in the background: sound, vibration, a random number of bobbing cycles,
 * then one of three dip sequences. Every frame index is published to the UI thread, which swaps
 * the float bitmap. Feeder hooks skip all animation and the escape roll. onPostExecute uses pokl
 * to choose between catchFish and reDrop. drawFrame returns the cancel state, so cancellation
 * stops the task within one frame.
 */
package com.lorriza.truefishing.gameplay

import android.os.SystemClock
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.async.AsyncTask
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.util.Sounds

class FloatAnimation(private val act: ActLocation, private val n: Int, private val hookType: String) : AsyncTask<Unit, Int, Unit>() {
    private val props = GameEngine.getInstance()
    /**
     * This stays true unless the escape roll below fires, so a feeder bite always ends in
     * catchFish.
     */
    private var pokl = true

    override fun onPreExecute() {
        act.runOnUiThread { act.binding.press.isEnabled = true }
    }

    protected override fun doInBackground(vararg params: Unit) {
        if (props.sounds) Sounds.playFile(if (hookType == "feeder") Sounds.SND_RING else Sounds.SND_FLOAT_SOUND, false)

        if (props.vibration) {
            var pattern = longArrayOf(0, 100, 180, 100)
            // Each pattern lists off/on durations in ms: two 100 ms pulses for rod 1 and three for
            // any other rod.
            if (n != 1) pattern = longArrayOf(0, 100, 180, 100, 180, 100)
            try {
                act.v.vibrate(pattern, -1)
            } catch (e: Exception) {
                // A vibrate failure turns vibration off in the shared settings for all later
                // bites.
                props.vibration = false
            }
        }

        if (hookType != "feeder") {
            // nextInt(12) gives 0..11 cycles of six 100 ms frames, so bobbing lasts up to 6.6 s.
            for (i in 0 until props.rnd.nextInt(12)) {
                if (isCancelled) return
                for (j in intArrayOf(1, 2, 3, 2, 1, 0))
                    if (drawFrame(j)) return
            }

            // 5% chance the fish lets go, 3% with skill 8 (rolls under 2.5); onPostExecute then
            // re-drops instead of catching.
            val chance = if (Skills.applySkill(8)) 2.0 else 1.0
            if (props.rnd.nextInt(100) < 5 / chance) pokl = false

            if (pokl) {
                SystemClock.sleep(500)

                if (isCancelled) return
                // Each branch plays a disjoint range of FloatFrames: 1–7, 8–15 or 16–23.
                when (props.rnd.nextInt(3) + 1) {
                    1 -> for (j in 1..7) { if (drawFrame(j)) return }
                    2 -> for (j in 8..15) { if (drawFrame(j)) return }
                    3 -> for (j in 16..23) { if (drawFrame(j)) return }
                }
            }
        }
    }

    private fun drawFrame(i: Int): Boolean {
        publishProgress(i)
        SystemClock.sleep(100)
        return isCancelled
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // The index is always one of the frames published above; only rods 1 and 2 are drawn.
        val bitmap = act.obb.FloatFrames[values[0]!!]
        if (n == 1) act.ImgFloat1.setImageBitmap(bitmap)
        if (n == 2) act.ImgFloat2.setImageBitmap(bitmap)
    }

    override fun onPostExecute(result: Unit) {
        if (pokl) act.catchFish(n, true, false)
        else act.reDrop(n, false)
    }
}
