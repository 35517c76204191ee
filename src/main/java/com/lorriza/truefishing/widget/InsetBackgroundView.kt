/*
 * An image view that turns fixed margins, given on a 1280x720 design canvas, into pixel distances
 * for its current size and passes them to onWorkAreaResolved. It recomputes them on every size
 * change. Window insets are handed to setInsetPadding as they arrive.
 */
package com.lorriza.truefishing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.appcompat.widget.AppCompatImageView
import com.lorriza.truefishing.util.setInsetPadding

class InsetBackgroundView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    /**
     * The callback gets left, top, right and bottom edge distances in pixels. It is only invoked
     * from resolveWorkArea, so a callback set after layout waits for the next size change or an
     * explicit call.
     */
    var onWorkAreaResolved: ((left: Float, top: Float, right: Float, bottom: Float) -> Unit)? = null

    /**
     * This is subtracted from the scaled top margin. A new value takes effect only on the next
     * resolveWorkArea call.
     */
    var topPanelHeightPx: Float = 0f

    // Scales the margins of the 1280x720 background layout to the current view size
    fun resolveWorkArea() {
        // Before the first layout both sizes are 0, so no callback is sent.
        if (width == 0 || height == 0) return

        val scaleX = width / canvasWidth
        val scaleY = height / canvasHeight

        val left = scaleX * daleLeftFrac
        // For example, height 1440 gives scaleY 2, so 2 * 160 - 100 (panel) = 220. A panel taller
        // than 320 clamps the result to 0.
        val top = (scaleY * topFrac - topPanelHeightPx).coerceAtLeast(0f)
        val right = scaleX * daleRightFrac
        val bottom = scaleY * bottomMarginFrac

        onWorkAreaResolved?.invoke(left, top, right, bottom)
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val ret = super.onApplyWindowInsets(insets)
        setInsetPadding(insets)
        // Super's result is returned unchanged; the insets are only used for padding here.
        return ret
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resolveWorkArea()
    }

    private companion object {
        const val canvasWidth = 1280f
        const val canvasHeight = 720f
        const val daleLeftFrac = 75f
        const val topFrac = 160f
        const val daleRightFrac = 75f
        const val bottomMarginFrac = 70f
    }
}
