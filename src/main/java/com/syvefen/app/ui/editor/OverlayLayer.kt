/*
 * Renders one overlay from the shared model as a layer that is positioned, scaled and rotated over
 * the collage canvas, and turns touches into updated copies of that overlay for the parent.
 * Position is stored in canvas fractions and text size as a fraction of the canvas's shorter side,
 * so the layer follows canvas resizes. Three pointer handlers watch the same touches: a tap
 * selects, a press-to-lift bracket reports when a transform starts and ends, and pan, zoom and
 * rotate produce new geometry.
 */
package com.syvefen.app.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvefen.app.collage.Overlay
import com.syvefen.app.collage.OverlayFont
import com.syvefen.app.collage.OverlayType
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draggable / pinchable / rotatable text-or-sticker overlay sitting on top of the collage. Geometry + content
 * live in the shared model (relative to the canvas); the parent tells us its canvas size so we can convert
 * drag deltas to fractions and place the layer.
 */
@Composable
fun OverlayItem(
    overlay: Overlay,
    canvasWidthPx: Float,
    canvasHeightPx: Float,
    selected: Boolean,
    onSelect: (String) -> Unit,
    onChange: (Overlay) -> Unit,
    onTransformStart: () -> Unit,
    onTransformEnd: () -> Unit,
) {
    // The pointer coroutines are keyed on the id, not on the overlay, so they survive
    // recomposition; these holders let them read each recomposition's overlay and callbacks
    // without restarting mid-gesture.
    val latest = rememberUpdatedState(overlay)
    val onStart = rememberUpdatedState(onTransformStart)
    val onEnd = rememberUpdatedState(onTransformEnd)
    val density = LocalDensity.current
    val base = Modifier
        .graphicsLayer {
            // The fraction becomes pixels, and half the layer's size is subtracted to centre the
            // layer there. For example, cx 0.5 on a 1000 px canvas with a 200 px wide layer gives
            // translationX 400.
            translationX = latest.value.cx * canvasWidthPx - size.width / 2f
            translationY = latest.value.cy * canvasHeightPx - size.height / 2f
            scaleX = latest.value.scale
            scaleY = latest.value.scale
            rotationZ = latest.value.rotation
        }
        .then(if (selected) Modifier.border(1.dp, MaterialTheme.colorScheme.tertiary) else Modifier)
        .pointerInput(overlay.id) { detectTapGestures(onTap = { onSelect(overlay.id) }) }
        // press/lift bracket the whole gesture so the parent knows when a transform starts and ends
        .pointerInput(overlay.id) {
            awaitEachGesture {
                // Passing false means the start is still reported when another handler has already
                // consumed the down event.
                awaitFirstDown(requireUnconsumed = false)
                onStart.value()
                // The loop waits until no pointer is pressed, so onEnd fires only after the last
                // finger lifts in a multi-finger gesture.
                while (true) { if (awaitPointerEvent().changes.none { it.pressed }) break }
                onEnd.value()
            }
        }
        .pointerInput(overlay.id, canvasWidthPx, canvasHeightPx) {
            // Pan arrives in the overlay's rotated and scaled space; it is turned and scaled back
            // to canvas pixels, then converted to canvas fractions. The centre may sit up to 10%
            // beyond each edge, scale stays within 0.2–8, and rotation is unbounded.
            detectTransformGestures { _, pan, zoom, rotationChange ->
                val turn = Math.toRadians(latest.value.rotation.toDouble())
                // For example, with rotation 90, scale 2 and pan (10, 0): cos is 0 and sin is 1,
                // so dx is 0 and dy is 20. A rightward drag in the layer's own space therefore
                // moves the centre 20 canvas px down.
                val dx = (pan.x * cos(turn) - pan.y * sin(turn)).toFloat() * latest.value.scale
                val dy = (pan.x * sin(turn) + pan.y * cos(turn)).toFloat() * latest.value.scale
                // Each copy is built from latest, which advances only when the parent passes the
                // changed overlay back in.
                onChange(latest.value.copy(
                    cx = (latest.value.cx + dx / canvasWidthPx).coerceIn(-0.1f, 1.1f),
                    cy = (latest.value.cy + dy / canvasHeightPx).coerceIn(-0.1f, 1.1f),
                    scale = (latest.value.scale * zoom).coerceIn(0.2f, 8f),
                    rotation = latest.value.rotation + rotationChange,
                ))
            }
        }
        .padding(3.dp)

    // For example, a 1080x1920 canvas with sizeFrac 0.1 gives sizePx 108, which is converted to sp
    // through the density.
    val minDim = minOf(canvasWidthPx, canvasHeightPx)
    val sizePx = minDim * overlay.sizeFrac
    val fontSp = with(density) { sizePx.toSp() }

    Box(modifier = base) {
        // Stickers use only the text and size, and the colour, weight, font, background and shadow
        // settings apply only to the other branch.
        if (overlay.type == OverlayType.STICKER) {
            Text(overlay.text, fontSize = fontSp)
        } else {
            Text(
                text = overlay.text,
                modifier = Modifier
                    .then(
                        if (overlay.hasBackground) Modifier
                            .background(Color(overlay.backgroundArgb), RoundedCornerShape(50))
                            .padding(horizontal = with(density) { (sizePx * 0.35f).toDp() }, vertical = with(density) { (sizePx * 0.18f).toDp() })
                        else Modifier,
                    ),
                color = Color(overlay.colorArgb),
                fontSize = fontSp,
                fontWeight = if (overlay.bold) FontWeight.Bold else FontWeight.Normal,
                fontFamily = overlay.font.toFamily(),
                style = if (overlay.hasShadow) TextStyle(
                    shadow = Shadow(color = Color(0x99000000), offset = Offset(0f, sizePx * 0.05f), blurRadius = sizePx * 0.12f)
                ) else TextStyle.Default,
            )
        }
    }
}

/**
 * The when has no else branch, so it covers each OverlayFont value, and a new value will not
 * compile until it is mapped here.
 */
private fun OverlayFont.toFamily(): FontFamily = when (this) {
    OverlayFont.SANS -> FontFamily.SansSerif
    OverlayFont.SERIF -> FontFamily.Serif
    OverlayFont.MONO -> FontFamily.Monospace
}
