/*
 * Draws an echo sounder chart for the selected rod in a popup window. The chart is drawn onto a
 * mutable copy of a background bitmap, and the constructor does all of the work. The 15 cells of
 * act.depths in the rod's grid column are plotted as a bottom profile, cut off at the depth limit
 * for the echo type, and the rod's depth is marked. The premium layout also numbers the kosyak
 * entries in that column, using depth ranges from the fishes database, adds their text to the
 * legend, and colours each marker with getKosyakColor.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.lorriza.truefishing.ActLocation
import com.lorriza.truefishing.App
import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.util.DB

import kotlin.math.max
import kotlin.math.min

/**
 * The popup is one and a half times the parent's height wide and exactly the parent's height tall.
 */
class EchoSounderPopupWindow(private val act: ActLocation, parent: View) : PopupWindow(parent.height * 3 / 2, parent.height), View.OnClickListener {
	private val red = Paint().apply {
		setARGB(255, 255, 0, 0)
		isAntiAlias = true
		strokeWidth = 3f
		isSubpixelText = true
		textSize = 20f
	}

	private val green = Paint().apply {
		setARGB(255, 0, 153, 0)
		isAntiAlias = true
		strokeWidth = 3f
	}

	private val blue = Paint().apply {
		setARGB(255, 0, 0, 255)
		isAntiAlias = true
		strokeWidth = 3f
		textSize = 20f
	}

	private val gray = Paint().apply {
		setARGB(48, 100, 100, 100)
		isAntiAlias = true
		strokeWidth = 2f
	}

	private val darkGreen = Paint().apply {
		setARGB(255, 0, 40, 0)
		isAntiAlias = true
		strokeWidth = 3f
	}

