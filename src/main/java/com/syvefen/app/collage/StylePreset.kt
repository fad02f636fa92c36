package com.syvefen.app.collage

/** A named frame style: background, optional gradient, border, corners and margin. */
data class StylePreset(
    val name: String,
    val backgroundColor: Long,
    val gradient: GradientSpec?,
    val borderWidth: Float,
    val cornerRadius: Float,
    val outerMargin: Float,
)
