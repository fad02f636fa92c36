/*
 * Font choices for overlays, each carrying a short display label.
 */
package com.syvefen.app.collage

enum class OverlayFont(val label: String) { SANS("Sans"), SERIF("Serif"), MONO("Mono") }
