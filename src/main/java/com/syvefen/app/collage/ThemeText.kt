package com.syvefen.app.collage

/**
 * A placed text block on a themed collage.
 */
data class ThemeText(
    val text: String,
    /** Center position as fractions of the width/height. */
    val cx: Float,
    val cy: Float,
    /** Font size as a fraction. */
    val sizeFrac: Float = 0.055f,
    val font: OverlayFont = OverlayFont.SANS,
    val colorArgb: Long = 0xFF141414,
    val bold: Boolean = false,
    val shadow: Boolean = false
)
