package com.syvefen.app.collage

/**
 * A collage theme.
 */
data class Theme(
    val name: String,
    val icon: String,
    val shape: SlotShape,
    /** Photo-area background color (ARGB). */
    val backgroundColor: Long,
    val gradient: GradientSpec?,
    val borderWidth: Float,
    val cornerRadius: Float,
    val outerMargin: Float,
    val title: String,
    val titleFont: OverlayFont,
    val titleColorArgb: Long,
    val titleBold: Boolean,
    val titleShadow: Boolean,
    /** Stickers to scatter on the collage. */
    val stickers: List<String>,
    val backdrop: Backdrop = Backdrop.NONE,
    /** Whether each photo's subject is cut out. */
    val cutoutSubjects: Boolean = false,
    val premium: Boolean = false,
    /** Explicit photo layout, or null if none is given. */
    val layout: List<SlotRect>? = null,
    /** Text blocks placed on the collage. */
    val texts: List<ThemeText> = emptyList(),
    /** Nominal framing aspect for the theme, or null. */
    val aspect: CollageAspect? = null
)
