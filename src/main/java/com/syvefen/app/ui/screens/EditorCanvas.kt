/*
 * Sizes the collage canvas to the largest box with the selected aspect ratio that fits the
 * surrounding constraints. It writes the canvas's shorter side in dp into shared state for other
 * parts of the editor. It then passes the editor state and view-model callbacks into
 * CollageCanvas. Tapping a slot also opens the slot sheet for that slot unless swap mode is
 * active.
 */
package com.syvefen.app.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syvefen.app.collage.CollageTemplate
import com.syvefen.app.ui.CollageViewModel
import com.syvefen.app.ui.EditorUiState
import com.syvefen.app.ui.editor.CollageCanvas
import kotlin.math.min

@Composable
internal fun BoxWithConstraintsScope.EditorCanvas(
    state: EditorUiState,
    template: CollageTemplate,
    model: CollageViewModel,
    canvasMinDpState: MutableFloatState,
    cutoutCacheState: State<Map<String, Bitmap?>>,
    slotSheetState: MutableState<Int?>,
) {
    // Fit the canvas into the available space while keeping the selected aspect ratio
    val ratio = state.aspect.ratio
    // The ratio is width over height, so when the available box is no wider than the target ratio,
    // width is the limiting side. Example: maxWidth 300dp, maxHeight 600dp and ratio 1 give 0.5 <=
    // 1, so the canvas is 300 by 300dp; ratio 2 gives 300 by 150dp.
    val widthFits = maxWidth / maxHeight <= ratio
    val canvasW = if (widthFits) maxWidth else maxHeight * ratio
    val canvasH = if (widthFits) maxWidth / ratio else maxHeight

    // Keyed on the computed size, so the shared minimum is rewritten only when the canvas
    // dimensions change, not on every recomposition.
    LaunchedEffect(canvasW, canvasH) {
        canvasMinDpState.floatValue = min(canvasW.value, canvasH.value)
    }

    val cutoutCache = cutoutCacheState.value

    // Transform gestures are bracketed by beginTransientEdit and commitTransientEdit, with
    // updateTransform receiving the changes in between.
    CollageCanvas(
        template = template,
        slotPhotos = state.slotPhotos,
        transforms = state.transforms,
        filters = state.filters,
        cutouts = state.cutouts,
        cutoutCache = cutoutCache,
        backgroundColor = Color(state.backgroundColor),
        backgroundGradient = state.gradient,
        backdrop = state.backdrop,
        backgroundImageUri = state.backgroundImageUri,
        overlays = state.overlays,
        selectedOverlayId = state.selectedOverlayId,
        borderWidth = state.borderWidth.dp,
        cornerRadius = state.cornerRadius.dp,
        outerMargin = state.outerMargin.dp,
        selectedSlot = state.selectedSlot,
        swapMode = state.swapMode,
        swapFirstSlot = state.swapFirst,
        onSlotTap = { slot ->
            model.onSlotTapped(slot)
            if (!state.swapMode) slotSheetState.value = slot
        },
        onTransformChange = model::updateTransform,
        onTransformGestureStart = model::beginTransientEdit,
        onTransformGestureEnd = model::commitTransientEdit,
        onOverlaySelect = model::selectOverlay,
        onOverlayUpdate = model::updateOverlay,
        modifier = Modifier.size(canvasW, canvasH),
    )
}
