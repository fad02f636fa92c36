/*
 * Holds every setting needed to render one collage export: template, photos, per-slot edits,
 * background options, overlays, frame proportions and output size. As a data class it gets value
 * equality, copy and component functions.
 */
package com.syvefen.app.export

import android.net.Uri
import com.syvefen.app.collage.Backdrop
import com.syvefen.app.collage.CollageTemplate
import com.syvefen.app.collage.GradientSpec
import com.syvefen.app.collage.Overlay
import com.syvefen.app.collage.PhotoFilter
import com.syvefen.app.collage.SlotTransform

/**
 * Only template, slotPhotos, transforms, aspectRatio, backgroundColor and the three fraction
 * fields have no default. backdrop defaults to NONE, branding to true, the lists to empty and
 * longestSidePx to 2048.
 */
data class ExportRequest(
    val template: CollageTemplate,
    val slotPhotos: List<Uri?>,
    val transforms: List<SlotTransform>,
    val aspectRatio: Float,
    val backgroundColor: Int,
    val gradient: GradientSpec? = null,
    val backdrop: Backdrop = Backdrop.NONE,
    val backgroundImageUri: Uri? = null,
    val branding: Boolean = true,
    val overlays: List<Overlay> = emptyList(),
    val filters: List<PhotoFilter> = emptyList(),
    val cutouts: List<Boolean> = emptyList(),
    val borderWidthFrac: Float,
    val cornerRadiusFrac: Float,
    val outerMarginFrac: Float,
    /** Export long-side pixel budget. */
    val longestSidePx: Int = 2048,
)
