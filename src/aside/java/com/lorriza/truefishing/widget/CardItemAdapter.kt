/*
 * Shows cards in a RecyclerView, each with a picture, an animated overlay and a count, and passes
 * taps to an OnCardClickListener. Binding reads bitmaps and animation frames from OBBHelper and
 * skips all view updates while it is not initialized. The tapped card is looked up in the same
 * cards list by the holder's adapter position.
 */
package com.lorriza.truefishing.widget

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.OBBHelper
import com.lorriza.truefishing.widget.models.CardItem

class CardItemAdapter(context: Activity, private val cards: MutableList<CardItem>, private val listener: OnCardClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val obb = OBBHelper.getInstance()
    private val inflater: LayoutInflater = context.layoutInflater

    interface OnCardClickListener {
        fun onCardClick(card: CardItem)
    }

    /**
     * Seven frames from indices 0 to 6, so CardAnimationFrames must hold at least seven entries.
     */
    class CardAnimationDrawable(obb: OBBHelper): AnimationDrawable() {
        init {
            // the first frame is held longer than the rest
            addFrame(obb.CardAnimationFrames[0], 2500)
            for (i in 1..6) addFrame(obb.CardAnimationFrames[i], 100)
        }
    }

    inner class ViewHolder(view: View) : ClickableViewHolder<CardItem>(view) {
        override fun View.bind(item: CardItem) {
            // When the helper is not ready, a recycled view keeps whatever it showed for its
            // previous card.
            if (obb.isInitialized) {
                val anim = CardAnimationDrawable(obb)
                val img = findViewById<ImageView>(R.id.card)
                val type = item.type
                val count = item.count
                // A count of -1 forces id 0, so the picture falls back to the type file and the
                // count text shows 0.
                val id = if (count == -1) 0 else item.id

                // For example id 12 with lang "en" loads "cards/en/12.jpg"; id 0 with type "gold"
                // loads "cards/gold.jpg".
                val filename = "cards/" + if (id != 0) obb.app.lang + "/" + id else type
                img.setImageBitmap(obb.getBitmap("$filename.jpg"))
                findViewById<ImageView>(R.id.card_anim).setImageDrawable(anim)

                findViewById<TextView>(R.id.count).text = (if (count == -1) count + 1 else count).toString()
                anim.start()
            }
        }

        /**
         * Reads the card at the holder's current adapter position, so it follows the list as it is
         * when the tap happens.
         */
        override fun onClick(v: View) = listener.onCardClick(cards[adapterPosition])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
        holder as ViewHolder
        with(holder) { itemView.bind(cards[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(inflater.inflate(R.layout.card, parent, false))

    override fun getItemCount(): Int = cards.size
}
