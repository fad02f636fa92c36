/*
 * Backdrop choices, each with a display label; isNone is true for NONE alone.
 */
package com.syvefen.app.collage

enum class Backdrop(val label: String) {
    NONE("None"), WOOD("Wood"), KRAFT("Paper"), PASTEL("Pastel"),
    CONFETTI("Confetti"), SPOTLIGHT("Studio"),
    WATERCOLOR("Watercolor"), NIGHT("Night"), BLOOM("Bloom");

    val isNone get() = this == NONE
}
