package com.syvefen.app.collage

/** A styled text look for text overlays. */
data class TextPreset(
    val label: String,
    val sample: String,
    val font: OverlayFont,
    val bold: Boolean,
    val colorArgb: Long,
    val hasBackground: Boolean = false,
    val backgroundArgb: Long = 0xFFFFFFFF,
    val hasShadow: Boolean = false,
    val sizeFrac: Float = 0.1f,
)
