/*
 * Base for tour description screens. The companion builds display strings for rod type, tour type,
 * location, conditions and weight window from resource arrays and Gameplay lookups. The instance
 * side answers sign-up and sign-out by showing a toast and finishing the activity. setContentView
 * also binds the location and time views, so subclasses must call it before reading tloc or ttime.
 * interruptTour clears the tour state held in props.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import com.lorriza.truefishing.util.showLongToast

abstract class BaseActTourDescription : BaseActDescription() {

    lateinit var tloc: TextView
    lateinit var ttime: TextView

    companion object {

        /**
         * Builds the rod type label, a space and a name from tour_rod_type_names_spin, so that
         * array needs at least four entries.
         */
        @JvmStatic
        fun getRodType(activity: Activity, type: String): String {
            val selection: Int
            // "ud", "spin" and "feeder" pick indexes 1, 2 and 3, and any other string falls back
            // to index 0; for example, "feeder" gives item 3.
            selection = when (type) {
                "ud" -> 1
                "spin" -> 2
                "feeder" -> 3
                else -> 0
            }
            val o: String =
                activity.resources.getStringArray(R.array.tour_rod_type_names_spin).get(selection)
            return activity.getString(R.string.tour_online_rod_type).plus(" ")
                .plus(o)
        }

        /**
         * Tour ids are 1-based here, so id 1 reads tour_names[0]; an id of 0 or less throws an
         * index error.
         */
        @JvmStatic
        fun getTourType(context: Context, id: Int): String {
            return context.getString(R.string.tour_type) +
                context.resources.getStringArray(R.array.tour_names)[id - 1]
        }

        /**
         * A count of -1 marks an unknown value and shows the placeholder X in types 5 and 6.
         */
        @JvmStatic
        fun setConditions(text: TextView, type: Int, id: Int, count: Int) {
            // Type 6 needs no fish name. Every other type looks up the name for the given id.
            val id = if (type == 6) null else Gameplay.getFishNameByID(id)
            val generic = "X"
            // Types 1 and 9 produce the same text, and types outside 1..9 leave the view
            // unchanged.
            when (type) {
                1, 9 -> text.text = text.resources.getString(R.string.tour_descr_count, id)
                2 -> {
                    text.text = text.resources.getString(R.string.tour_descr_count_any, id)
                    text.append(text.resources.getString(R.string.tour_descr_weight))
                }
                3 -> {
                    text.text = text.resources.getString(R.string.tour_description, id)
                    text.append(text.resources.getString(R.string.tour_descr_min))
                }
                4 -> {
                    text.text = text.resources.getString(R.string.tour_description, id)
                    text.append(text.resources.getString(R.string.tour_descr_max))
                }
                5 -> {
                    text.text = text.resources.getString(R.string.tour_description, id)
                    text.append(text.resources.getString(R.string.tour_descr_exact))
                    // A count of -1 shows the placeholder X with the kg unit; otherwise the count
                    // is formatted by Gameplay.getWeight.
                    text.append(
                        if (count == -1) generic + text.resources.getString(R.string.kg)
                        else Gameplay.getWeight(text.context, count)
                    )
                }
                // Type 6 appends the raw count after the math text, so count 12 shows "12", while
                // -1 shows X.
                6 -> text.text = text.resources.getString(R.string.tour_descr_math)
                    .plus(if (count != -1) count.toString() else generic)
                7 -> {
                    text.text = text.resources.getString(R.string.tour_descr_count_any, id)
                    text.append(text.resources.getString(R.string.tour_descr_prof))
                }
                8 -> {
                    text.text = text.resources.getString(R.string.tour_descr_count, id)
                    text.append(text.resources.getString(R.string.tour_descr_trophy))
                }
            }
        }

        /**
         * Unlike getTourType, location ids index loc_names directly from 0.
         */
        @JvmStatic
        fun getLocation(context: Context, id: Int): String =
            context.getString(R.string.location) + context.resources.getStringArray(R.array.loc_names)[id]

        /**
         * The fish's weight window around weight as " from X to Y", or "" when the fish does not
         * live at the location.
         */
        @JvmStatic
        fun getWeightRange(context: Context, locId: Int, fishId: Int, weight: Int): String {
            val range = Gameplay.getWeightRange(context, locId, fishId, weight)
            // The ends of the range are formatted with Gameplay.getWeight and placed into
            // tour_descr_range.
            return if (range.isEmpty()) "" else context.getString(R.string.tour_descr_range,
                Gameplay.getWeight(context, range.first), Gameplay.getWeight(context, range.last))
        }
    }

    /**
     * Accept and cancel both end the screen through showToast; only the message differs.
     */
    override fun accept(v: View?) {
        showToast(R.string.tour_toast_signup)
    }

    override fun cancel(v: View?) {
        showToast(R.string.tour_toast_signout)
    }

    /**
     * If a tour is present in props.TC, sets interrupted before calling cancel on it, then drops
     * the reference and resets tourID to -1, so later checks see no tour.
     */
    fun interruptTour() {
        props.TC?.apply {
            interrupted = true
            cancel()
        }
        props.TC = null
        props.tourID = -1
    }

    /**
     * Finishes the activity right after the toast, so callers must not touch the screen
     * afterwards.
     */
    protected fun showToast(id: Int) {
        showLongToast(id)
        finish()
    }

    /**
     * The super call must come first so the layout exists; the layout must contain R.id.loc and
     * R.id.time.
     */
    override fun setContentView(resId: Int, topic_id: Int) {
        super.setContentView(resId, topic_id)
        tloc = findViewById(R.id.loc)
        ttime = findViewById(R.id.time)
    }
}
