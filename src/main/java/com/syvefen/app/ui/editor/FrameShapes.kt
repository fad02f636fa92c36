/*
 * Turns a slot shape into drawable geometry for collage frames. buildFramePath writes the outline
 * into a caller-supplied Path in the frame's local space, scaling heart and polygon points by the
 * frame's width and height. frameShapeFor wraps this as a Compose Shape, sending rectangles to
 * RoundedCornerShape and every other shape to GenericFrameShape, which rebuilds the path for each
 * outline size.
 */
package com.syvefen.app.ui.editor

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.min

import com.syvefen.app.collage.SlotShape
import com.syvefen.app.collage.polygon

/** Compose [Shape] for a frame's shape; rectangles use a rounded-corner shape. */
fun frameShapeFor(shape: SlotShape, cornerRadius: Dp): Shape = when (shape) {
    SlotShape.RECTANGLE -> RoundedCornerShape(cornerRadius)
    else -> GenericFrameShape(shape)
}

/**
 * Build [shape]'s path into [target] in a frame's LOCAL space (origin top-left, [size] wide/high).
 * [cornerPx] rounds the `RECTANGLE` shape.
 */
fun buildFramePath(target: Path, shape: SlotShape, size: Size, cornerPx: Float) {
    val w = size.width
    val h = size.height
    when (shape) {
        SlotShape.HEART -> buildHeart(target, w, h)
        SlotShape.CIRCLE -> {
            // Centres a circle of diameter min(w, h), so a 200×100 frame gets a radius-50 circle
            // at (100, 50) and the extra width stays empty.
            target.addOval(Rect(Offset(w / 2f, h / 2f), min(w, h) / 2f))
        }
        SlotShape.ROUNDED -> {
            // The corner is 22% of the shorter side, so a 200×100 frame gets 22 px corners
            // whatever the requested radius.
            val c = min(w, h) * 0.22f
            target.addRoundRect(RoundRect(0f, 0f, w, h, CornerRadius(c, c)))
        }
        SlotShape.RECTANGLE -> {
            // A negative radius is clamped to zero, giving square corners.
            val c = cornerPx.coerceAtLeast(0f)
            target.addRoundRect(RoundRect(0f, 0f, w, h, CornerRadius(c, c)))
        }
        else -> {
            val poly = shape.polygon()
            if (poly != null) {
                // Polygon points are fractions of the frame, so (0.5, 0) on a 200×100 frame
                // becomes (100, 0).
                target.moveTo(poly[0].first * w, poly[0].second * h)
                for (i in 1 until poly.size) target.lineTo(poly[i].first * w, poly[i].second * h)
                target.close()
            } else {
                // Shapes with no polygon fall back to a plain rectangle filling the frame.
                target.addRect(Rect(0f, 0f, w, h))
            }
        }
    }
}

private fun buildHeart(path: Path, w: Float, h: Float) {
    fun px(fx: Float) = fx * w
    fun py(fy: Float) = fy * h
    // Starts at the top-centre dip and traces two mirrored halves that meet at the bottom point
    // (0.5, 0.94), all relative to the frame box.
    path.moveTo(px(0.5f), py(0.28f))
    path.cubicTo(px(0.5f), py(0.08f), px(0.16f), py(0.0f), px(0.09f), py(0.30f))
    path.cubicTo(px(0.02f), py(0.50f), px(0.24f), py(0.70f), px(0.50f), py(0.94f))
    path.cubicTo(px(0.76f), py(0.70f), px(0.98f), py(0.50f), px(0.91f), py(0.30f))
    path.cubicTo(px(0.84f), py(0.0f), px(0.5f), py(0.08f), px(0.5f), py(0.28f))
    path.close()
}

/** A frame shape whose outline is [shape]'s path from [buildFramePath]. */
private class GenericFrameShape(private val shape: SlotShape) : Shape {
    /**
     * The corner argument is 0 because frameShapeFor never routes RECTANGLE here.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Generic(Path().apply { buildFramePath(this, shape, size, 0f) })
}
