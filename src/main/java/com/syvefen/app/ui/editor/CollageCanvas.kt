package com.syvefen.app.ui.editor

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.collage.CollageTemplate
import com.syvefen.app.collage.GradientSpec
import com.syvefen.app.collage.Overlay
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.collage.SlotTransform
import com.syvefen.app.export.CollagePainter
import com.syvefen.app.export.PhotoLoader
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The editable collage: background, photo slots with their marks, and the overlays on top. Taps,
 * drags, pinches and twists on a slot and on an overlay go back through the callbacks.
 */
@Composable
fun CollageCanvas(
    template: CollageTemplate,
    slotPhotos: List<Uri?>,
    transforms: List<SlotTransform>,
    filters: List<PhotoFilter>,
    cutouts: List<Boolean>,
    cutoutCache: Map<String, Bitmap?>,
    backgroundColor: Color,
    backgroundGradient: GradientSpec?,
    backdrop: Backdrop,
    backgroundImageUri: Uri?,
    overlays: List<Overlay>,
    selectedOverlayId: String?,
    borderWidth: Dp,
    cornerRadius: Dp,
    outerMargin: Dp,
    selectedSlot: Int,
    swapMode: Boolean,
    swapFirstSlot: Int,
    onSlotTap: (Int) -> Unit,
    onTransformChange: (Int, SlotTransform) -> Unit,
    onTransformGestureStart: () -> Unit,
    onTransformGestureEnd: () -> Unit,
    onOverlaySelect: (String?) -> Unit,
    onOverlayUpdate: (Overlay) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Photos load off the main thread; ones already read are kept while the list changes.
    val photos by produceState(emptyMap<Uri, Bitmap>(), slotPhotos, backgroundImageUri) {
        val metrics = context.resources.displayMetrics
        val maxSide = maxOf(metrics.widthPixels, metrics.heightPixels)
        value = (slotPhotos + backgroundImageUri).filterNotNull().distinct().mapNotNull { uri ->
            (value[uri] ?: PhotoLoader.load(context, uri, maxSide))?.let { uri to it }
        }.toMap()
    }
    // The gesture blocks outlive a composition, so they read the latest values and callbacks.
    val latestTransforms by rememberUpdatedState(transforms)
    val onTap by rememberUpdatedState(onSlotTap)
    val onDeselect by rememberUpdatedState(onOverlaySelect)
    val onChange by rememberUpdatedState(onTransformChange)
    val onStart by rememberUpdatedState(onTransformGestureStart)
    val onEnd by rememberUpdatedState(onTransformGestureEnd)
    val selectColor = MaterialTheme.colorScheme.tertiary.toArgb()
    val swapColor = MaterialTheme.colorScheme.secondary.toArgb()
    val emptyColor = MaterialTheme.colorScheme.surfaceVariant.toArgb()
    val emptyMark = MaterialTheme.colorScheme.onSurfaceVariant.toArgb()

    BoxWithConstraints(modifier.clipToBounds()) {
        val w = constraints.maxWidth.toFloat()
        val h = constraints.maxHeight.toFloat()
        val density = LocalDensity.current
        val gapPx = with(density) { borderWidth.toPx() }
        val marginPx = with(density) { outerMargin.toPx() }
        val bounds = template.slots.map { CollagePainter.slotBounds(it, w, h, marginPx, gapPx) }

        // The slot under a point, testing the top-most slot first and undoing each slot's tilt.
        fun slotAt(p: Offset): Int = bounds.indices.reversed().firstOrNull { i ->
            val b = bounds[i]
            val rad = Math.toRadians(-template.slots[i].tilt.toDouble())
            val dx = p.x - b.centerX()
            val dy = p.y - b.centerY()
            b.contains(
                b.centerX() + (dx * cos(rad) - dy * sin(rad)).toFloat(),
                b.centerY() + (dx * sin(rad) + dy * cos(rad)).toFloat(),
            )
        } ?: -1

        Canvas(
            Modifier
                .fillMaxSize()
                .pointerInput(bounds) {
                    detectTapGestures { p ->
                        onDeselect(null)
                        slotAt(p).takeIf { it >= 0 }?.let(onTap)
                    }
                }
                .pointerInput(bounds) {
                    // One gesture on a slot pans, zooms and turns its photo; it is one undo step.
                    awaitEachGesture {
                        val down = awaitFirstDown(requireUnconsumed = false)
                        val slot = slotAt(down.position)
                        if (slot < 0) return@awaitEachGesture
                        val b = bounds[slot]
                        var moved = false
                        var travel = Offset.Zero
                        while (true) {
                            val event = awaitPointerEvent()
                            if (event.changes.none { it.pressed }) break
                            val pan = event.calculatePan()
                            val zoom = event.calculateZoom()
                            val turn = event.calculateRotation()
                            if (!moved) {
                                // It starts once the fingers have travelled past the touch slop, or pinch or twist.
                                travel += pan
                                if (travel.getDistance() < viewConfiguration.touchSlop && zoom == 1f && turn == 0f) continue
                                moved = true
                                onStart()
                            }
                            val current = latestTransforms.getOrNull(slot) ?: break
                            onChange(
                                slot,
                                current.pannedBy(pan.x / b.width(), pan.y / b.height()).zoomedBy(zoom).rotatedBy(turn),
                            )
                            event.changes.forEach { it.consume() }
                        }
                        if (moved) onEnd()
                    }
                },
        ) {
            drawIntoCanvas { c ->
                val canvas = c.nativeCanvas
                CollagePainter.drawBackground(
                    canvas, w, h, backgroundColor.toArgb(), backgroundGradient, backdrop,
                    backgroundImageUri?.let { photos[it] },
                )
                template.slots.forEachIndexed { i, slot ->
                    val b = bounds[i]
                    if (b.width() <= 0f || b.height() <= 0f) return@forEachIndexed
                    val clip = Path().apply {
                        addOutline(frameShapeFor(slot.shape, cornerRadius).createOutline(Size(b.width(), b.height()), layoutDirection, this@Canvas))
                    }.asAndroidPath()
                    val uri = slotPhotos.getOrNull(i)
                    // A cut-out stands in for the photo once it is ready.
                    val photo = uri?.let { u ->
                        cutoutCache[u.toString()].takeIf { cutouts.getOrElse(i) { false } } ?: photos[u]
                    }
                    if (photo != null) {
                        CollagePainter.drawPhoto(
                            canvas, b, clip, slot.tilt, photo,
                            transforms.getOrElse(i) { SlotTransform() }, filters.getOrElse(i) { PhotoFilter.NONE },
                        )
                    } else if (uri == null) {
                        drawEmptySlot(canvas, b, slot.tilt, clip, emptyColor, emptyMark)
                    }
                    val mark = when {
                        swapMode && i == swapFirstSlot -> swapColor
                        i == selectedSlot -> selectColor
                        else -> null
                    }
                    if (mark != null) {
                        CollagePainter.inSlot(canvas, b, slot.tilt) {
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = mark }
                            if (mark == swapColor) canvas.drawPath(clip, paint.apply { alpha = 90 })
                            paint.apply { alpha = 255; style = Paint.Style.STROKE; strokeWidth = 3.dp.toPx() }
                            canvas.drawPath(clip, paint)
                        }
                    }
                }
            }
        }

        // Later overlays sit on top.
        overlays.forEach { overlay ->
            key(overlay.id) {
                OverlayItem(
                    overlay = overlay,
                    canvasWidthPx = w,
                    canvasHeightPx = h,
                    selected = overlay.id == selectedOverlayId,
                    onSelect = onOverlaySelect,
                    onChange = onOverlayUpdate,
                    onTransformStart = onTransformGestureStart,
                    onTransformEnd = onTransformGestureEnd,
                )
            }
        }
    }
}

/** An empty slot: its shape in a plain fill with a "+" that asks for a photo. */
private fun drawEmptySlot(canvas: android.graphics.Canvas, b: RectF, tilt: Float, path: android.graphics.Path, fill: Int, mark: Int) =
    CollagePainter.inSlot(canvas, b, tilt) {
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fill })
        val arm = min(b.width(), b.height()) * 0.12f
        val plus = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = mark; strokeWidth = arm / 3f; strokeCap = Paint.Cap.ROUND }
        canvas.drawLine(b.width() / 2f - arm, b.height() / 2f, b.width() / 2f + arm, b.height() / 2f, plus)
        canvas.drawLine(b.width() / 2f, b.height() / 2f - arm, b.width() / 2f, b.height() / 2f + arm, plus)
    }
