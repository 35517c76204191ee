/*
 * Tracks the state of one of the player's rods, reading its equipment set and depth by slot index
 * from the shared GameEngine. isFull checks whether the rod, reel, line, hook and bait form a
 * usable combination for the current location, and sets isSpin and isDonate as it does so.
 * checkFull runs that check and then takes one of three paths. It removes the rod from the
 * location, re-selects and redraws it, or removes a dropped rod whose inventory set or bait no
 * longer matches the Intent extras.
 */
package com.lorriza.truefishing.gameplay

import android.content.Intent
import android.graphics.Point
import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.databinding.LocationBinding
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.Zipper

class Rod(n: Int) {
    /**
     * The slot number indexes invSets, depths and baits and also forms the Intent extra keys
     * "invset$n" and "bait$n".
     */
    val n: Byte = n.toByte()
    val props: GameEngine = GameEngine
    val invset: InventorySet = props.invSets[n]
    val dropPoint: Point = Point(0, 0)
    var selectedDepth: Int = props.depths[n]
    var isDonate: Boolean = false
    var isSpin: Boolean = false
    var isDropped: Boolean = false
    var isHooked: Boolean = false
    var hasFish: Boolean = false
    var stress: Double = 0.0

    fun isLure(): Boolean = Zipper.isLure(invset.hook)

    fun isFull(forDraw: Boolean): Boolean {
        val rod = invset.rod
        if (rod == null || invset.reel == null || invset.line == null)
            return false
        isSpin = rod.type == "ud_spin"
        val name = rod.name
        val ctx = App.INSTANCE.applicationContext
        val res = ctx.resources
        val (ids, names) = if (isSpin) {
            res.getStringArray(R.array.ud_spin_ids) to res.getStringArray(R.array.ud_spin_names)
        } else {
            res.getStringArray(R.array.ud_ids) to res.getStringArray(R.array.ud_names)
        }
        // This pairs ids and names by index, so both arrays must be the same length and in the
        // same order; a matching name whose id is the literal string "null" marks the rod as
        // donate.
        isDonate = (0..ids.size-1)
            .any { name == names[it] && ids[it] == "null" }
        val bait = props.baits[n.toInt()] != null
        // With no hook, the set is accepted only for drawing, and even then not when a spinning
        // rod has bait.
        if (invset.hook == null) {
            return forDraw && (!isSpin || !bait)
        }
        // A lure needs a spinning rod and no bait. A non-lure hook needs a non-spinning rod, and
        // without bait it is accepted only for drawing.
        if (isLure()) {
            if (!isSpin || bait)
                return false
        } else {
            if (isSpin)
                return false
            if (!bait)
                return forDraw
        }

        // Location 22 accepts only lake gear with an anchor hook, and every other location rejects
        // both. Rod, reel and line are already known to be non-null here, so only the hook's null
        // case matters.
        val eventMap = props.locID == 22
        return if (eventMap) {
            invset.rod?.isForLake() != false &&
                    invset.reel?.isForLake() != false &&
                    invset.line?.isForLake() != false &&
                    (invset.hook?.run { Gameplay.isAnchor(this) } ?: true)
        } else {
            invset.rod?.isForLake() != true &&
                    invset.reel?.isForLake() != true &&
                    invset.line?.isForLake() != true &&
                    (invset.hook?.run { !Gameplay.isAnchor(this) } ?: true)
        }
    }

    fun checkFull(loc: ActLocation, data: Intent?) {
        if (!isFull(false)) {
            loc.removeRod(n.toInt())
        } else {
            if (loc.selectedRod == this)
                loc.onRodSelectorClick(if (n == 1.toByte())
                    loc.ImgSelector1 else loc.ImgSelector2)
            if (isDropped) {
                // The Intent must be non-null whenever the rod is dropped. A bait hook is also
                // compared by bait id, so swapping bait removes the rod even when the set is
                // unchanged.
                var remove = data!!.getSerializableExtra("invset$n", InventorySet::class.java) != invset
                if (!remove && !isLure())
                    remove = data.getParcelableExtra("bait$n", BaitItem::class.java)
                        ?.id != props.baits[n.toInt()]?.id
                if (remove)
                    loc.removeRod(n.toInt())
            } else {
                // A rod that is not dropped just has frame 0 redrawn for its type.
                val binding: LocationBinding = loc.binding!!
                val frame = if (n == 1.toByte()) binding.imgRod1 else binding.imgRod2
                frame.setImageBitmap(
                    loc.obb.getRodFrame(0, isSpin, isDonate, false))
            }
        }
    }
}
