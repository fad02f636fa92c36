/*
 * Slot clip shapes; only HEXAGON, TRIANGLE and DIAMOND get polygon() outlines.
 */
package com.syvefen.app.collage

enum class SlotShape {
    RECTANGLE,
    ROUNDED,
    CIRCLE,
    HEXAGON,
    TRIANGLE,
    DIAMOND,
    HEART
}
