/*
 * Lays out the location screen from a GameEngine's properties: left-to-right or mirrored
 * orientation, whether the enc and echo icons show, and which side the redrop and quest buttons
 * take. setProps sets bit 1 and invalidateAll bit 2. executeBindings reads the four properties
 * once under mask 3 and applies them together, then runs the pending bindings of the inflated
 * panel stub on every pass. Flags start at 0, so nothing is applied until one of those two calls.
 * With no props bound, the defaults give the left-to-right layout, hidden enc and echo icons, and
 * the redrop and quest buttons in their usual places.
 */
package com.lorriza.truefishing.databinding

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewStubProxy

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.widget.ChatTextSwitcher
import com.lorriza.truefishing.widget.DeclaredOnClickListener
import com.lorriza.truefishing.widget.TimeTextSwitcher

/**
 * Receives every view already resolved and passes them straight to the base class; this
 * constructor does no array mapping.
 */
class LocationBindingImpl(
    rootView: View?,
    chat: ChatTextSwitcher?,
    echo: ImageView?,
    enc: ImageView?,
    exp: ImageView?,
    exp_count: TextView?,
    exp_rl: RelativeLayout?,
    fl: FrameLayout?,
    float1: ImageView?,
    float2: ImageView?,
    img_rod1: ImageView?,
    img_rod2: ImageView?,
    img_rod_n1: ImageView?,
    img_rod_n2: ImageView?,
    level_current: TextView?,
    level_next: TextView?,
    loc: ImageView?,
    menu: ImageView?,
    panel: ViewStubProxy?,
    permit_end: ImageView?,
    press: ImageView?,
    prikorm: ImageView?,
    quest: ImageView?,
    rain: ImageView?,
    redrop: ImageView?,
    online_tours: RelativeLayout?,
    thunder: ImageView?,
    time: TimeTextSwitcher?,
    tour_time: TextView?
) : LocationBinding(
    rootView, chat, echo, enc, exp, exp_count, exp_rl, fl,
    float1, float2, img_rod1, img_rod2, img_rod_n1, img_rod_n2,
    level_current, level_next, loc, menu, panel, permit_end, press,
    prikorm, quest, rain, redrop, online_tours, thunder, time,
    tour_time
) {

    /**
     * Bits: 1 props, 2 full refresh. The value stays zero until setProps or invalidateAll.
     */
    @JvmField
    var mDirtyFlags = 0L

    public override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val props: GameEngine? = mProps
        var props_echo_type: String? = null
        var props_loc_rtl = false
        var props_has_enc = false
        var echo_type_null = false
        var enc_visibility = 0
        var fl_left_of = 0
        var fl_right_of = 0
        var panel_layout = 0
        var press_scaleX = 0.0f
        var redrop_drawable: Drawable? = null
        var quest_drawable: Drawable? = null
        var redrop_click: String? = null
        var quest_click: String? = null
        // Mask 3 means props changed or a full refresh was requested; every derived value below is
        // recomputed together.
        if (dirtyFlags and 3L != 0L) {
            var props_redropside: String? = null
            if (props != null) {
                props_redropside = props.redropside
                props_loc_rtl = props.loc_rtl
                props_has_enc = props.has_enc
                props_echo_type = props.echo_type
            }
            if (dirtyFlags and 3L != 0L) {
                if (props_loc_rtl) {
                    dirtyFlags = dirtyFlags or 559616L
                } else {
                    dirtyFlags = dirtyFlags or 279808L
                }
            }
            if (dirtyFlags and 3L != 0L) {
                if (props_has_enc) {
                    dirtyFlags = dirtyFlags or 32L
                } else {
                    dirtyFlags = dirtyFlags or 16L
                }
            }
            // with the redrop button on the left, the quest and redrop buttons swap places
            val redrop_left = props_redropside == "left"
            if (dirtyFlags and 3L != 0L) {
                if (redrop_left) {
                    dirtyFlags = dirtyFlags or 10616960L
                } else {
                    dirtyFlags = dirtyFlags or 5308480L
                }
            }
            // Example: with loc_rtl true, fl sits to the right of press, press aligns to the
            // parent's left edge, press is mirrored with scaleX -1, and location_panel_rtl is
            // chosen. With false, each of these choices is reversed.
            fl_left_of = if (props_loc_rtl) 0 else R.id.press
            fl_right_of = if (props_loc_rtl) R.id.press else 0
            press_scaleX = if (props_loc_rtl) -1.0f else 1.0f
            panel_layout = if (props_loc_rtl) R.layout.location_panel_rtl else R.layout.location_panel
            // INVISIBLE keeps the enc icon's space in the layout, so neighbouring views do not
            // move.
            enc_visibility = if (props_has_enc) View.VISIBLE else View.INVISIBLE
            echo_type_null = props_echo_type == null
            if (dirtyFlags and 3L != 0L) {
                if (echo_type_null) {
                    dirtyFlags = dirtyFlags or 8192L
                } else {
                    dirtyFlags = dirtyFlags or 4096L
                }
            }
            val context: Context = this.redrop.context
            // When redrop_left is true, redrop shows the quest icon and quest shows the redrop
            // icon. The handler names below swap the same way, so each icon keeps its action.
            if (redrop_left) {
                redrop_drawable = AppCompatResources.getDrawable(context, R.drawable.loc_quest)
            } else {
                redrop_drawable = AppCompatResources.getDrawable(context, R.drawable.loc_redrop)
            }
            if (redrop_left) {
                quest_drawable = AppCompatResources.getDrawable(this.quest.context, R.drawable.loc_redrop)
            } else {
                quest_drawable = AppCompatResources.getDrawable(this.quest.context, R.drawable.loc_quest)
            }
            redrop_click = if (redrop_left) "onQuestClick" else "onReDropClick"
            quest_click = if (redrop_left) "onReDropClick" else "onQuestClick"
        }
        var echo_visibility = 0
        if (dirtyFlags and 3L != 0L) {
            // A null echo type and the literal string null are treated alike, and both hide the
            // echo icon; any other value shows it.
            var echo_type = props_echo_type
            if (echo_type_null) {
                echo_type = "null"
            }
            val echo_none = echo_type == "null"
            if (dirtyFlags and 3L != 0L) {
                if (echo_none) {
                    dirtyFlags = dirtyFlags or 8L
                } else {
                    dirtyFlags = dirtyFlags or 4L
                }
            }
            echo_visibility = if (echo_none) View.INVISIBLE else View.VISIBLE
        }
        if (dirtyFlags and 3L != 0L) {
            this.echo.visibility = echo_visibility
            this.enc.visibility = enc_visibility
            val fl = this.fl
            val fl_params = fl.layoutParams as RelativeLayout.LayoutParams
            // A subject of 0 clears that rule, so only one of LEFT_OF and RIGHT_OF stays active.
            fl_params.addRule(RelativeLayout.LEFT_OF, fl_left_of)
            fl_params.addRule(RelativeLayout.RIGHT_OF, fl_right_of)
            // Reassigning the params makes the view pick up the changed rules.
            fl.layoutParams = fl_params
            val panel = this.panel
            // the panel layout can only be chosen before the stub is inflated
            if (panel.root == null) {
                panel.viewStub!!.layoutResource = panel_layout
            }
            val press = this.press
            val press_params = press.layoutParams as RelativeLayout.LayoutParams
            // Exactly one parent-edge alignment is active: left when mirrored, right otherwise.
            press_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, if (props_loc_rtl) RelativeLayout.TRUE else 0)
            press_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, if (!props_loc_rtl) RelativeLayout.TRUE else 0)
            press.layoutParams = press_params
            // New listeners are built on every pass, so a changed redropside also re-targets the
            // click handlers.
            this.quest.setOnClickListener(DeclaredOnClickListener(this.quest, quest_click))
            this.quest.setImageDrawable(quest_drawable)
            this.redrop.setOnClickListener(DeclaredOnClickListener(this.redrop, redrop_click))
            this.redrop.setImageDrawable(redrop_drawable)
            // scaleX is available from API level 11.
            if (ViewDataBinding.SDK_INT >= 11) {
                this.press.scaleX = press_scaleX
            }
        }
        // the binding of the inflated panel
        val panelBinding = this.panel.binding
        // The panel's binding exists only after the stub is inflated; once it does, it is flushed
        // on every pass, whatever the flags.
        if (panelBinding != null) {
            panelBinding.executeBindingsInternal()
        }
    }

    /**
     * Bit 1 matches mask 3 and triggers the full re-layout in executeBindings.
     */
    override fun setProps(props: GameEngine?) {
        mProps = props
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 1L
        }
        super.requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else false
        }
    }

    /**
     * Bit 2 also matches mask 3, so it re-applies everything just as a props change does.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2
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
        // views
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Id-to-slot table: panel at slot 2, and the other id views at slots 8 to 28.
         */
        init {
            sViewsWithIds.put(R.id.panel, 2)
            sViewsWithIds.put(R.id.menu, 8)
            sViewsWithIds.put(R.id.loc, 9)
            sViewsWithIds.put(R.id.rain, 10)
            sViewsWithIds.put(R.id.thunder, 11)
            sViewsWithIds.put(R.id.img_rod1, 12)
            sViewsWithIds.put(R.id.img_rod2, 13)
            sViewsWithIds.put(R.id.img_rod_n1, 14)
            sViewsWithIds.put(R.id.img_rod_n2, 15)
            sViewsWithIds.put(R.id.float1, 16)
            sViewsWithIds.put(R.id.float2, 17)
            sViewsWithIds.put(R.id.time, 18)
            sViewsWithIds.put(R.id.exp_rl, 19)
            sViewsWithIds.put(R.id.exp, 20)
            sViewsWithIds.put(R.id.exp_count, 21)
            sViewsWithIds.put(R.id.level_current, 22)
            sViewsWithIds.put(R.id.level_next, 23)
            sViewsWithIds.put(R.id.chat, 24)
            sViewsWithIds.put(R.id.prikorm, 25)
            sViewsWithIds.put(R.id.online_tours, 26)
            sViewsWithIds.put(R.id.permit_end, 27)
            sViewsWithIds.put(R.id.tour_time, 28)
        }
    }
}
