/*
 * Renders procedural backdrop textures onto a canvas or into a new ARGB bitmap. render allocates
 * the bitmap and passes it to draw, which dispatches on the Backdrop value to one private painter
 * per variation. Each painter first covers the canvas with a solid fill or a full-size gradient,
 * then layers translucent shapes on top. Each painter also builds its own constant-seeded Random
 * and takes values in a fixed order, so adding, removing or reordering calls changes the pattern.
 * Sizes and stroke widths are fractions of the height, so a backdrop keeps its proportions at any
 * resolution.
 */
package com.syvefen.app.export

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import com.syvefen.app.collage.Backdrop
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.random.Random

/**
 * Procedural backdrop textures. Each variation is generated with a fixed
 * random seed, so the same backdrop always renders identically.
 */
object BackdropRenderer {

    /**
     * Width and height are raised to at least 1 because Bitmap.createBitmap throws on zero or
     * negative sizes. Nothing is drawn for such sizes, so zero-size input yields a blank 1x1
     * bitmap.
     */
    fun render(backdrop: Backdrop, w: Int, h: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(w.coerceAtLeast(1), h.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        if (w > 0 && h > 0) draw(Canvas(bitmap), backdrop, w, h)
        return bitmap
    }

    /**
     * Draws straight onto the caller's canvas; for NONE nothing is painted, so whatever the canvas
     * already holds stays visible.
     */
    fun draw(canvas: Canvas, backdrop: Backdrop, w: Int, h: Int) {
        val wf = w.toFloat(); val hf = h.toFloat()
        when (backdrop) {
            Backdrop.NONE -> Unit
            Backdrop.WOOD -> wood(canvas, wf, hf)
            Backdrop.KRAFT -> kraft(canvas, wf, hf)
            Backdrop.PASTEL -> pastel(canvas, wf, hf)
            Backdrop.CONFETTI -> confetti(canvas, wf, hf)
            Backdrop.SPOTLIGHT -> spotlight(canvas, wf, hf)
            Backdrop.WATERCOLOR -> watercolor(canvas, wf, hf)
            Backdrop.NIGHT -> night(canvas, wf, hf)
            Backdrop.BLOOM -> bloom(canvas, wf, hf)
        }
    }

    private fun fill(canvas: Canvas, w: Float, h: Float, color: Int) {
        canvas.drawColor(color)
    }

    // --- Wood grain ------------------------------------------------------
    private fun wood(canvas: Canvas, w: Float, h: Float) {
        fill(canvas, w, h, 0xFF7A4E2D.toInt())
        val rnd = Random(11)
        // Plank seams.
        val plankH = h / 6f
        val seam = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x33000000; strokeWidth = h * 0.006f
        }
        for (i in 0..6) canvas.drawLine(0f, i * plankH, w, i * plankH, seam)
        // Grain lines.
        val grain = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = h * 0.003f }
        // Each grain line takes four or five random values in order: y, x0, length, colour choice,
        // then vertical drift. For w = 1000 a line is 80–260 px long and drifts at most half a
        // percent of h, and lines starting near the right edge run past it and are clipped.
        for (i in 0 until 60) {
            val y = rnd.nextFloat() * h
            val x0 = rnd.nextFloat() * w
            val len = w * (0.08f + rnd.nextFloat() * 0.18f)
            grain.color = if (rnd.nextBoolean()) 0x22000000 else 0x18FFFFFF
            canvas.drawLine(x0, y, x0 + len, y + (rnd.nextFloat() - 0.5f) * h * 0.01f, grain)
        }
    }

    // --- Paper noise -----------------------------------------------------
    private fun kraft(canvas: Canvas, w: Float, h: Float) {
        fill(canvas, w, h, 0xFFCBA26A.toInt())
        val rnd = Random(23)
        val speck = Paint(Paint.ANTI_ALIAS_FLAG)
        // Speck radius is 0.16% of the height, for example 1.6 px at h = 1000.
        repeat(1400) {
            speck.color = if (rnd.nextBoolean()) 0x18000000 else 0x1AFFFFFF
            canvas.drawCircle(rnd.nextFloat() * w, rnd.nextFloat() * h, h * 0.0016f, speck)
        }
        // Soft vignette.
        vignette(canvas, w, h, 0x22000000)
    }

    // --- Pastel gradient -------------------------------------------------
    private fun pastel(canvas: Canvas, w: Float, h: Float) {
        val paint = Paint().apply {
            // The gradient runs along the diagonal from the top-left to the bottom-right corner.
            shader = LinearGradient(0f, 0f, w, h,
                0xFFB7E6FF.toInt(), 0xFFFFD7EC.toInt(),
                Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, 0f, w, h, paint)
        // Soft circular blobs for depth.
        val blobs = listOf(0x33FFFFFF, 0x2AB388FF, 0x2AFFC1E3)
        val rnd = Random(7)
        val blob = Paint(Paint.ANTI_ALIAS_FLAG)
        repeat(6) {
            // The colour cycles by iteration index rather than by random draw, so each of the
            // three colours is used exactly twice; the radius is 20–40% of h.
            blob.color = blobs[it % blobs.size]
            canvas.drawCircle(
                rnd.nextFloat() * w,
                rnd.nextFloat() * h,
                (0.2f + rnd.nextFloat() * 0.2f) * h,
                blob,
            )
        }
    }

    // --- Confetti --------------------------------------------------------
    private fun confetti(canvas: Canvas, w: Float, h: Float) {
        fill(canvas, w, h, 0xFFFAFAFA.toInt())
        val colors = intArrayOf(
            0xFFFF7043.toInt(), 0xFF42A5F5.toInt(), 0xFFFFCA28.toInt(),
            0xFF66BB6A.toInt(), 0xFFEC407A.toInt(), 0xFFAB47BC.toInt(),
        )
        val rnd = Random(31)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        repeat(90) {
            paint.color = colors[rnd.nextInt(colors.size)]
            val cx = rnd.nextFloat() * w; val cy = rnd.nextFloat() * h
            // The size s is 0.6–1.6% of h. The shape roll that follows gives a circle of radius s,
            // a 2s-by-s rectangle anchored at its top-left corner, or a triangle with its apex s
            // above (cx, cy) and its base s below.
            val s = h * (0.006f + rnd.nextFloat() * 0.01f)
            when (rnd.nextInt(3)) {
                0 -> canvas.drawCircle(cx, cy, s, paint)
                1 -> canvas.drawRect(cx, cy, cx + s * 2f, cy + s, paint)
                else -> {
                    val tri = Path().apply {
                        moveTo(cx, cy - s); lineTo(cx + s, cy + s); lineTo(cx - s, cy + s); close()
                    }
                    canvas.drawPath(tri, paint)
                }
            }
        }
    }

    // --- Spotlight -------------------------------------------------------
    private fun spotlight(canvas: Canvas, w: Float, h: Float) {
        val paint = Paint().apply {
            shader = RadialGradient(
                w * 0.5f, h * 0.42f, max(w, h) * 0.75f,
                intArrayOf(0xFF4A4A4A.toInt(), 0xFF262626.toInt(), 0xFF111111.toInt()),
                floatArrayOf(0f, 0.55f, 1f), Shader.TileMode.CLAMP,
            )
        }
        canvas.drawRect(0f, 0f, w, h, paint)
    }

    // --- Watercolor ------------------------------------------------------
    private fun watercolor(canvas: Canvas, w: Float, h: Float) {
        fill(canvas, w, h, 0xFFFBF7F2.toInt())
        val blobs = intArrayOf(0x33A5D8FF, 0x33FFC9DE, 0x33FFE6A7, 0x33C8F0D0)
        val rnd = Random(5)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The radius is 10–28% of h. The same Random continues into the dot loop below, so the dot
        // positions depend on these 10 draws happening first.
        repeat(10) {
            paint.color = blobs[rnd.nextInt(blobs.size)]
            val cx = rnd.nextFloat() * w; val cy = rnd.nextFloat() * h
            val r = h * (0.1f + rnd.nextFloat() * 0.18f)
            canvas.drawCircle(cx, cy, r, paint)
        }
        // Dot texture.
        val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x1A5A4A3A }
        repeat(120) { canvas.drawCircle(rnd.nextFloat() * w, rnd.nextFloat() * h, h * 0.0015f, dot) }
    }

    // --- Night sky -------------------------------------------------------
    private fun night(canvas: Canvas, w: Float, h: Float) {
        val paint = Paint().apply {
            shader = LinearGradient(0f, 0f, 0f, h,
                0xFF0D2B6B.toInt(), 0xFF05060F.toInt(), Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, 0f, w, h, paint)
        val star = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xCCFFFFFF.toInt() }
        val rnd = Random(42)
        repeat(120) {
            // Star radius is 0.08–0.24% of h, for example 0.8–2.4 px at h = 1000.
            canvas.drawCircle(rnd.nextFloat() * w, rnd.nextFloat() * h, h * (0.0008f + rnd.nextFloat() * 0.0016f), star)
        }
    }

    // --- Flower bloom ----------------------------------------------------
    private fun bloom(canvas: Canvas, w: Float, h: Float) {
        fill(canvas, w, h, 0xFFFFF0F4.toInt())
        val petalColors = intArrayOf(0x33F8BBD0, 0x2AFFAB91, 0x2AF48FB1)
        val rnd = Random(17)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        repeat(14) {
            paint.color = petalColors[rnd.nextInt(petalColors.size)]
            val cx = rnd.nextFloat() * w; val cy = rnd.nextFloat() * h
            val r = h * (0.04f + rnd.nextFloat() * 0.06f)
            // Six petals sit at 60° steps, each offset by r from the flower centre and with radius
            // r, so every petal overlaps the centre and its neighbours. There the translucent
            // colour builds up.
            repeat(6) { p ->
                val a = Math.toRadians((p * 60).toDouble())
                canvas.drawCircle(cx + (cos(a) * r).toFloat(), cy + (sin(a) * r).toFloat(), r, paint)
            }
        }
    }

    private fun vignette(canvas: Canvas, w: Float, h: Float, color: Int) {
        val paint = Paint().apply {
            // The stops keep the inner 60% of the radius fully transparent and ramp to the given
            // colour at the radius. For a 1000 × 1000 canvas the radius is 750 and the ramp starts
            // at 450, so a corner 707 px away gets about 86% of the colour.
            shader = RadialGradient(w / 2f, h / 2f, max(w, h) * 0.75f,
                intArrayOf(0x00000000, color), floatArrayOf(0.6f, 1f), Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, 0f, w, h, paint)
    }
}
