/*
 * Binds a purchase dialog to three inputs, an inventory item, a pack count and a unit price, and
 * renders the item's name, pack size, stock count, price, total pieces and total sum. Each setter
 * stores its value in the base class, ORs its own bit into mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears the flags under the lock and refreshes only the views
 * whose inputs changed. Bit 8, set by invalidateAll, forces a full refresh and also runs the
 * one-time number picker setup. The picker is two-way: user changes flow back through setPacks, so
 * packs and the picker stay in step.
 */
package com.lorriza.truefishing.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.TextView

import androidx.databinding.InverseBindingListener
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter

import com.lorriza.truefishing.Gameplay
import com.lorriza.truefishing.R
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.Zipper

/**
 * Slot 9 of the mapped view array, the view with id img, is handed to the base class; slots 0 to 8
 * are id-less views held here.
 */
class BuyDialogImpl private constructor(
    rootView: View,
    bindings: Array<Any?>
) : BuyDialog(bindings[9] as ImageView, rootView) {

    /**
     * Runs whenever the picker value changes and pushes the picker's current value into setPacks,
     * which marks bit 2 and schedules a rebind of the totals.
     */
    @JvmField
    val mboundView6androidValueAttrChanged = InverseBindingListener { setPacks(mboundView6.value) }
    /**
     * Bits: 1 item, 2 packs, 4 price, 8 full refresh. Starts with every bit set until init
     * replaces it with 8 through invalidateAll.
     */
    @JvmField
    var mDirtyFlags = -1L
    @JvmField
    val mboundView1: TextView = bindings[1] as TextView
    @JvmField
    val mboundView2: TextView = bindings[2] as TextView
    @JvmField
    val mboundView3: TextView = bindings[3] as TextView
    @JvmField
    val mboundView4: TextView = bindings[4] as TextView
    @JvmField
    val mboundView5: TextView = bindings[5] as TextView
    @JvmField
    val mboundView6: NumberPicker = bindings[6] as NumberPicker
    @JvmField
    val mboundView7: TextView = bindings[7] as TextView
    @JvmField
    val mboundView8: TextView = bindings[8] as TextView

    /**
     * Maps the inflated tree into a 10-slot array, using sViewsWithIds to place the view with id
     * img at slot 9.
     */
    constructor(rootView: View) : this(rootView, ViewDataBinding.mapBindings(rootView, 10, sViewsWithIds))

    /**
     * mapBindings found these views through their binding tags, and the tags are cleared once the
     * views are held in fields; setRootTag ties this binding to the root view, and invalidateAll
     * schedules the first full bind.
     */
    init {
        (bindings[0] as ScrollView).tag = null
        mboundView1.tag = null
        mboundView2.tag = null
        mboundView3.tag = null
        mboundView4.tag = null
        mboundView5.tag = null
        mboundView6.tag = null
        mboundView7.tag = null
        mboundView8.tag = null
        setRootTag(rootView)
        invalidateAll()
    }

    public override fun executeBindings() {
        var dirtyFlags: Long
        // Flags are copied and cleared together under the lock, so a setter that runs during the
        // bind sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val item_name: String?
        val item: InventoryItem? = mItem
        var item_prop = 0
        var mboundView4androidStringShopBu19 = 0
        val packs = mPacks
        var mboundView7androidStringShopBuTotal18 = 0
        var mboundView7androidStringShopBuTotal1: String? = null
        var mboundView8androidStringShopBuSum20: String? = null
        var mboundView2androidStringShopBuPr16: String? = null
        val price = mPrice
        var visibility_bait = 0
        var mboundView3androidStringShopBuPa17: String? = null
        val in_inv: String?
        if (dirtyFlags and 11L != 0L) {
            if (dirtyFlags and 9L != 0L) {
                val context = this.mRoot.context
                val type: String? = item!!.type
                val bait = type != null && type == "nazh"
                var is_bait: Boolean
                if (bait) {
                    // only baits with ids 32..37 show mboundView5
                    val id = Gameplay.getBaitID(context, item.name)
                    is_bait = 32 <= id && id < 38
                } else {
                    is_bait = false
                }
                if (is_bait) {
                    dirtyFlags = dirtyFlags or 32
                } else {
                    dirtyFlags = dirtyFlags or 16
                }
                item_name = item.name
                // A non-bait item, or a bait outside that id range, hides mboundView5 with GONE,
                // so it takes no layout space.
                visibility_bait = if (is_bait) View.VISIBLE else View.GONE
                // The stock line shows the count Zipper reports for this item, matched by both
                // name and type.
                val count = Zipper.getCount(this.mRoot.context, item.name, item.type)
                in_inv = this.mboundView4.resources
                    .getString(R.string.shop_buy_in_inv, count)
            } else {
                in_inv = null
                item_name = null
            }
            // item_prop is the pack size; it stays 0 when no item is bound.
            if (item != null) {
                item_prop = item?.prop ?: 0
            }
            if (dirtyFlags and 9L != 0L) {
                mboundView3androidStringShopBuPa17 = this.mboundView3.resources
                    .getString(R.string.shop_buy_packsize, item_prop)
            }
        } else {
            in_inv = null
            item_name = null
        }
        if (dirtyFlags and 15L != 0L) {
            if (dirtyFlags and 11L != 0L) {
                // Total pieces is pack size times pack count; for example prop 10 and packs 3 give
                // the total label, a space, 30, then the pcs string.
                mboundView7androidStringShopBuTotal18 = (item_prop * packs)
                val mboundView7androidStringShopBuTotal = ((this.mboundView7.resources
                    .getString(R.string.shop_buy_total) + " ") + mboundView7androidStringShopBuTotal18)
                mboundView7androidStringShopBuTotal1 = ((mboundView7androidStringShopBuTotal +
                        this.mboundView7.resources.getString(R.string.pcs)))
            }
        }
        if (dirtyFlags and 14L != 0L) {
            if (dirtyFlags and 12L != 0L) {
                mboundView2androidStringShopBuPr16 = this.mboundView2.resources
                    .getString(R.string.shop_buy_price, price)
            }
            // Sum is price times packs, for example price 50 and packs 3 give 150 formatted into
            // shop_buy_sum; it is recomputed when either input changes.
            mboundView4androidStringShopBu19 = (price * packs)
            mboundView8androidStringShopBuSum20 = this.mboundView8.resources.getString(R.string.shop_buy_sum, mboundView4androidStringShopBu19)
        }
        if (dirtyFlags and 9L != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, item_name)
            TextViewBindingAdapter.setText(this.mboundView3, mboundView3androidStringShopBuPa17)
            TextViewBindingAdapter.setText(this.mboundView4, in_inv)
            this.mboundView5.setVisibility(visibility_bait)
        }
        if (dirtyFlags and 12L != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, mboundView2androidStringShopBuPr16)
        }
        // Picker setup runs only on a full refresh: a range of 1 to 100 without wrapping, plus the
        // listener that feeds changes back through setPacks.
        if (dirtyFlags and 8L != 0L) {
            // NumberPicker and these setters are available from API level 11.
            if (ViewDataBinding.SDK_INT >= 11) {
                this.mboundView6.minValue = 1
                this.mboundView6.maxValue = 100
                this.mboundView6.wrapSelectorWheel = false
            }
            if (mboundView6androidValueAttrChanged == null) {
                this.mboundView6.setOnValueChangedListener(null)
            } else {
                this.mboundView6.setOnValueChangedListener { _, _, _ ->
                    mboundView6androidValueAttrChanged.onChange()
                }
            }
        }
        if (dirtyFlags and 10L != 0L) {
            // The comparison skips a redundant write when the value already came from the picker
            // itself.
            if (this.mboundView6.value != packs) {
                this.mboundView6.value = packs
            }
        }
        if (dirtyFlags and 11L != 0L) {
            TextViewBindingAdapter.setText(this.mboundView7, mboundView7androidStringShopBuTotal1)
        }
        if (dirtyFlags and 14L != 0L) {
            TextViewBindingAdapter.setText(this.mboundView8, mboundView8androidStringShopBuSum20)
        }
    }

    /**
     * Called both by the dialog's owner and by the picker listener; bit 2 refreshes the picker
     * value, total pieces and sum.
     */
    override fun setPacks(packs: Int) {
        mPacks = packs
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 2
        }
        notifyPropertyChanged(18)
        super.requestRebind()
    }

    /**
     * Bit 1 refreshes the name, pack size, stock, bait visibility and total pieces. Unlike the
     * other two setters, it sends no property-change notification.
     */
    override fun setItem(item: InventoryItem?) {
        mItem = item
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 1
        }
        super.requestRebind()
    }

    /**
     * Bit 4 refreshes the unit price and the sum.
     */
    override fun setPrice(price: Int) {
        mPrice = price
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 4
        }
        notifyPropertyChanged(22)
        super.requestRebind()
    }

    /**
     * True while any bit is set, including the initial full-refresh bit.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else false
        }
    }

    /**
     * Replaces the flags rather than ORing them; bit 8 alone matches every mask in
     * executeBindings, so all views and the picker setup are refreshed.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 8
        }
        super.requestRebind()
    }

    /**
     * No observable fields are tracked, so field changes never request a rebind.
     */
    public override fun onFieldChange(
        localFieldId: Int,
        fieldId: Int, `object`: Any?
    ): Boolean {
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Only the view with id img gets a slot here; it is the one passed to the base class.
         */
        init {
            sViewsWithIds.put(R.id.img, 9)
        }
    }
}
