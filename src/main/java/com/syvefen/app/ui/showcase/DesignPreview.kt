/*
 * Draws a small preview of a collage Theme in Compose. A rounded box sized to the theme's aspect
 * ratio is filled with one of three backgrounds: a rendered backdrop bitmap, a two-colour
 * gradient, or a dimmed sample photo. A Canvas then paints each layout slot as a gradient tile,
 * which may carry a centre-cropped sample photo and may be rotated. After the tiles, the Canvas
 * draws the theme's text items with platform Paint, using typefaceFor to pick the typeface. Slot
 * and text positions are fractions of the canvas size, so the preview scales to any width.
 */
package com.syvefen.app.ui.showcase

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.syvefen.app.R
import com.syvefen.app.collage.CollageAspect
import com.syvefen.app.collage.OverlayFont
import com.syvefen.app.collage.SlotShape
import com.syvefen.app.collage.Theme
import com.syvefen.app.export.BackdropRenderer
import com.syvefen.app.ui.editor.buildFramePath
import kotlin.math.roundToInt

/** The 8 bundled sample photos used when a preview shows samples. */
private val sampleImages = listOf(
    R.drawable.sample_1, R.drawable.sample_2, R.drawable.sample_3, R.drawable.sample_4,
    R.drawable.sample_5, R.drawable.sample_6, R.drawable.sample_7, R.drawable.sample_8,
)

// Gradient fills for layout tiles, cycled by slot index.
private val tilePalette = listOf(
    Color(0xFFBBD2F2) to Color(0xFF8FB3E0), Color(0xFFF5C6C6) to Color(0xFFE89A9A),
    Color(0xFFCDE8D4) to Color(0xFF9FD1AE), Color(0xFFF3E0BE) to Color(0xFFE3C88E),
    Color(0xFFDDD0EC) to Color(0xFFBEA8DC), Color(0xFFF7D9BE) to Color(0xFFEBB88E),
    Color(0xFFCFE6EA) to Color(0xFF9FCAD2), Color(0xFFE9D7C3) to Color(0xFFCDB196),
)

