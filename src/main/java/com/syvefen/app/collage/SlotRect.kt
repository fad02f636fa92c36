package com.syvefen.app.collage

/** Rectangle (fractions of canvas, x,y = top-left) a photo should fill, with clip [shape]. */
data class SlotRect(
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    val shape: SlotShape = SlotShape.RECTANGLE,
    val tilt: Float = 0f
)
