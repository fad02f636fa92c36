/*
 * Draws a small preview of a collage template. Each slot's fractional box is scaled to the canvas,
 * inset by a gap, and filled with its frame shape from buildFramePath. When a slot has a tilt,
 * that shape is rotated about its centre. Selection thickens the border, changes its colour, and
 * makes the fills more opaque.
 */
package com.syvefen.app.ui.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import kotlin.math.min

import com.syvefen.app.collage.CollageTemplate

/** Tiny layout preview — slot shapes as tinted blocks inside the canvas aspect. */
@Composable
fun TemplateThumbnail(
    template: CollageTemplate,
    aspectRatio: Float,
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    val tint = MaterialTheme.colorScheme.primary
    val bg = MaterialTheme.colorScheme.surface
    val border = MaterialTheme.colorScheme.outline
    val selColor = MaterialTheme.colorScheme.tertiary
    val shape = RoundedCornerShape(8.dp)
    // A non-finite or non-positive aspect ratio falls back to 1, a square.
    Canvas(
        modifier
            .aspectRatio(aspectRatio.takeIf { it.isFinite() && it > 0f } ?: 1f)
            .clip(shape)
            .background(bg)
            .border(if (selected) 2.dp else 1.dp, if (selected) selColor else border, shape),
    ) {
        // The gap is 4.5% of the shorter canvas side and is removed from every slot edge.
        val gap = size.minDimension * 0.045f
        val strip = tint.copy(alpha = if (selected) 0.92f else 0.5f)
        template.slots.forEach { slot ->
            val sx = slot.x * size.width + gap
            val sy = slot.y * size.height + gap
            // On a 200×100 canvas the gap is 4.5, so a slot with x = 0 and w = 0.5 starts at 4.5
            // and is 91 wide.
            val sw = slot.w * size.width - gap * 2
            val sh = slot.h * size.height - gap * 2
            // Skips slots that the inset leaves empty; the negated comparison also skips NaN
            // sizes.
            if (!(sw > 0f && sh > 0f)) return@forEach
            // The shape is built in local space; the translate moves it into place.
            val path = Path().apply {
                // Thumbnail rectangles get corners of 12% of the slot's shorter side.
                buildFramePath(this, slot.shape, Size(sw, sh), min(sw, sh) * 0.12f)
                translate(Offset(sx, sy))
            }
            // Apply the slot's rotation around its centre.
            if (slot.tilt == 0f) {
                drawPath(path, strip)
            } else {
                // The pivot is the centre of the inset box, so tilting keeps the slot in place.
                val cx = sx + sw / 2f
                val cy = sy + sh / 2f
                withTransform({ rotate(degrees = slot.tilt, pivot = Offset(cx, cy)) }) {
                    drawPath(path, strip)
                }
            }
        }
    }
}
