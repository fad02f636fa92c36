package com.syvefen.app.collage

/** Two-colour linear gradient, angle in degrees. */
data class GradientSpec(
    val startArgb: Long,
    val endArgb: Long,
    val angleDeg: Float = 45f
)
