package com.syvefen.app.collage

/**
 * Per-slot crop/zoom state for editable collages. [scale] zooms the photo
 * (clamped to 0.5..6 by [zoomedBy]), [offsetXFrac]/[offsetYFrac] pan it by a
 * fraction of the slot's width/height, and [rotation] turns it.
 */
data class SlotTransform(
    val scale: Float = 1f,
    val offsetXFrac: Float = 0f,
    val offsetYFrac: Float = 0f,
    val rotation: Float = 0f,
) {
    /** Resolution-independent pan by [dxFrac]/[dyFrac] fractions. */
    fun pannedBy(dxFrac: Float, dyFrac: Float): SlotTransform =
        copy(offsetXFrac = offsetXFrac + dxFrac, offsetYFrac = offsetYFrac + dyFrac)

    /** Multiplicative zoom, clamped to 0.5..6. */
    fun zoomedBy(factor: Float): SlotTransform =
        copy(scale = (scale * factor).coerceIn(0.5f, 6f))

    /**
     * Adds delta to the current rotation with no clamp or wrap, unlike zoomedBy, so repeated turns
     * keep accumulating past a full circle.
     */
    fun rotatedBy(delta: Float): SlotTransform = copy(rotation = rotation + delta)
}
