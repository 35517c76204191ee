/*
 * Shows the player's catch offered for sale and sells it. loadInfo fetches the list from FishSale
 * on the IO dispatcher and fills the shared data list behind a FishSaleItemAdapter. It then writes
 * the total, the premium total and the bait count either into footer rows of the list in landscape
 * or into fixed views in portrait. onSaleFishClick hands the same data list to FishSale.saleFish
 * and empties the screen, so the next loadInfo builds a new adapter. onPostCreate must run first,
 * since it inflates the landscape footers that loadInfo fills.
 */
package com.lorriza.truefishing

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.HeaderViewListAdapter
import android.widget.TextView

import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.Button
import com.lorriza.truefishing.widget.FishPopupWindow
import com.lorriza.truefishing.widget.adapters.FishSaleItemAdapter
import com.lorriza.truefishing.widget.models.FishSaleItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActFishSale : BaseActList(), AdapterView.OnItemClickListener {
    /**
     * Backs the adapter directly and is changed in place, so on reload the adapter is only
     * notified, not replaced; item clicks also index into it.
     */
    val data = ArrayList<FishSaleItem>()
    /**
     * The footer views are inflated only in landscape; in portrait they stay null and the totals
     * go into views of the layout instead.
     */
    var footer_total: View? = null
    var footer_bait: View? = null
    /**
     * Inflated only when the player is premium and the screen is landscape.
     */
    var footer_premium: View? = null

    override fun onPostCreate() {
        help_index = 4
        setContentView(R.layout.fish_sale, R.drawable.fish_sale_topic)
        lv.onItemClickListener = this

        if (landscape) {
            // In landscape the other two buttons copy the text size of this button. If it has no
            // layout yet, the copy waits for one, and the listener stays attached, so every later
            // layout change applies it again.
            findViewById<Button>(R.id.trophy_weights)?.let { button ->
                fun updateTextSize() {
                    val size = button.textSize
                    findViewById<Button>(R.id.sale_fish).textSize = size
                    findViewById<Button>(R.id.fish_prices).textSize = size
                }
                if (button.isLaidOut && !button.isLayoutRequested)
                    updateTextSize()
                else button.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateTextSize() }
            }
            footer_total = layoutInflater.inflate(R.layout.fish_sale_footer, null)
            footer_bait = layoutInflater.inflate(R.layout.fish_sale_footer, null)
            footer_total!!.findViewById<TextView>(R.id.name).text = getString(R.string.shop_buy_total)
            footer_bait!!.findViewById<TextView>(R.id.name).text = getString(R.string.fish_sale_bait)
        }
        if (props.isPremium() && landscape) {
            footer_premium = layoutInflater.inflate(R.layout.fish_sale_footer, null)
            footer_premium!!.findViewById<TextView>(R.id.name).text = getString(R.string.fish_sale_premium)
        }
    }

    override suspend fun loadInfo() {
        val res = withContext(Dispatchers.IO) {
            FishSale.getFishes(this@ActFishSale)
        }
        // An empty result leaves the previous list, footers and totals as they are.
        if (res.isEmpty()) return

        // Footers are detached first so that adding them below cannot duplicate them; in portrait
        // this call makes the totals block visible again.
        removeFooters(false)
        data.clear()
        data.addAll(res)
        var lvAdapter = lv.adapter
        // Once footers are added, the list view wraps the adapter, so the wrapped one is taken out
        // before checking whether an adapter already exists.
        if (lvAdapter is HeaderViewListAdapter)
            lvAdapter = lvAdapter.wrappedAdapter
        if (lvAdapter == null)
            lv.adapter = FishSaleItemAdapter(this@ActFishSale, data)
        else (lvAdapter as FishSaleItemAdapter).notifyDataSetChanged()

        val bait = data.count { it.fish.bait }
        val total = data.sumOf { it.price }
        val totalTxt = getString(R.string.r, GameEngine.FORMATTER.format(total))
        if (landscape) {
            footer_total!!.findViewById<TextView>(R.id.price).text = totalTxt
            lv.addFooterView(footer_total)
        } else findViewById<TextView>(R.id.total)?.text = totalTxt

        // The premium total is 1.5 times the sum, truncated: a total of 1001 gives 1501.
        val premium = (total * 1.5).toLong()
        val premiumTxt = getString(R.string.r, GameEngine.FORMATTER.format(premium))
        if (props.isPremium()) {
            if (landscape) {
                footer_premium!!.findViewById<TextView>(R.id.price).text = premiumTxt
                lv.addFooterView(footer_premium)
            } else {
                findViewById<View>(R.id.fish_sale_premium)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.premium)?.text = premiumTxt
            }
        }
        // The bait row is shown only when at least one item in the list is bait.
        if (bait > 0) {
            val baitTxt = "$bait ${getString(R.string.pcs)}"
            if (landscape) {
                footer_bait!!.findViewById<TextView>(R.id.price).text = baitTxt
                lv.addFooterView(footer_bait)
            } else {
                findViewById<View>(R.id.fish_sale_bait)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.bait)?.text = baitTxt
            }
        }
    }

    fun onSaleFishClick(v: View?) {
        val (money, bait) = FishSale.saleFish(this, data)
        // When both values are zero nothing was sold, and the screen is left unchanged.
        if (money != 0 || bait != 0) {
            var text = getString(R.string.fish_sale_toast, GameEngine.FORMATTER.format(money))
            if (bait > 0)
                text += "\n${getString(R.string.main_bait_toast, bait)}"
            HTML.showLongToast(this, text, false, true)
            removeFooters(true)
            // Dropping the adapter makes the next loadInfo create a new one instead of notifying
            // this one.
            lv.adapter = null
            data.clear()
        }
    }

    fun onTrophyClick(v: View?) =
        startActivity(Intent(this, ActTrophyWeights::class.java))

    fun onFishPricesClick(v: View?) =
        startActivity(Intent(this, ActFishPrices::class.java))

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Positions past the data belong to footer rows and are ignored.
        if (position > data.lastIndex) return
        val fish = data[position].fish
        if (!fish.bait) {
            // The popup is 80% by 90% of the decor height in landscape or of its width in
            // portrait, so a 1000 px side gives 800 by 900.
            val size = window.decorView.let { if (landscape) it.height else it.width }
            FishPopupWindow(this, (size * 0.8).toInt(), (size * 0.9).toInt(), fish)
        }
    }

    /**
     * Passing true hides the portrait totals block after a sale; passing false shows it before it
     * is filled.
     */
    fun removeFooters(clear: Boolean) {
        if (landscape) {
            if (lv.footerViewsCount > 0) {
                lv.removeFooterView(footer_total)
                lv.removeFooterView(footer_premium)
                lv.removeFooterView(footer_bait)
            }
        } else findViewById<View>(R.id.ll)?.visibility = if (clear) View.GONE else View.VISIBLE
    }
}
