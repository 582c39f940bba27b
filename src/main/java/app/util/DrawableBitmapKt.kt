/*
 * Turns a drawable into a Bitmap. A bitmap drawable hands back its existing bitmap, a vector
 * drawable is drawn onto a new one, and any other type throws IllegalArgumentException.
 */
package app.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Build

@SuppressLint("NewApi")
fun Drawable.toBitmap(): Bitmap {
    val bitmap = when (this) {
        is BitmapDrawable -> this.bitmap
        is VectorDrawable -> vectorToBitmap()
        else -> throw IllegalArgumentException("Unsupported drawable type")
    }
    return bitmap
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun VectorDrawable.vectorToBitmap(): Bitmap {
    // ARGB_8888 keeps transparency. A vector with no positive intrinsic width or height makes
    // createBitmap throw.
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The bounds must cover the whole canvas, or the vector draws at its old bounds. The new
    // bounds stay set on the drawable afterwards.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}
