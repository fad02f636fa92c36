package com.syvefen.app.export

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.syvefen.app.collage.Overlay
import com.syvefen.app.collage.OverlayType
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.collage.SlotTransform
import com.syvefen.app.crop.SubjectCutout
import com.syvefen.app.ui.showcase.typefaceFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.roundToInt

/** Renders a collage at export size and saves it as an image in Pictures/FrameX. */
object CollageExporter {

    /** The saved image's Uri, or null when it can't be rendered or written. */
    suspend fun export(context: Context, request: ExportRequest): Uri? = withContext(Dispatchers.IO) {
        runCatching { save(context, render(context, request)) }.getOrNull()
    }

    /**
     * Draws what the editor canvas draws, in the same order, at [ExportRequest.longestSidePx] on the
     * longer side; border, corners and margin are fractions of the output's shorter side.
     */
    private suspend fun render(context: Context, r: ExportRequest): Bitmap {
        val ratio = if (r.aspectRatio > 0f) r.aspectRatio else 1f
        val longest = r.longestSidePx
        val w = (if (ratio >= 1f) longest else (longest * ratio).roundToInt()).coerceAtLeast(1)
        val h = (if (ratio >= 1f) (longest / ratio).roundToInt() else longest).coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val wf = w.toFloat()
        val hf = h.toFloat()
        val ref = min(wf, hf)
        val photos = mutableMapOf<Uri, Bitmap?>()

        CollagePainter.drawBackground(
            canvas, wf, hf, r.backgroundColor, r.gradient, r.backdrop,
            r.backgroundImageUri?.let { PhotoLoader.load(context, it, longest) },
        )
        val margin = r.outerMarginFrac * ref
        val gap = r.borderWidthFrac * ref
        val corner = r.cornerRadiusFrac * ref
        r.template.slots.forEachIndexed { i, slot ->
            val uri = r.slotPhotos.getOrNull(i) ?: return@forEachIndexed
            val bounds = CollagePainter.slotBounds(slot, wf, hf, margin, gap)
            if (bounds.width() <= 0f || bounds.height() <= 0f) return@forEachIndexed
            // As on the canvas, a photo whose subject can't be cut out is drawn whole.
            val cutout = if (r.cutouts.getOrElse(i) { false }) SubjectCutout.extract(context, uri) else null
            val photo = cutout ?: photos.getOrPut(uri) { PhotoLoader.load(context, uri, longest) } ?: return@forEachIndexed
            val clip = CollagePainter.framePath(slot.shape, bounds.width(), bounds.height(), corner)
            CollagePainter.drawPhoto(
                canvas, bounds, clip, slot.tilt, photo,
                r.transforms.getOrElse(i) { SlotTransform() }, r.filters.getOrElse(i) { PhotoFilter.NONE },
            )
        }
        r.overlays.forEach { drawOverlay(canvas, it, wf, hf) }
        if (r.branding) drawBranding(canvas, wf, hf)
        return bitmap
    }

    /**
     * Draws [o] as OverlayItem shows it: centred on (cx, cy), scaled and turned about its centre,
     * its size a fraction of the shorter side. Stickers are their glyphs, without text styling.
     */
    private fun drawOverlay(canvas: Canvas, o: Overlay, w: Float, h: Float) {
        val sizePx = min(w, h) * o.sizeFrac
        val styled = o.type == OverlayType.TEXT
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = sizePx
            textAlign = Paint.Align.CENTER
            if (styled) {
                color = o.colorArgb.toInt()
                typeface = typefaceFor(o.font, o.bold)
                if (o.hasShadow) setShadowLayer(sizePx * 0.12f, 0f, sizePx * 0.05f, 0x99000000.toInt())
            }
        }
        val fm = paint.fontMetrics
        canvas.save()
        canvas.translate(o.cx * w, o.cy * h)
        canvas.rotate(o.rotation)
        canvas.scale(o.scale, o.scale)
        if (styled && o.hasBackground) {
            val halfW = paint.measureText(o.text) / 2f + sizePx * 0.35f
            val halfH = (fm.descent - fm.ascent) / 2f + sizePx * 0.18f
            canvas.drawRoundRect(
                RectF(-halfW, -halfH, halfW, halfH), halfH, halfH,
                Paint(Paint.ANTI_ALIAS_FLAG).apply { color = o.backgroundArgb.toInt() },
            )
        }
        canvas.drawText(o.text, 0f, -(fm.ascent + fm.descent) / 2f, paint)
        canvas.restore()
    }

    /** A small "FrameX" mark in the bottom-right corner. */
    private fun drawBranding(canvas: Canvas, w: Float, h: Float) {
        val size = min(w, h) * 0.035f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size
            color = 0xE6FFFFFF.toInt()
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.RIGHT
            setShadowLayer(size * 0.15f, 0f, 0f, 0x99000000.toInt())
        }
        canvas.drawText("FrameX", w - size, h - size, paint)
    }

    /** Writes [bitmap] as a JPEG into Pictures/FrameX, visible to others once it is complete. */
    private fun save(context: Context, bitmap: Bitmap): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "FrameX_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/FrameX")
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val written = runCatching {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } == true
        }.getOrDefault(false)
        if (!written) {
            resolver.delete(uri, null, null)
            return null
        }
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
        return uri
    }
}
