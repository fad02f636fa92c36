/*
 * Opaque ARGB color constants (alpha 0xFF) for the app palette; Theme.kt assigns some of them to
 * Material 3 color roles.
 */
package com.syvefen.app.ui.theme

import androidx.compose.ui.graphics.Color

val BrandBlue = Color(0xFF1565C0)
val BrandBlueLight = Color(0xFF1E88E5)
val SkyAccent = Color(0xFF42A5F5)
val OrangeAccent = Color(0xFFFB8C00)
val DeepNavy = Color(0xFF0D2B6B)

val BrandBlue80 = Color(0xFFBBDEFB)
val SkyAccent80 = Color(0xFF90CAF9)
val OrangeAccent80 = Color(0xFFFFCC80)
val InkBlue = Color(0xFF13233F)
val MutedBlue = Color(0xFF5B6B86)
val PaleBlue = Color(0xFFEAF2FD)
val OutlineBlue = Color(0xFFC2D2E6)
