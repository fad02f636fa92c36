package com.syvefen.app.collage

import java.util.UUID

/** A text label or sticker placed on the collage. */
data class Overlay(
    val id: String = UUID.randomUUID().toString(),
    val type: OverlayType,
    val text: String,
    val cx: Float = 0.5f,
    val cy: Float = 0.5f,
    val scale: Float = 1f,
    val rotation: Float = 0f,
    val colorArgb: Long = 0xFF141414,
    val font: OverlayFont = OverlayFont.SANS,
    val bold: Boolean = false,
    val hasBackground: Boolean = false,
    val backgroundArgb: Long = 0xFFFFFFFF,
    val hasShadow: Boolean = false,
    val sizeFrac: Float = 0.1f
)
