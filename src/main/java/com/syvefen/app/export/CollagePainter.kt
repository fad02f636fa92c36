package com.syvefen.app.export

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.collage.GradientSpec
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.collage.SlotRect
import com.syvefen.app.collage.SlotShape
import com.syvefen.app.collage.SlotTransform
import com.syvefen.app.ui.editor.buildFramePath
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The drawing rules that the editor canvas and the exporter share: the background, where each slot
 * sits, and how a photo fills its slot.
 */
object CollagePainter {

    /** Draws [image] when given, else [backdrop] when it isn't NONE, else [gradient], else [color]. */
    fun drawBackground(
        canvas: Canvas, w: Float, h: Float,
        color: Int, gradient: GradientSpec?, backdrop: Backdrop, image: Bitmap?,
    ) {
        canvas.save()
        canvas.clipRect(0f, 0f, w, h)
        when {
            image != null -> canvas.drawBitmap(
                image, fillMatrix(image.width, image.height, w, h, SlotTransform()), Paint(Paint.FILTER_BITMAP_FLAG),
            )
            !backdrop.isNone -> BackdropRenderer.draw(canvas, backdrop, w.roundToInt(), h.roundToInt())
            gradient != null -> canvas.drawPaint(Paint().apply { shader = linearGradient(gradient, w, h) })
            else -> canvas.drawColor(color)
        }
        canvas.restore()
    }

    /** The gradient's colours run along its angle (0° left to right, 90° top to bottom) across the canvas. */
    private fun linearGradient(g: GradientSpec, w: Float, h: Float): LinearGradient {
        val rad = Math.toRadians(g.angleDeg.toDouble())
        val dx = cos(rad).toFloat()
        val dy = sin(rad).toFloat()
        val half = (abs(dx) * w + abs(dy) * h) / 2f
        return LinearGradient(
            w / 2f - dx * half, h / 2f - dy * half, w / 2f + dx * half, h / 2f + dy * half,
            g.startArgb.toInt(), g.endArgb.toInt(), Shader.TileMode.CLAMP,
        )
    }

    /**
     * [slot]'s rectangle on a [w] x [h] canvas: its fractions apply inside [marginPx], and each side
     * gives up half of [gapPx], so neighbours sit a whole gap apart.
     */
    fun slotBounds(slot: SlotRect, w: Float, h: Float, marginPx: Float, gapPx: Float): RectF {
        val aw = w - 2f * marginPx
        val ah = h - 2f * marginPx
        return RectF(
            marginPx + slot.x * aw + gapPx / 2f, marginPx + slot.y * ah + gapPx / 2f,
            marginPx + (slot.x + slot.w) * aw - gapPx / 2f, marginPx + (slot.y + slot.h) * ah - gapPx / 2f,
        )
    }

    /**
     * Maps a [pw] x [ph] photo into a [sw] x [sh] slot's local space: it fills the slot centred (the
     * larger of the two scales), then [t] zooms it about the slot's centre, turns it, and shifts it
     * by fractions of the slot's width and height.
     */
    fun fillMatrix(pw: Int, ph: Int, sw: Float, sh: Float, t: SlotTransform): Matrix = Matrix().apply {
        val scale = max(sw / pw, sh / ph) * t.scale
        postTranslate(-pw / 2f, -ph / 2f)
        postScale(scale, scale)
        postRotate(t.rotation)
        postTranslate(sw / 2f + t.offsetXFrac * sw, sh / 2f + t.offsetYFrac * sh)
    }

    /** [shape]'s outline in a [w] x [h] slot's local space; [cornerPx] rounds rectangles. */
    fun framePath(shape: SlotShape, w: Float, h: Float, cornerPx: Float): android.graphics.Path =
        Path().apply { buildFramePath(this, shape, Size(w, h), cornerPx) }.asAndroidPath()

    /** Runs [block] in [bounds]' local space (origin at its top-left), turned by [tilt] about its centre. */
    inline fun inSlot(canvas: Canvas, bounds: RectF, tilt: Float, block: () -> Unit) {
        canvas.save()
        canvas.rotate(tilt, bounds.centerX(), bounds.centerY())
        canvas.translate(bounds.left, bounds.top)
        block()
        canvas.restore()
    }

    /**
     * Draws [photo] in [bounds], clipped to [clip] (the slot's shape in its local space) and turned
     * by [tilt], with its [transform] and [filter].
     */
    fun drawPhoto(
        canvas: Canvas, bounds: RectF, clip: android.graphics.Path, tilt: Float,
        photo: Bitmap, transform: SlotTransform, filter: PhotoFilter,
    ) = inSlot(canvas, bounds, tilt) {
        canvas.clipPath(clip)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        filter.matrix?.let { paint.colorFilter = ColorMatrixColorFilter(it) }
        canvas.drawBitmap(photo, fillMatrix(photo.width, photo.height, bounds.width(), bounds.height(), transform), paint)
    }
}