/** Renders a [Theme]'s background, layout and text overlay, optionally with bundled sample photos. */
@Composable
fun DesignPreview(
    theme: Theme,
    modifier: Modifier = Modifier,
    showSamples: Boolean = false,
) {
    val layout = theme.layout ?: emptyList()
    // A null layout draws no tiles, and a null aspect falls back to square.
    val aspect = theme.aspect ?: CollageAspect.SQUARE
    // A non-positive ratio becomes 1, so aspectRatio and the backdrop height division below always
    // get a positive divisor.
    val ratio = if (aspect.ratio > 0f) aspect.ratio else 1f
    // When samples are off this list is empty, and every sample branch below checks for that and
    // skips.
    val images = if (showSamples) sampleImages.map { ImageBitmap.imageResource(it) } else emptyList()
    // Kotlin's % keeps the sign of a negative hashCode, so size is added and the result is reduced
    // again to land in 0..size-1. For example, -3 becomes (-3 + 8) % 8 = 5. A given theme name
    // always starts from the same photo.
    val sampleOffset = if (images.isEmpty()) 0 else ((theme.name.hashCode() % images.size) + images.size) % images.size

    Box(
        modifier
            .fillMaxWidth()
            .aspectRatio(ratio)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(theme.backgroundColor)),
    ) {
        val backdrop = theme.backdrop
        if (!backdrop.isNone) {
            val bmp = remember(backdrop) {
                // The backdrop is rendered 600 px wide, with the height taken from the ratio and
                // at least 1. A ratio of 0.75 gives 800 and a ratio of 4 gives 150. Keying
                // remember on the backdrop re-renders it only when the backdrop changes.
                BackdropRenderer.render(backdrop, 600, (600f / ratio).toInt().coerceAtLeast(1))
            }
            Image(bitmap = bmp.asImageBitmap(), contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop)
        } else {
            val g = theme.gradient
            if (g != null) {
                Box(
                    Modifier.matchParentSize().background(
                        Brush.linearGradient(listOf(Color(g.startArgb), Color(g.endArgb))),
                    ),
                )
            } else if (showSamples && images.isNotEmpty()) {
                // sampleOffset % 6 + 2 yields an index from 2 to 7, which needs all eight sample
                // images. A 55% veil of the background colour is laid over the photo.
                Image(bitmap = images[sampleOffset % 6 + 2], contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop)
                Box(Modifier.matchParentSize().background(Color(theme.backgroundColor).copy(alpha = 0.55f)))
            }
        }

        Canvas(Modifier.matchParentSize()) {
            // Every slot is shrunk by this inset on each side to leave gaps between tiles. On a
            // 500 px short side the inset is 6 px.
            val inset = size.minDimension * 0.012f
            layout.forEachIndexed { i, r ->
                val left = r.x * size.width + inset
                val top = r.y * size.height + inset
                val w = r.w * size.width - 2 * inset
                val h = r.h * size.height - 2 * inset
                // A slot no wider or taller than twice the inset is skipped instead of building an
                // inverted path.
                if (w <= 0f || h <= 0f) return@forEachIndexed
                val path = Path().apply {
                    // The frame is built at the origin with a corner size of 12% of the slot's
                    // shorter side, then moved to the slot position.
                    buildFramePath(this, r.shape, Size(w, h), minOf(w, h) * 0.12f)
                    translate(Offset(left, top))
                }
                // Colours cycle through the palette by slot index, so slot 9 reuses pair 1.
                val (c1, c2) = tilePalette[i % tilePalette.size]
                val grad = Brush.linearGradient(
                    listOf(c1, c2), start = Offset(left, top), end = Offset(left + w, top + h),
                )

                // Tile drawing lives in a local function so the same steps run with or without the
                // tilt rotation.
                fun fillTile() {
                    drawPath(path, grad)
                    if (showSamples && images.isNotEmpty()) {
                        // Each slot takes the next photo after sampleOffset, wrapping around the
                        // list.
                        val src = images[(sampleOffset + i) % images.size]
                        var sw = src.width
                        var sh = src.height
                        val target = w / h
                        val srcRatio = sw.toFloat() / sh
                        val srcOffX: Int
                        val srcOffY: Int
                        // Center-crop the source to the tile's aspect ratio
                        if (srcRatio > target) {
                            srcOffY = 0; sw = (sh * target).toInt().coerceIn(1, src.width)
                            srcOffX = (src.width - sw) / 2
                        } else {
                            // srcOffY must be computed from the uncropped height before sh is
                            // reassigned on the next line.
                            srcOffX = 0; srcOffY = (sh - (sw / target).toInt().coerceIn(1, sh)) / 2
                            sh = (sw / target).toInt().coerceIn(1, sh)
                        }
                        // Save and restore limit the clip to this tile, and the finally block
                        // undoes them even if drawing throws.
                        val saved = drawContext.size
                        drawContext.canvas.save()
                        try {
                            drawContext.transform.clipPath(path, ClipOp.Intersect)
                            drawImage(
                                image = src,
                                srcOffset = IntOffset(srcOffX, srcOffY), srcSize = IntSize(sw, sh),
                                dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                                dstSize = IntSize(w.roundToInt(), h.roundToInt()),
                            )
                        } finally {
                            drawContext.canvas.restore()
                            drawContext.size = saved
                        }
                    }
                    // Only rounded and rectangular slots get a white outline, 2% of the slot's
                    // shorter side wide.
                    if (r.shape == SlotShape.ROUNDED || r.shape == SlotShape.RECTANGLE) {
                        drawPath(path, Color.White.copy(alpha = 0.85f), style = Stroke(width = minOf(w, h) * 0.02f))
                    }
                }

                // tilt is in degrees and rotates the whole tile about its centre, while an
                // untilted tile skips the save and restore.
                if (r.tilt == 0f) {
                    fillTile()
                } else {
                    val centre = Offset(left + w / 2f, top + h / 2f)
                    val saved = drawContext.size
                    drawContext.canvas.save()
                    try {
                        drawContext.transform.rotate(r.tilt, centre)
                        fillTile()
                    } finally {
                        drawContext.canvas.restore()
                        drawContext.size = saved
                    }
                }
            }

            // ---- text overlay
            val shortSide = size.minDimension
            // Text is drawn with android.graphics.Paint on the native canvas, which is outside the
            // Compose draw API.
            val nc = drawContext.canvas.nativeCanvas
            theme.texts.forEach { t ->
                if (t.text.isBlank()) return@forEach
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // Text size is a fraction of the canvas's shorter side, so it scales with the
                    // preview.
                    textSize = t.sizeFrac * shortSide
                    color = t.colorArgb.toInt()
                    typeface = typefaceFor(t.font, t.bold)
                    textAlign = Paint.Align.CENTER
                    // The shadow blur is 10% of the text size and it is offset downward by 5%.
                    if (t.shadow) setShadowLayer(textSize * 0.1f, 0f, textSize * 0.05f, 0x99000000.toInt())
                }
                val maxW = size.width * 0.94f
                val tw = paint.measureText(t.text)
                // Text wider than 94% of the canvas is scaled down proportionally. With maxW 470
                // and tw 940, the size halves.
                if (tw > maxW) paint.textSize *= (maxW / tw)
                val cx = t.cx * size.width
                val cy = t.cy * size.height
                val fm = paint.fontMetrics
                // The ascent is negative and the descent positive, so subtracting their mean
                // centres the glyphs vertically on cy, while Align.CENTER centres them
                // horizontally on cx.
                nc.drawText(t.text, cx, cy - (fm.ascent + fm.descent) / 2f, paint)
            }
        }
    }
}

/**
 * Maps each of the three overlay fonts to a system family and applies the bold style through
 * Typeface.create only when bold is set. DesignPreview calls it for every text item's paint.
 */
internal fun typefaceFor(font: OverlayFont, bold: Boolean): Typeface {
    val base = when (font) {
        OverlayFont.SANS -> Typeface.SANS_SERIF
        OverlayFont.SERIF -> Typeface.SERIF
        OverlayFont.MONO -> Typeface.MONOSPACE
    }
    return if (bold) Typeface.create(base, Typeface.BOLD) else base
}
