/*
 * Supplies images for Html-formatted text in a TextView. getDrawable returns an empty placeholder
 * straight away, and Picasso loads the URL into it in the background. On load, the bitmap is
 * scaled up to the view's content width when narrower, keeping its aspect ratio. Both drawables
 * then get that size as bounds, and the text is reassigned so the view lays out again around the
 * image.
 */
package com.lorriza.truefishing.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.lorriza.truefishing.App
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class PicassoImageGetter(private val textView: TextView) : Html.ImageGetter {
    private val context = App.getContext()

    override fun getDrawable(url: String?): Drawable {
        val placeholder = BitmapDrawablePlaceholder()
        Picasso.with(context).load(url).into(placeholder)

        return placeholder
    }

    @Suppress("DEPRECATION")
    private inner class BitmapDrawablePlaceholder : BitmapDrawable(), Target {
        private var drawable: Drawable? = null

        /**
         * Draws nothing until a bitmap has loaded. A failed load leaves the placeholder blank.
         */
        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun onBitmapFailed(drawable: Drawable?) {
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            var bitmap = bitmap
            val maxWidth = textView.width - (textView.paddingLeft + textView.paddingRight)

            // Only narrower images are enlarged. With a 200x100 bitmap and a 600-pixel content
            // width, the ratio is 2 and the result is 600x300. Wider images keep their size, as
            // does every image when the view is not yet laid out and the width is 0 or less.
            if (maxWidth > bitmap.width) {
                val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
                val scaledWidth = maxWidth
                val scaledHeight = (scaledWidth.toFloat() / ratio).toInt()
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
            }

            drawable = BitmapDrawable(context.resources, bitmap)
            val width = drawable!!.intrinsicWidth
            val height = drawable!!.intrinsicHeight

            drawable!!.setBounds(0, 0, width, height)
            setBounds(0, 0, width, height)
            // Setting the same text again makes the TextView measure the updated placeholder
            // bounds.
            textView.text = textView.text
        }

        override fun onPrepareLoad(drawable: Drawable?) {
        }
    }
}
