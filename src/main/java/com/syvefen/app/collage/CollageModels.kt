package com.syvefen.app.collage

/** Vertex fractions (0..1) of this shape's outline, or null for shapes without a polygon. */
fun SlotShape.polygon(): List<Pair<Float, Float>>? = when (this) {
    // Each pair scales by slot width and height; points run clockwise on screen, with y pointing
    // down.
    SlotShape.HEXAGON -> listOf(
        0.25f to 0f, 0.75f to 0f, 1f to 0.5f,
        0.75f to 1f, 0.25f to 1f, 0f to 0.5f
    )
    SlotShape.TRIANGLE -> listOf(0.5f to 0f, 1f to 1f, 0f to 1f)
    SlotShape.DIAMOND -> listOf(0.5f to 0f, 1f to 0.5f, 0.5f to 1f, 0f to 0.5f)
    else -> null
}