	init {
		val isPremium = act.props.echo_type == "premium"
		contentView = act.layoutInflater.inflate(if (isPremium) R.layout.echo_premium else R.layout.echo, null)

		isOutsideTouchable = false
		setOnDismissListener(act)
		showAtLocation(act.binding.rl, Gravity.CENTER, 0, 0)

		val v = contentView.findViewById<ImageView>(R.id.img_back)
		val legend = if (isPremium) contentView.findViewById<TextView>(R.id.legend) else null

		val bgImg = if (legend != null) R.drawable.echo_premium else R.drawable.echo_back
		// unscaled, and mutable so that the canvas below can draw on it
		val img = BitmapFactory.decodeResource(act.resources, bgImg, BitmapFactory.Options().apply {
			inScaled = false
			inMutable = true
		})

		val c = Canvas(img)

		val rod = act.selectedRod!!
		// px is the column index in a 33-column grid and py the row in a 15-row grid; for example,
		// a width of 990 gives 30-pixel columns, so x 95 maps to px 3.
		val px = rod.dropPoint.x / (parent.width / 33)
		val py = rod.dropPoint.y / (parent.height / 15)
		val mas = act.depths

		// Limits are compared against depth values times 100; an unknown echo_type gives 0, so no
		// point counts as in range.
		val maxDepth = when (act.props.echo_type) {
			"premium" -> 1005
			"stock" -> 300
			"" -> 600
			else -> 0
		}

		var realMax = 0.0
		for (a in mas) realMax = max(realMax, a.max())
		// max is the deepest cell of the whole grid times 100, capped at the limit, and it sets
		// the vertical scale.
		val max = min((realMax * 100).toInt(), maxDepth)

		val rod2 = act.selectedRod!!
		val rodDepth = act.getDepth(rod2.selectedDepth, rod2.dropPoint.x, rod2.dropPoint.y)

		// Sample i is drawn at x = i*step. A depth of max lands at 78% of the height below the 17%
		// top margin; with a height of 400 and max 300, maxy is 1.04, miny 68 and gy 380.
		val step = img.height * 1.5f / 16
		val maxy = img.height * 0.78f / max
		val miny = img.height * 0.17f

		val gy = miny + maxy * max

		val db = if (legend != null) App.fishesDB else null
		var n = 0

		for (i in 1..15) {
			val str = i * step
			val h = mas[i - 1][px]
			c.drawLine(str, miny, str, gy, gray)
			if (h * 100 < maxDepth) c.drawCircle(str, miny + h.toFloat() * maxy * 100, 5f, red)
			if (i != 1) {
				val hy = miny + mas[i - 2][px].toFloat() * maxy * 100
				val h2y = miny + h.toFloat() * maxy * 100
				val x = step * (i - 1)

				// If one end of a segment is past the limit, the segment is cut where it crosses
				// gy. For example, with hy 100, h2y 460 and step 40, it ends at x+31.1.
				if (h * 100 < maxDepth && mas[i - 2][px] * 100 < maxDepth)
					c.drawLine(str, h2y, x, hy, red)
				else if (h * 100 > maxDepth && mas[i - 2][px] * 100 < maxDepth)
					c.drawLine(x + (gy - hy) * step / (h2y - hy), gy, x, hy, red)
				else if (h * 100 < maxDepth && mas[i - 2][px] * 100 > maxDepth)
					c.drawLine(str, h2y, str - (gy - h2y) * step / (hy - h2y), gy, red)
			}

			if (legend != null && db != null) {
				// Only entries in this column whose y+1 equals i are drawn, and a null kosyak
				// skips the column; n numbers the markers to match the legend lines.
				for (k in (act.props.kosyak ?: continue)) {
					if (k.x != px || i != k.y + 1) continue
					val id = k.id
					n++

					val data = db.let {
						val c2 = DB.query(it, "fishes", arrayOf("names_${App.lang}", "depth_start", "depth_end"), "id = ?", arrayOf("$id"))
						if (c2 != null) {
							val name = c2.getString(0)
							val start = c2.getInt(1)
							val end = c2.getInt(2)
							c2.close()

							// Database depths are scaled by prud_depth for locID -2 and by
							// max_depths/100 otherwise; the marker sits at the midpoint of the
							// range.
							val mult = if (act.props.locID == -2) act.props.prud_depth.toDouble()
								else Cards.max_depths[act.props.locID] / 100.0

							val descr = act.getString(R.string.echo_fish_info, n, name, (start * mult).toInt(), (end * mult).toInt())
							Pair(descr, ((start + end) / 2.0 * mult).toInt())
						} else null
					}

					if (data != null) {
						val (descr, depth) = data
						// Fish at or below max are pinned to the bottom line with an upward arrow,
						// then lifted by 5%.
						var yd = miny + maxy * (if (depth < max) depth else max)
						if (depth >= max) {
							val paint = getKosyakColor(db, k.id)
							c.drawLine(str, yd, str, yd - 15f, paint)
							c.drawLine(str, yd, str - 5f, yd - 8f, paint)
							c.drawLine(str, yd, str + 5f, yd - 8f, paint)
							yd *= 0.95f
						}
						c.drawText("$n", str - 20f, yd + 7f, blue)
						c.drawCircle(str, yd, 7f, getKosyakColor(db, k.id))
						legend.append(descr)
					}
				}
			}
		}
		if (rodDepth < maxDepth) {
			val max2 = (mas[py][px] * 100).toInt()
			// The rod marker sits at the x of its row py, and the label shows the rod depth and
			// the bottom depth of its cell.
			c.drawCircle(step * (py + 1), miny + maxy * rodDepth, 5f, blue)
			c.drawText(act.getString(R.string.cm, rodDepth.toString() + " / " + if (max2 > maxDepth) "> $maxDepth" else max2), img.height * 1.15f, img.height * 0.14f, red)
		} else c.drawText(act.getString(R.string.cm, "> $maxDepth / > $maxDepth"), img.height * 1.1f, img.height * 0.14f, red)

		v.setImageDrawable(BitmapDrawable(act.resources, img))

		if (isPremium) {
			val drawer: DrawerLayout = contentView.findViewById(R.id.drawer)
			val prefs = act.getSharedPreferences("settings", Context.MODE_PRIVATE)

			// The tip appears until OK is tapped, which stores the key so the tip is not shown
			// again.
			if (!prefs.contains("show_echo_tip")) {
				drawer.openDrawer(GravityCompat.START, false)
				val tip = drawer.findViewById<View>(R.id.tip)
				tip.visibility = View.VISIBLE
				tip.findViewById<View>(R.id.ok).setOnClickListener {
					prefs.edit().putBoolean("show_echo_tip", true).apply()
					tip.visibility = View.GONE
				}
			}

			contentView.findViewById<View>(R.id.close).setOnClickListener(this)
			v.setOnClickListener { drawer.openDrawer(GravityCompat.START, false) }
		} else v.setOnClickListener(this)
	}

	/**
	 * Returns green if any id in the fish's comma-separated bait_ids equals the bait on the
	 * selected rod, for example "3,7" with bait 7. With no match, or when neither rod1 nor rod2 is
	 * selected, it returns darkGreen.
	 */
	fun getKosyakColor(db: SQLiteDatabase, id: Int): Paint {
		val rodNum = when (act.selectedRod) {
			act.rod1 -> 1
			act.rod2 -> 2
			else -> 0
		}
		if (rodNum != 0) {
			val res = DB.query(db, "fishes", arrayOf("bait_ids"), "id = ?", arrayOf("$id"), null)
			val baitIds = res?.use { it.getString(0) }
			if (baitIds != null) {
				val baitID = Gameplay.getBaitID(act, (act.props.baits[rodNum] as BaitItem).name)
				for (bid in baitIds.split(','))
					if (bid.toInt() == baitID) return green
			}
		}
		return darkGreen
	}

	/**
	 * Dismissing the popup notifies act, which is registered as the dismiss listener.
	 */
	override fun onClick(v: View) = dismiss()
}
