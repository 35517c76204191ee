package com.lorriza.truefishing.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * A full-screen image (the quest puzzle): a pinch zooms it up to 4x around the fingers, a drag
 * moves the zoomed image, a tap is a click. The image always covers the view where it is larger
 * than the view and stays centred where it is smaller.
 */
class ZoomImageView(context: Context) : AppCompatImageView(context) {
    // fits the whole image into the view; the zoom (view coordinates) is applied after it
    private val base = Matrix()
    private val zoom = Matrix()
    private val rect = RectF()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE) / scale
            scale *= factor
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            update()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            zoom.postTranslate(-distanceX, -distanceY)
            update()
            return true
        }
    })

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    // Shows the whole image, centred, unzoomed. The scale type is set here, as adjustViewBounds
    // resets it.
    private fun fit() {
        val d = drawable ?: return
        if (width == 0 || height == 0) return
        scaleType = ScaleType.MATRIX
        rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        base.setRectToRect(rect, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        zoom.reset()
        scale = 1f
        imageMatrix = base
    }

    private fun update() {
        val d = drawable ?: return
        val m = Matrix(base).apply { postConcat(zoom) }
        rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(rect)
        val dx = shift(rect.left, rect.right, width.toFloat())
        val dy = shift(rect.top, rect.bottom, height.toFloat())
        zoom.postTranslate(dx, dy)
        m.postTranslate(dx, dy)
        imageMatrix = m
    }

    // The move that brings the image span start..end back over the view span 0..size.
    private fun shift(start: Float, end: Float, size: Float) = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }

    private companion object {
        const val MAX_SCALE = 4f
    }
}
