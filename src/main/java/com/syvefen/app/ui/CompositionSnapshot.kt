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
 * A value-equal capture of the *whole* composition: template, photos, transforms,
 * per-slot filters, cutout flags, every collage style dimension and the [overlays].
 */
internal data class CompositionSnapshot(
    val template: CollageTemplate?,
    val slotPhotos: List<Uri?>,
    val transforms: List<SlotTransform>,
    val filters: List<PhotoFilter>,
    val cutouts: List<Boolean>,
    val aspect: CollageAspect,
    val borderWidth: Float,
    val cornerRadius: Float,
    val outerMargin: Float,
    val backgroundColor: Long,
    val gradient: GradientSpec?,
    val backdrop: Backdrop,
    val backgroundImageUri: Uri?,
    val overlays: List<Overlay>,
)
