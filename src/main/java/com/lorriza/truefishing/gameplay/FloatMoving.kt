/*
 * Drifts rod n's float while a fish is on, until the task is cancelled. The background loop picks
 * a random tick count and a per-axis speed, then publishes one tick per delay. On the UI thread,
 * each tick drains stress from the selected rod and moves the float's margins by one step,
 * reversing at the edges. For fish_id 11 no random values are picked, so the float moves only
 * through the edge corrections.
 */
package com.lorriza.truefishing.gameplay

import android.os.Build
import android.os.SystemClock
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.async.AsyncTask

class FloatMoving(private val act: ActLocation, private val n: Int) : AsyncTask<Unit, Unit, Unit>() {
    private var rndspeedX: Int = 0
    private var rndspeedY: Int = 0
    private val BASE_DELAY = 40
    private val delay: Int
    private val props = GameEngine.getInstance()
    private var rndtime = 1
    private val fish_id: Int

    /**
     * The delay is scaled by imgMultiplier: with a multiplier of 2, each tick lasts 20 ms.
     */
    init { delay = (BASE_DELAY / act.imgMultiplier).toInt() }

    init { fish_id = act.getFishParams(n)!!.fish_id }

    protected override fun doInBackground(vararg params: Unit) {
        while (!isCancelled) {
            if (fish_id != 11) {
                // This gives 15..74 ticks and speeds of -2..2 on each axis.
                rndtime = props.rnd.nextInt(60) + 15
                rndspeedX = props.rnd.nextInt(5) - 2
                rndspeedY = props.rnd.nextInt(5) - 2
            }

            for (i in 0 until rndtime) {
                publishProgress()
                // On API 21 and up, the thread spins on the clock instead of sleeping.
                if (Build.VERSION.SDK_INT >= 21) {
                    val prevTime = System.currentTimeMillis()
                    while (prevTime + delay > System.currentTimeMillis()) {
                    }
                } else
                    SystemClock.sleep(delay.toLong())
            }
        }
    }

    override fun onProgressUpdate(vararg p: Unit) {
        val rod = props.getInvSet(n).rod ?: return
        // Stress relief is 6 divided by rod prop per kilogram of fish, then raised by reel prop
        // percent. For example, prop 10 with a 2000 g fish gives 5, then 1.2, and reel prop 50
        // gives 1.8. The result is never below 1.
        var pogr = rod.prop.toDouble() / (act.getFishParams(n)!!.weight.toDouble() / 1000)
        pogr = 6 / pogr
        val rl = props.getInvSet(n).reel ?: return
        pogr += rl.prop.toDouble() / 100 * pogr
        if (pogr < 1) pogr = 1.0
        // If stress is less than one step of relief, setRodStress is called with 0.0 first.
        if (act.getRod(n).stress - pogr < 0) act.setRodStress(n, 0.0, 0)

        val selectedRod = act.selectedRod()

        // Only the currently selected rod loses stress.
        if (selectedRod == n && act.getRod(n).stress > 0) act.setRodStress(n, -pogr, -1)

        val lp = act.getFloatLayoutParams(n)

        val xn = lp.leftMargin
        val yn = lp.topMargin

        // When the next spot has depth 0 and the float is more than 50 px above the bottom of the
        // location view, the float is pushed downward.
        if (act.getDepth(1, (xn + rndspeedX * act.imgMultiplier).toInt(),
                        yn + rndspeedY) == 0 && act.binding.loc.height - yn > 50) rndspeedY = 1

        // The last three checks override the vertical and horizontal speed at the bottom and side
        // limits.
        if (act.binding.loc.height - yn < 10) rndspeedY = -1

        if (xn < 0) rndspeedX = 1

        if (xn - 10 > act.screenWidth) rndspeedX = -1

        lp.setMargins(xn + rndspeedX, yn + rndspeedY, 0, 0)
        act.setFloatLayoutParams(n, lp)
    }
}
