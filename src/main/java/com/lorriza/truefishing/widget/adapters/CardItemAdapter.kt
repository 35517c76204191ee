/*
 * Shows collection cards in a RecyclerView and opens an exchange dialog when a card is tapped. In
 * portrait each card is sized to the screen width minus its margins. bind writes the card count
 * and loads the card picture from the asset store once the store is ready. A tap either reports
 * how many cards are missing or offers the exchange choices, and passes the chosen string to
 * ActCollections.exchange.
 */
package com.lorriza.truefishing.widget.adapters

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.lorriza.truefishing.ActCollections
import com.lorriza.truefishing.App
import com.lorriza.truefishing.R
import com.lorriza.truefishing.util.AssetsHelperImpl
import com.lorriza.truefishing.util.getQuantity
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.widget.models.CardItem
import com.lorriza.truefishing.util.HTML.showShortToast
import com.lorriza.truefishing.util.HTML.getQuantity

class CardItemAdapter(val cards: ArrayList<CardItem>, private val landscape: Boolean,
                      private val listener: ActCollections
) : RecyclerView.Adapter<CardItemAdapter.ViewHolder>() {

    private val assets = AssetsHelperImpl.getInstance()

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: ViewHolder, i: Int) = holder.bind(cards[i])

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val card = View.inflate(parent.context, R.layout.card, null)
        if (!landscape) {
            val margin = parent.context.resources.getDimensionPixelSize(R.dimen.card_margin)
            // One margin on each side, hence the shift by one: a 1080 px screen with a 20 px
            // margin gives cards 1040 px wide.
            val size = parent.context.resources.displayMetrics.widthPixels - (margin shl 1)

            // A view inflated with a null parent has no layout params, so new ones are made, with
            // -1 (MATCH_PARENT) as the height.
            if (card.layoutParams == null) card.layoutParams = RecyclerView.LayoutParams(size, -1)
            else card.layoutParams.width = size
        }

        return ViewHolder(card)
    }

    inner class ViewHolder(v: View) : ClickableViewHolder(v, true) {
        private val card = v.findViewById<ImageView>(R.id.card)
        private val count = v.findViewById<TextView>(R.id.count)

        override fun bind(o: Any) {
            val item = o as CardItem
            // A count of -1 marks a card that has not been collected, and it shows as 0.
            count.text = (if (item.count != -1) item.count else 0).toString()
            // No picture is set until the asset archive exists and is loaded.
            if (assets.obb == null || !assets.loaded) return

            // Cards that are not collected yet show the picture of their type
            val id = (if (item.count != -1) item.id else 0)
            // The path is "cards/<type>.jpg" for uncollected cards and "cards/<lang>/<id>.jpg" for
            // collected ones.
            card.setImageBitmap(assets.getBitmap("cards/" +
                    (if (id == 0) item.type else "${App.lang}/$id") + ".jpg"))
        }

        override fun onClick(v: View) {
            val card = cards[bindingAdapterPosition]
            val need = ActCollections.getExchangeCount(card.type)
            val count = card.count

            if (count < need) {
                showShortToast(listener, getQuantity(listener, R.plurals.card_exchange_not_enough,
                    if (count > -1) need - count else need))
                return
            }

            // Stops a second dialog from opening while one is already showing.
            if (listener.isDialogOpened()) return

            val items = listener.resources.getStringArray(R.array.card_exchange_items)
            val builder = AlertDialog.Builder(listener)
            builder.setTitle(R.string.card_exchange_title)
            builder.setItems(items) { _, index -> listener.exchange(card, items[index]) }
            listener.showDialog(builder)
        }
    }

}
