package com.syvefen.app.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.syvefen.app.export.PhotoLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cuts a photo's subject out of its background. The background is the region joined to the
 * photo's border whose colour stays close to the border's average; it is made transparent.
 */
object SubjectCutout {
    /** The longer side the cut-out is worked out at. */
    private const val MAX_SIDE = 1024

    /** How far (as an RGB distance) a colour may be from the border's and still be background. */
    private const val TOLERANCE = 60

    /** The photo with its background transparent, or null when it can't be read or no subject stands apart. */
    suspend fun extract(context: Context, uri: Uri): Bitmap? {
        val photo = PhotoLoader.load(context, uri, MAX_SIDE) ?: return null
        return withContext(Dispatchers.Default) { cutOut(photo) }
    }

    private fun cutOut(photo: Bitmap): Bitmap? {
        val w = photo.width
        val h = photo.height
        val pixels = IntArray(w * h)
        photo.getPixels(pixels, 0, w, 0, 0, w, h)
        val border = (0 until w).flatMap { listOf(it, (h - 1) * w + it) } +
            (0 until h).flatMap { listOf(it * w, it * w + w - 1) }
        val r = border.map { Color.red(pixels[it]) }.average()
        val g = border.map { Color.green(pixels[it]) }.average()
        val b = border.map { Color.blue(pixels[it]) }.average()
        fun isBackground(c: Int): Boolean {
            val dr = Color.red(c) - r
            val dg = Color.green(c) - g
            val db = Color.blue(c) - b
            return dr * dr + dg * dg + db * db <= TOLERANCE * TOLERANCE
        }

        // Flood fill from the border through neighbours of background colour.
        val cleared = BooleanArray(w * h)
        val queue = IntArray(w * h)
        var tail = 0
        fun visit(i: Int) {
            if (!cleared[i] && isBackground(pixels[i])) {
                cleared[i] = true
                queue[tail++] = i
            }
        }
        border.forEach(::visit)
        var head = 0
        while (head < tail) {
            val i = queue[head++]
            val x = i % w
            if (x > 0) visit(i - 1)
            if (x < w - 1) visit(i + 1)
            if (i >= w) visit(i - w)
            if (i < (h - 1) * w) visit(i + w)
        }
        // Too little cleared (a busy border) or too little left (a plain photo): no subject.
        if (tail < pixels.size / 100 || pixels.size - tail < pixels.size / 100) return null
        for (i in pixels.indices) if (cleared[i]) pixels[i] = Color.TRANSPARENT
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
