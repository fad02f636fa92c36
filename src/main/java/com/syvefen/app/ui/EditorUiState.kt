/*
 * Gathers everything the collage editor shows into one data class, so each change produces a new
 * value through copy. Slot photos, transforms, filters and cutouts are separate lists, and nothing
 * here ties their lengths together. swapFirst defaults to -1, which is outside any list index. The
 * overlay selection is stored only as an id.
 */
package com.syvefen.app.ui

import android.net.Uri
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.collage.CollageAspect
import com.syvefen.app.collage.CollageTemplate
import com.syvefen.app.collage.GradientSpec
import com.syvefen.app.collage.Overlay
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.collage.SlotTransform

/**
 * Immutable snapshot of the editor.
 */
data class EditorUiState(
    val photos: List<Uri> = emptyList(),
    val templates: List<CollageTemplate> = emptyList(),
    val template: CollageTemplate? = null,

    val slotPhotos: List<Uri?> = emptyList(),
    val transforms: List<SlotTransform> = emptyList(),
    val filters: List<PhotoFilter> = emptyList(),
    val cutouts: List<Boolean> = emptyList(),

    val selectedSlot: Int = 0,
    val swapMode: Boolean = false,
    val swapFirst: Int = -1,

    val aspect: CollageAspect = CollageAspect.SQUARE,
    val borderWidth: Float = 6f,
    val cornerRadius: Float = 12f,
    val outerMargin: Float = 8f,
    val backgroundColor: Long = 0xFFFFFFFF,
    val gradient: GradientSpec? = null,
    val backdrop: Backdrop = Backdrop.NONE,
    val backgroundImageUri: Uri? = null,
    val branding: Boolean = true,

    val overlays: List<Overlay> = emptyList(),
    val selectedOverlayId: String? = null,

    val canUndo: Boolean = false,
    val canRedo: Boolean = false,

    val isExporting: Boolean = false,
    val message: String? = null,
) {
    /**
     * Checks only the picked photos list, not slotPhotos, so it stays false even when a template
     * is set.
     */
    val hasPhotos: Boolean get() = photos.isNotEmpty()
    /**
     * Scans the overlays on every read; with duplicate ids the first match wins, and an id with no
     * matching overlay gives null.
     */
    val selectedOverlay: Overlay? get() = overlays.firstOrNull { it.id == selectedOverlayId }
}
