/*
 * Defines five collage template categories, each with a display label.
 */
package com.syvefen.app.collage

enum class TemplateCategory(val label: String) {
    PREMIUM("✨ Premium · free"),
    SHAPES("Shapes"),
    FOCUS("Focus"),
    GRID("Grids"),
    SINGLE("Single"),
}
